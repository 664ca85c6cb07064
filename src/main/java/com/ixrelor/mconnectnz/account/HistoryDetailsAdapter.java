/*
 * Fills a list with one two-label row per map: the first label from its KEY entry, the second from
 * DESC, both in the app's body font. The adapter keeps the caller's list by reference, so later
 * changes to it show once the list is told its data changed. A row that cannot be built never
 * breaks the list, because getView falls back to a blank view.
 */
package com.ixrelor.mconnectnz.account;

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

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter showing key/description pairs, one row per map, read from its "KEY" and "DESC" entries.
 */
public class HistoryDetailsAdapter extends BaseAdapter {
	
	private Activity activity;
	private Context context;
    private ArrayList<HashMap<String, String>> items;
    ContentValues values = new ContentValues();
    /**
     * Static, so each new instance replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater=null;
	private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	private char fractionSeparator = decimalSeparator;
	private String amountFilterRegex = "[^\\d\\" + decimalSeparator + "]";
	private final String leadingZeroRegex = "^0+(?!$)";
	private boolean skipGrouping = false;
 
    /**
     * context supplies the blank fallback view in getView, while activity only supplies the
     * inflater shared by all instances.
     */
    public HistoryDetailsAdapter( Activity activity,ArrayList<HashMap<String, String>> items, Context context) {
    	this.context = context;
    	this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }
 
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the map at that position.
        return i;
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// If anything below throws, such as a position outside the list, this plain empty View is
    	// returned.
    	convertView = new View(context);
        try{
            // A position outside the list throws here, and the catch below turns that row into the
            // blank view.
            HashMap<String, String> item = items.get(position);

            // A fresh row is inflated every time; the recycled view is not reused.
            convertView = inflater.inflate(R.layout.deposit_receiptdtls_sub, null);
            // Both ids must exist in deposit_receiptdtls_sub; if one is missing, setText throws a
            // NullPointerException that is swallowed, and the row becomes the blank view.
            TextView  text = (TextView)convertView.findViewById(R.id.lblkey);
            TextView  text1 = (TextView)convertView.findViewById(R.id.lbldesc);
            text.setText(item.get("KEY"));
            text1.setText(item.get("DESC"));
            // AppConfig.bodyFont is shared static state, the same face BaseActivity gives its
            // dialog messages.
            text.setTypeface(AppConfig.bodyFont);
            text1.setTypeface(AppConfig.bodyFont);
        }catch(Exception e){}
        return convertView;
    }

}
