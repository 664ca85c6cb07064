/*
 * Feeds a ListView of confirmation rows, each a map whose KEY is shown as the label and whose DESC
 * is shown as the value. getView inflates a new row on each call and rewrites only a "Conversion
 * Rate" value into a sentence. Any failure leaves a blank or partly filled row instead of raising
 * an exception.
 */
package com.ixrelor.mconnectnz.fundtransfer;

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

public class ConfirmationAdapter extends BaseAdapter
{

	Activity activity;
	/**
	 * Static, so each new adapter replaces the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	Context context ;

	private ArrayList<HashMap<String, String>> items;
	private final char decimalSeparator = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator() ;
	private char parseSeparator = decimalSeparator ;
	private String nonDigitPattern = "[^\\d\\" + decimalSeparator + "]" ;
	private final String leadingZerosPattern = "^0+(?!$)" ;
	private boolean enabled = false ;

	ContentValues values=new ContentValues();


	public ConfirmationAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context)

	{
		this.context = context ;
		this.activity = activity;
		this.items = items ;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map, so callers that need the data must
		// index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent)
	{
		View vi = new View(context) ;

		try
		{
			HashMap<String, String> map = items.get(position);

			vi = inflater.inflate(R.layout.confirmation_page_sub, null) ;

			TextView lblkey = (TextView) vi.findViewById(R.id.lblkey) ;
			TextView lbldesc = (TextView) vi.findViewById(R.id.lbldesc) ;

			lblkey.setText(map.get("KEY"));
			// Matching ignores case, so "CONVERSION RATE" also qualifies, and a DESC of "52.30"
			// becomes "1 NZD = 52.30 INR". A map without KEY throws here, and its row is returned
			// without a description or fonts.
			if(map.get("KEY").equalsIgnoreCase("Conversion Rate")){
				lbldesc.setText("1 NZD = "+map.get("DESC")+" INR");
			}else{
				lbldesc.setText(map.get("DESC"));
			}

			lblkey.setTypeface(AppConfig.bodyFont);
			lbldesc.setTypeface(AppConfig.bodyFont);
		}
		catch (Exception e)
		{

		}

		return vi ;
	}

}
