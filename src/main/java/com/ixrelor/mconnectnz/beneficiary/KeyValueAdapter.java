/*
 * Turns a list of maps holding KEY and DESC strings into list rows, one row per map, each with two
 * labels in the app's body font. The adapter keeps the caller's list by reference, so rows the
 * caller adds or removes appear when the list view next asks for views. A new row view is inflated
 * for every position, and convertView is never reused.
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

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public class KeyValueAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> rows;
    /**
     * Static, so each new adapter replaces it with an inflater from its own activity.
     */
    private static LayoutInflater inflater=null;
    private Context context; private Activity activity;
    ContentValues contentValues = new ContentValues();
    private final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    private char displayDecimalSeparator = decimalSeparator;
    private String numberFilterRegex = "[^\\d\\" + decimalSeparator + "]";
    private final String leadingZeroRegex = "^0+(?!$)";
    private boolean enabled=false;

    public KeyValueAdapter(Activity activity, ArrayList<HashMap<String, String>> data, Context context) {
        this.context=context;
        this.activity = activity;
        rows = data;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays a blank View if inflating or reading the row throws, because the exception is
        // swallowed. A missing KEY or DESC sets null text, which shows as an empty label.
        View rootView=new View(context);
        try{
            HashMap<String, String> item = rows.get(position);

            rootView = inflater.inflate(R.layout.confirmation_page_sub, null);
            TextView keyT = (TextView) rootView.findViewById(R.id.lblkey);
            TextView descT = (TextView) rootView.findViewById(R.id.lbldesc);
            keyT.setText(item.get("KEY"));

            descT.setText(item.get("DESC"));

            keyT.setTypeface(AppConfig.bodyFont);
            descT.setTypeface(AppConfig.bodyFont);

        }catch (Exception e){

        }
        return rootView;
    }
}
