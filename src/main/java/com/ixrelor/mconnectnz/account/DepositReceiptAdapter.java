/*
 * Lists deposit receipts as rows of four labels and sends a tapped row's REFNO to the hosting
 * DepositReceiptHist under the action code SRN. The adapter keeps the caller's list by reference,
 * so getCount, getView and the tap handler all read it as it stands at that moment. The tap
 * handler looks the REFNO up again by position when the tap happens.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the deposit receipts of DepositReceiptHist: each row shows REFNO, ACNO, ACDATE and
 * ACTYPE, and a tap asks DepositReceiptHist for the receipt's details by its REFNO.
 */
public class DepositReceiptAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> items;

	/**
	 * The activity is used both to inflate rows and as the target of taps, so it must be a
	 * DepositReceiptHist.
	 */
	public DepositReceiptAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row; passing false lets the parent supply layout params
		// without attaching the row, which the ListView attaches itself.
		View row = LayoutInflater.from(activity).inflate(R.layout.deposit_receipt_sub, parent, false);
		HashMap<String, String> item = items.get(position);
		((TextView) row.findViewById(R.id.refNo)).setText(item.get("REFNO"));
		((TextView) row.findViewById(R.id.acNo)).setText(item.get("ACNO"));
		((TextView) row.findViewById(R.id.acDate)).setText(item.get("ACDATE"));
		((TextView) row.findViewById(R.id.acType)).setText(item.get("ACTYPE"));
		// The cast happens only on tap, so an activity of another type fails with a
		// ClassCastException then, not when the adapter is built.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DepositReceiptHist) activity).handleMenuAction("SRN", items.get(position).get("REFNO"));
			}
		});
		return row;
	}
}
