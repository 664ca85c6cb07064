/*
 * Shows bank search results, one newly inflated row per map, with its BK_NAME and BIC_CODE in the
 * body font. A tap is routed to the hosting screen through ServiceCallback. The context passed in
 * must implement ServiceCallback, because the click handler casts it.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the banks found by a bank search, one BK_NAME/BIC_CODE map a row. A tapped row goes back
 * to the screen as handleMenuAction("BANK", "name@@@bic").
 */
public class BankListAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Cast to ServiceCallback on each tap, while activity is used only to inflate rows.
	 */
	Context context;
	private ArrayList<HashMap<String, String>> items;

	public BankListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
		this.context = context;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = LayoutInflater.from(activity).inflate(R.layout.bank_list_sub, null);
		TextView bankName = (TextView) vi.findViewById(R.id.bankName);
		TextView bicCode = (TextView) vi.findViewById(R.id.bicCode);
		bankName.setText(items.get(position).get("BK_NAME"));
		bicCode.setText(items.get(position).get("BIC_CODE"));
		bankName.setTypeface(AppConfig.bodyFont);
		bicCode.setTypeface(AppConfig.bodyFont);
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ServiceCallback) context).handleMenuAction("BANK",
						items.get(position).get("BK_NAME") + "@@@" + items.get(position).get("BIC_CODE"));
			}
		});
		return vi;
	}
}
