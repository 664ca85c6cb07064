/*
 * Shows the accounts eligible for syncing from a list of maps. A map containing HEAD becomes an
 * instruction row, and any other map becomes an account row with its AC_NO and SCHEME_TYPE values.
 * The instruction text comes from the sync_account_listsub_head layout; only its font is set here,
 * and the HEAD value is never read. Rows are inflated fresh on each call through a static inflater
 * set by the constructor.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;
import java.util.HashMap;

// Lists the eligible accounts for Syncing
public class SyncAccountListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> items;
	/**
	 * Static, so every instance uses the inflater from the most recently constructed adapter.
	 */
	private static LayoutInflater inflater = null;

	Context context;

	public SyncAccountListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> items, Context context) {
		this.context = context;
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returned blank if the lookup or inflation below throws.
		View vi = new View(context);

		try {
			HashMap<String, String> data = items.get(position);

			// Only the presence of HEAD matters here, not its value.
			if (data.containsKey("HEAD")) {
				vi = inflater.inflate(R.layout.sync_account_listsub_head, null);
				TextView lblInstruction = (TextView) vi
						.findViewById(R.id.lblInstruction1);
				lblInstruction.setTypeface(AppConfig.bodyFont);

			} else {
				vi = inflater.inflate(R.layout.sync_account_listsub, null);

				TextView lblAccNum = (TextView) vi.findViewById(R.id.lblaccNum);
				TextView txtAccNum = (TextView) vi.findViewById(R.id.accNum);
				TextView lblSchemeType = (TextView) vi
						.findViewById(R.id.lblschemeType);
				TextView txtSchemeType = (TextView) vi
						.findViewById(R.id.schemeType);

				// This adapter reads AC_NO, not the ACNO key used by the other account adapters; a
				// missing key shows as the text "null".
				txtAccNum.setText(String.valueOf(data.get("AC_NO")));
				txtSchemeType.setText(String.valueOf(data.get("SCHEME_TYPE")));

				// Labels get the title font and values the body font, matching the other account
				// rows.
				lblAccNum.setTypeface(AppConfig.titleFont);
				txtAccNum.setTypeface(AppConfig.bodyFont);

				lblSchemeType.setTypeface(AppConfig.titleFont);
				txtSchemeType.setTypeface(AppConfig.bodyFont);
			}

		} catch (Exception e) {
		}
		return vi;
	}

}
