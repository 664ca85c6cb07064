/*
 * Renders a list of maps as rows of two kinds. A map holding HEAD becomes a heading row showing
 * that text, and any other map becomes an account row showing its ACNO value. Rows are inflated
 * anew on each getView call through a static inflater that each constructor call replaces.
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

/**
 * Adapter for listing eligible de-link Accounts
 * 
 * 
 */

// Lists the eligible accounts for DeSyncing
public class DelinkAccountListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> items;
	/**
	 * Because this is static, every instance uses the inflater from the most recently constructed
	 * adapter.
	 */
	private static LayoutInflater inflater = null;
	Context context;

	public DelinkAccountListAdapter(Activity activity,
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// Left blank and returned if the lookup or inflation below throws.
		View vi = new View(context);

		try {
			HashMap<String, String> data = items.get(position);

			// The presence of HEAD alone decides the row kind, whatever other keys the map holds;
			// for example, a map with both HEAD and ACNO becomes a heading.
			if (data.containsKey("HEAD")) {

				vi = inflater.inflate(R.layout.view_delinkac_head, null);
				TextView headTxtView = (TextView) vi.findViewById(R.id.header);

				headTxtView.setTypeface(AppConfig.titleFont);
				headTxtView.setText(data.get("HEAD"));

			} else {
				vi = inflater.inflate(R.layout.view_delinkac_sub, null);

				TextView lblAccNum = (TextView) vi.findViewById(R.id.lblaccNum);

				TextView txtAccNum = (TextView) vi.findViewById(R.id.accNum);

				// String.valueOf turns a missing ACNO into the text "null".
				txtAccNum.setText(String.valueOf(data.get("ACNO")));

				lblAccNum.setTypeface(AppConfig.titleFont);
				txtAccNum.setTypeface(AppConfig.bodyFont);

			}

		} catch (Exception e) {
		}
		return vi;
	}

}
