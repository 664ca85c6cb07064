/*
 * Lists transaction rows, each from a map of short keys, and handles two kinds of row. A map with
 * a "MORE" key shows only a load-more area. Tapping it sends "LOAD_MORE" with that row's "RNO" and
 * "TN" joined by "@@@" to the hosting screen. Any other map shows type "TT", date "TD", "RRN", and
 * amount "TA" formatted by formatAmount. Tapping its details area sends "SRN" with that row's
 * "SRN". The host must be TransactionHist or TransactionHistFilter, and the context passed in must
 * be that same activity.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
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

public class TransactionHistAdapter extends BaseAdapter {
	
	private Activity activity;
	private Context context;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Static and shared by every instance; each constructor overwrites it.
     */
    private static LayoutInflater inflater=null;
	/**
	 * Fixed to '.', whatever the phone's locale, because amounts are split and filtered on this
	 * character.
	 */
	private final char decimalSeparator = '.';
	private char fractionSeparator = decimalSeparator;
	/**
	 * Matches anything but digits and '.', so signs and existing commas are dropped from the
	 * integer part.
	 */
	private String amountFilterRegex = "[^\\d\\" + decimalSeparator + "]";
	/**
	 * The lookahead keeps one zero when the part is all zeros: "000" gives "0".
	 */
	private final String leadingZeroRegex = "^0+(?!$)";
	private boolean skipGrouping = false;
 
    public TransactionHistAdapter( Activity a,ArrayList<HashMap<String, String>> items, Context context) {
    	this.context = context;
        this.activity = a;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }

	/**
	 * Keeps only digits and the decimal point the server writes amounts with, strips leading zeros,
	 * groups the integer part and keeps at most three fraction digits without rounding:
	 * "0012345.6789" becomes "12,345.678" and "-40.5" becomes "40.5".
	 */
	private String formatAmount(String amount) {
		// A limit of -1 keeps a trailing empty fraction: "12." shows as "12.".
		String[] parts = amount.split("\\" + this.fractionSeparator, -1);
		String formattedAmount = parts[0].replaceAll(this.amountFilterRegex, "").replaceFirst("^0+(?!$)", "");
		if (!this.skipGrouping)
			formattedAmount = addThousandsSeparators(formattedAmount);
		if (parts.length > 1) {
			if (parts[1].length() < 4) {
				formattedAmount = formattedAmount + this.fractionSeparator + parts[1];
			} else {
				String decimalPart = parts[1].substring(0, 3);
				formattedAmount = formattedAmount + this.fractionSeparator + decimalPart;
			}
		}else {
			// With no decimal point, ".000" is appended: "1500" becomes "1,500.000".
			formattedAmount += ".000";
		}
		// Unlike the account list, no minus sign is restored.
		return formattedAmount;
	}

	/**
	 * Strips commas, then inserts one before every third digit counting from the right: "12345"
	 * becomes "12,345".
	 */
	public static String addThousandsSeparators(String amount) {
		amount = amount.replace(",", "");
		int counter = 0;
		String str = "";
		for (int i = amount.length() - 1; i >= 0; i--) {
			if (counter % 3 == 0 && counter != 0) {
				str = "," + str;
			}
			counter++;

			str = amount.charAt(i) + str;
		}
		return str;
	}

    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the transaction map.
        return i;
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// This bare view is returned if the lookup or the inflate fails.
    	convertView = new View(context);
        try{
            HashMap<String, String> item = items.get(position);
            convertView = inflater.inflate(R.layout.transaction_hist_sub, null);
            TextView amount_type = (TextView)convertView.findViewById(R.id.tranType);
            TextView amount_date_lbl = (TextView)convertView.findViewById(R.id.lbltranDate);
            TextView amount_lbl = (TextView)convertView.findViewById(R.id.lbltranAmount);
            TextView time_lbl = (TextView)convertView.findViewById(R.id.lbltranRRN);
            TextView amount_date = (TextView)convertView.findViewById(R.id.tranDate);
            TextView amount_rs_lbl = (TextView)convertView.findViewById(R.id.lbltranRupee);
            TextView amount = (TextView)convertView.findViewById(R.id.tranAmount);
            TextView amount_time = (TextView)convertView.findViewById(R.id.tranRRN);
            TextView trandetails = (TextView)convertView.findViewById(R.id.trandetails);
            RelativeLayout details =  (RelativeLayout)convertView.findViewById(R.id.trandetailsLayout);
            RelativeLayout mainLayout =  (RelativeLayout)convertView.findViewById(R.id.mainLayout);
            RelativeLayout moreLayout =  (RelativeLayout)convertView.findViewById(R.id.moreLayout);
            
            try{
            	// Only the key's presence matters; a load-more row hides the normal layout
            	// entirely.
            	if(item.containsKey("MORE")){
            		mainLayout.setVisibility(View.GONE);
            		moreLayout.setVisibility(View.VISIBLE);
            		moreLayout.setTag(position);
            		moreLayout.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    // The index is read back from the tag, and items is looked up at click
	                    // time, so the row's current map supplies "RNO" and "TN".
	                    int postion = (Integer) v.getTag();
	                     // The type is tested on activity but the cast is applied to context, so
	                     // the two must be the same object. A host of any other type makes the tap
	                     // do nothing.
	                     if(TransactionHistAdapter.this.activity instanceof TransactionHist)
	                     ((TransactionHist)TransactionHistAdapter.this.context).handleMenuAction("LOAD_MORE",items.get(postion).get("RNO")+"@@@"+items.get(postion).get("TN"));
	                     else if(TransactionHistAdapter.this.activity instanceof TransactionHistFilter)
	                     ((TransactionHistFilter)TransactionHistAdapter.this.context).handleMenuAction("LOAD_MORE",items.get(postion).get("RNO")+"@@@"+items.get(postion).get("TN"));
	                }});
            	}else{
            		// Amount views start hidden and are shown only when "TA" exists and is
            		// non-empty, so a row without an amount shows no currency label or blank
            		// amount.
            		amount_lbl.setVisibility(View.GONE);
            		amount_rs_lbl.setVisibility(View.GONE);
            		amount.setVisibility(View.GONE);
            		if(item.containsKey("TA") && !String.valueOf(item.get("TA")).equalsIgnoreCase("")){
                		amount_lbl.setVisibility(View.VISIBLE);
                		amount_rs_lbl.setVisibility(View.VISIBLE);
                		amount.setVisibility(View.VISIBLE);
                		amount.setText(formatAmount(String.valueOf(item.get("TA"))));
            		}
            		// A missing key shows as the text "null", through String.valueOf.
            		amount_type.setText(String.valueOf(item.get("TT")));
            		amount_date.setText(String.valueOf(item.get("TD")));
            		amount_time.setText(String.valueOf(item.get("RRN")));
            		// The label beside the "RRN" value is set to "Time" in code.
            		time_lbl.setText("Time");
            		amount_type.setTypeface(AppConfig.bodyFont);
            		amount_date_lbl.setTypeface(AppConfig.bodyFont);
            		amount_lbl.setTypeface(AppConfig.bodyFont);
            		time_lbl.setTypeface(AppConfig.bodyFont);
            		amount_date.setTypeface(AppConfig.bodyFont);
            		amount.setTypeface(AppConfig.bodyFont);
            		amount_time.setTypeface(AppConfig.bodyFont);
            		// Tags the row index so the shared listener can find the row's "SRN" when it
            		// is tapped.
            		details.setTag(position);
            		details.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    int postion = (Integer) v.getTag();
	                     if(TransactionHistAdapter.this.activity instanceof TransactionHist)
	                     ((TransactionHist)TransactionHistAdapter.this.context).handleMenuAction("SRN",String.valueOf(items.get(postion).get("SRN")));
	                     else if(TransactionHistAdapter.this.activity instanceof TransactionHistFilter)
	                     ((TransactionHistFilter)TransactionHistAdapter.this.context).handleMenuAction("SRN",String.valueOf(items.get(postion).get("SRN")));
	                }});
            	}
    		}catch(Exception e){
    		}
            
        }catch(Exception e){}
        return convertView;
    }
}
