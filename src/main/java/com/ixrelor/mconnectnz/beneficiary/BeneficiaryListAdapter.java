/*
 * Builds the rows of a beneficiary list from a list of string maps, one map per beneficiary.
 * getView inflates one of two row layouts for each position. For normal rows it fills in the name,
 * transfer type and bank name, and wires a details area and a delete area. Taps on those areas
 * call handleMenuAction on the hosting BeneficiaryList, so the Context given to the constructor
 * must be that activity. Click handlers read the shared items list when tapped, not when the row
 * is built.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BeneficiaryListAdapter extends BaseAdapter {
	private Activity activity;
	ContentValues values = new ContentValues();
	private Context context;
	private static LayoutInflater inflater = null;
	/**
	 * Held by reference, so changes the caller makes to this list appear in the next getView. Each
	 * map is read for BENEFICIARY_ID, BENMASTDTL_TRANSFER_TYPE and, when present, BANK_NAME or
	 * DUMMY.
	 */
	private ArrayList<HashMap<String, String>> items;

	public BeneficiaryListAdapter(Activity a, ArrayList<HashMap<String, String>> b, Context c) {
		this.context = c;
		activity = a;
		items = b;
		// The inflater is static, so every instance shares it, and each new adapter replaces it
		// with one from its own activity.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the position as an Integer, not the beneficiary map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts from a blank View, so if any step below throws (for example a missing
		// BENEFICIARY_ID), the caught exception yields a blank or partly filled row.
		View vi = new View(context);
		try {
			HashMap<String, String> tmp = items.get(position);
			// Entries marked DUMMY are shown with the alternate row layout
			if (tmp.containsKey("DUMMY")) {
				vi = inflater.inflate(R.layout.benef_list_sub1, null);
			} else {
				vi = inflater.inflate(R.layout.benef_list_sub, null);
				TextView beneficiaryName = (TextView) vi.findViewById(R.id.lblbenefName);
				TextView transferType_lbl = (TextView) vi.findViewById(R.id.lbltransferType);
				TextView transferType = (TextView) vi.findViewById(R.id.transferType);
				TextView bankNameLabel = (TextView) vi.findViewById(R.id.lblbankName);
				TextView bankName = (TextView) vi.findViewById(R.id.bankName);
				RelativeLayout details_popup = (RelativeLayout) vi.findViewById(R.id.detailsLayout);
				RelativeLayout delete = (RelativeLayout) vi.findViewById(R.id.deleteLayout);

				details_popup.setClickable(true);
				// The tag carries the position, which the handler turns back into a list index
				// with toString and parseInt.
				details_popup.setTag(position);
				details_popup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							String pos = v.getTag().toString();
							int posi = Integer.parseInt(pos);
							((BeneficiaryList) context).handleMenuAction("BEF_DETAIL", ((pos) + "~" + items.get(posi).get("BENMASTDTL_TRANSFER_TYPE") + "~" + items.get(posi).get("BENEFICIARY_ID")));
						} catch (Exception e) {
						}
					}
				});

				delete.setClickable(true);
				delete.setTag(position);
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							String pos = v.getTag().toString();
							int posi = Integer.parseInt(pos);
							((BeneficiaryList) context).handleMenuAction("BEF_DELETE", String.valueOf(items.get(posi).get("BENEFICIARY_ID")));
						} catch (Exception e) {
						}
					}
				});

				// The display name is the part of the beneficiary id before "@@@"
				beneficiaryName.setText(((tmp.get("BENEFICIARY_ID")).split("@@@"))[0]);
				// Codes are matched ignoring case, so "7a" counts as "7A". An unmatched code
				// leaves whatever text the layout already holds.
				if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("1")) {
					transferType.setText("RTGS");
				} else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("10")) {
					transferType.setText("Interbank Fund Transfer");
				} else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("3")) {
					transferType.setText("Third party within bank");
				} else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7")) {
					transferType.setText("IMPS P2A");
				} else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7A")) {
					transferType.setText("IMPS P2U");
				} else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7M")) {
					transferType.setText("IMPS P2P");
				}else if (tmp.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("12")) {
					transferType.setText("Rapid fund to India");
				}

				// The label and the value are shown or hidden together, depending only on whether
				// the key is present.
				if (tmp.containsKey("BANK_NAME")) {
					bankNameLabel.setVisibility(View.VISIBLE);
					bankName.setVisibility(View.VISIBLE);
					bankName.setText(tmp.get("BANK_NAME"));
				} else {
					bankNameLabel.setVisibility(View.GONE);
					bankName.setVisibility(View.GONE);
				}

				// Only normal rows get the body font, while DUMMY rows keep their layout's
				// styling.
				beneficiaryName.setTypeface(AppConfig.bodyFont);
				transferType_lbl.setTypeface(AppConfig.bodyFont);
				transferType.setTypeface(AppConfig.bodyFont);
				bankNameLabel.setTypeface(AppConfig.bodyFont);
				bankName.setTypeface(AppConfig.bodyFont);
			}
		} catch (Exception e) {
		}
		return vi;
	}
}
