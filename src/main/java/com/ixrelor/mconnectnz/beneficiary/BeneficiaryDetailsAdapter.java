/*
 * Shows one label/value row per map, taking the label from its KEY entry and the value from DESC,
 * both in the app's body font. The adapter keeps the caller's list by reference. A row that fails
 * to build becomes a blank view rather than an error.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.ContentValues;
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
 * Shows each item map as one row, taking the label from "KEY" and the value from "DESC".
 */
public class BeneficiaryDetailsAdapter extends BaseAdapter {
	private Activity activity;
	ContentValues values = new ContentValues();
	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> items;

	/**
	 * context is used only for the blank fallback view; activity supplies the shared inflater.
	 */
	public BeneficiaryDetailsAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
		this.context = context;
		this.activity = activity;
		this.items = items;
		// The inflater is static, so each new adapter replaces it with one from its own activity
		// for all instances.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * The position is returned, not the map, so callers of getItem cannot reach the row data this
	 * way.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This blank view is returned if anything below throws, so the list never gets a null row.
		View vi = new View(context);
		try {
			HashMap<String, String> item = items.get(position);
			// A new benef_dtls_sub row is inflated on every call, with no parent and no reuse of
			// convertView.
			vi = inflater.inflate(R.layout.benef_dtls_sub, null);
			TextView k = (TextView) vi.findViewById(R.id.lblkey);
			TextView v = (TextView) vi.findViewById(R.id.lbldesc);

			// A map without KEY or DESC leaves that label without text.
			k.setText(item.get("KEY"));
			v.setText(item.get("DESC"));

			k.setTypeface(AppConfig.bodyFont);
			v.setTypeface(AppConfig.bodyFont);
		} catch (Exception e) {
		}
		return vi;
	}
}
