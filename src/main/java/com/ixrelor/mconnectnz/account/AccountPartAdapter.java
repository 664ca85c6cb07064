/*
 * Shows a list of label and description pairs, one row per map, with "KEY" as the label and "DESC"
 * as the text. Each "@@@" in the description becomes a line break. A row that fails to bind is
 * swallowed and returned as far as it got.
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

public class AccountPartAdapter extends BaseAdapter {
	
	private Activity activity;
	private Context context;
    private ArrayList<HashMap<String, String>> items;
    ContentValues values = new ContentValues();
    /**
     * This is static, so every instance shares one inflater, and each constructor replaces it with
     * one from its own activity.
     */
    private static LayoutInflater inflater=null;
	/**
	 * Read from the default locale when the adapter is created, so it can be ',' rather than '.'.
	 */
	private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
	private char fractionSeparator = decimalSeparator;
	private String amountFilterRegex = "[^\\d\\" + decimalSeparator + "]";
	private final String leadingZeroRegex = "^0+(?!$)";
	private boolean skipGrouping = false;
 
    public AccountPartAdapter( Activity a,ArrayList<HashMap<String, String>> items, Context context) {
    	this.context = context;
    	this.activity = a;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }
 
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the row's map.
        return i;
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// This bare view is what is returned if the items lookup or the inflate throws.
    	convertView = new View(context);
        try{
            HashMap<String, String> item = items.get(position);

            convertView = inflater.inflate(R.layout.account_part_sub, null);
            TextView  text = (TextView)convertView.findViewById(R.id.lblaccdetails);
            TextView  text1 = (TextView)convertView.findViewById(R.id.accdetails);
            text.setText(item.get("KEY"));
            // A missing "DESC" throws here. The inflated row is still returned, with the label set
            // and the text left empty.
            text1.setText(item.get("DESC").replace("@@@","\n"));
            text.setTypeface(AppConfig.bodyFont);
            text1.setTypeface(AppConfig.bodyFont);
            
        }catch(Exception e){}
        return convertView;
    }
}
