/*
 * Renders receipt rows from maps that may carry IMAGE, LABELS, VALUES and INFO. getView inflates a
 * new row, hides its four parts, and then shows each part its map entry calls for. A row can
 * therefore be any mix of a success mark, a label-value pair and an info line.
 */
package com.ixrelor.mconnectnz.fundtransfer;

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

public class ReceiptPageAdapter extends BaseAdapter{
	Activity activity;
	/**
	 * Static, so the last adapter constructed sets the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	Context context ;
	
	private ArrayList<HashMap<String, String>> items; 
	private final char decimalSeparator = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator() ;
	private char parseSeparator = decimalSeparator ;
	private String nonDigitPattern = "[^\\d\\" + decimalSeparator + "]" ;
	private final String leadingZerosPattern = "^0+(?!$)" ;
	private boolean enabled = false ;

	public ReceiptPageAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context)
	{
		this.context = context ;
		this.activity = activity;
		this.items = items ;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Returned as-is if inflation fails, giving an empty row.
		View vi = new View(context) ;

		try
		{
			HashMap<String, String> trans = items.get(position);

			vi = inflater.inflate(R.layout.deposit_receipt_page_sub, null) ;

			RelativeLayout successCircle = (RelativeLayout) vi.findViewById(R.id.successLayout) ;
			TextView key = (TextView) vi.findViewById(R.id.label) ;
			TextView value = (TextView) vi.findViewById(R.id.value) ;
			TextView infoMessage = (TextView) vi.findViewById(R.id.infoMessage) ;

			// Hiding everything first means an exception later in the block leaves the row blank.
			// For example, an IMAGE key mapped to null throws on equalsIgnoreCase, and nothing is
			// shown.
			successCircle.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
			infoMessage.setVisibility(View.GONE);

			// Only "SUCCESS", in any letter case, shows the circle; other IMAGE values are
			// ignored.
			if (trans.containsKey("IMAGE") && trans.get("IMAGE").equalsIgnoreCase("SUCCESS"))
			{
				successCircle.setVisibility(View.VISIBLE);
			}

			if (trans.get("LABELS") != null && !trans.get("LABELS").equalsIgnoreCase(""))
			{
				key.setText(String.valueOf(trans.get("LABELS")));
				key.setVisibility(View.VISIBLE);
			}
			// For example, LABELS "Amount" with VALUES "250.00" shows both, while VALUES "" hides
			// the label too.
			if (trans.get("VALUES") != null && !trans.get("VALUES").equalsIgnoreCase(""))
			{
				value.setText(String.valueOf(trans.get("VALUES")));
				value.setVisibility(View.VISIBLE);
			}
			else
			{
				// A label without a value is hidden as well
				key.setVisibility(View.GONE);
				value.setVisibility(View.GONE);
			}

			// The info line does not depend on the label-value pair, so a map holding only INFO
			// shows just that line.
			if (trans.containsKey("INFO") && trans.get("INFO") != null && !trans.get("INFO").equalsIgnoreCase(""))
			{
				infoMessage.setText(String.valueOf(trans.get("INFO")));
				infoMessage.setVisibility(View.VISIBLE);
			}

			key.setTypeface(AppConfig.bodyFont);
			value.setTypeface(AppConfig.bodyFont);
			infoMessage.setTypeface(AppConfig.bodyFont);

		}
		catch (Exception e)
		{

		}

		return vi ;
	}
}
