/*
 * Builds the rows of the MobDthBeneficiaryList screen from maps whose keys pick the kind of row.
 * DUMMY is checked first, then HEAD, and every other map becomes a beneficiary or biller row with
 * a details area and a delete area. A biller row is recognised by BENEF_TYPE REGISTER_BILLPAY.
 * Both areas call handleMenuAction on the context, which must therefore be a
 * MobDthBeneficiaryList. convertView is never reused: every call inflates a new view of the row's
 * kind.
 */
package com.ixrelor.mconnectnz.mcommerce;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of MobDthBeneficiaryList: section headings (HEAD), mobile and DTH beneficiaries
 * (MOBILE_DTH) with details and delete, registered billers (REGISTER_BILLPAY) with view and
 * delete, and the trailing DUMMY spacer. Each action goes back to MobDthBeneficiaryList.
 */
public class BeneficiaryListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private ArrayList<HashMap<String, String>> items;

    public BeneficiaryListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> item = items.get(position);
        // A map holding DUMMY becomes the spacer row even if it also holds HEAD or beneficiary
        // keys.
        if (item.containsKey("DUMMY")) {
            return activity.getLayoutInflater().inflate(R.layout.benef_list_sub1, parent, false);
        }
        if (item.containsKey("HEAD")) {
            TextView head = (TextView) activity.getLayoutInflater().inflate(R.layout.benef_list_head, parent, false);
            head.setText(item.get("HEAD"));
            head.setTypeface(AppConfig.titleFont);
            return head;
        }
        View row = activity.getLayoutInflater().inflate(R.layout.benef_item_sub, parent, false);
        TextView name = (TextView) row.findViewById(R.id.lblbenefName);
        TextView detail = (TextView) row.findViewById(R.id.lblbenefDetail);
        // billerData is joined once here, even for non-biller rows, so both click listeners can
        // capture the same final string.
        final boolean biller = "REGISTER_BILLPAY".equals(item.get("BENEF_TYPE"));
        // A biller's data is "position~nick~biller~account~value~code~status~label".
        final String billerData = BeneficiarySelectListAdapter.join(String.valueOf(position), item.get("BILLER_SHORT_NAME"),
                item.get("BILLS_SERVICE_NAME"), item.get("BILLER_ACCOUNT_ID"), item.get("BILLS_AUTHENTICATORS_DETAILS"),
                item.get("BILLS_SERVICE_CODE"), item.get("BILLER_STATUS"), item.get("BILLS_DISPLAY_LABEL"));
        if (biller) {
            name.setText(item.get("BILLER_SHORT_NAME"));
            detail.setText(item.get("BILLS_SERVICE_NAME") + "  " + item.get("BILLS_AUTHENTICATORS_DETAILS"));
        } else {
            // String.valueOf turns a missing id into the text "null", not an exception. Only the
            // part before the first "@@@" is shown: "Home@@@9" shows "Home".
            name.setText(String.valueOf(item.get("BENEFICIARY_ID")).split("@@@")[0]);
            // The mobile number is shown when the map has one; otherwise the subscriber id is
            // shown, as for DTH entries.
            detail.setText(item.get("BENEFIARY_OPERATOR_ID") + "  "
                    + (item.containsKey("BENEFIARY_MOBILE_NUM") ? item.get("BENEFIARY_MOBILE_NUM") : item.get("BENEFIARY_SUBSCRIBER_ID")));
        }
        name.setTypeface(AppConfig.bodyFont);
        detail.setTypeface(AppConfig.bodyFont);
        row.findViewById(R.id.detailsLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MobDthBeneficiaryList) context).handleMenuAction(biller ? "REG_BILLPAY_VIEW" : "BEF_DETAIL", biller ? billerData
                        : position + "~" + item.get("BENMASTDTL_TRANSFER_TYPE") + "~" + item.get("BENEFICIARY_ID"));
            }
        });
        row.findViewById(R.id.deleteLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MobDthBeneficiaryList) context).handleMenuAction(biller ? "REG_BILLPAY_DELETE" : "BEF_DELETE",
                        biller ? billerData : item.get("BENEFICIARY_ID"));
            }
        });
        return row;
    }
}
