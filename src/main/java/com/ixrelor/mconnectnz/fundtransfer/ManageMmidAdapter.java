/*
 * Lists the user's accounts with their MMID state and sends taps on each row's generate or delete
 * icon to the ManageMMID activity. A map with ACCOUNT_MMID shows the MMID in red with only the
 * delete icon. Without that key, the row reads "Not Generated" in grey with only the generate
 * icon. Both icons pass handleMenuAction an action name and "account|mmid", reading the row from
 * the shared items list by the position stored in the icon's tag.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageMmidAdapter extends BaseAdapter
{

	Activity activity;
	private static LayoutInflater inflater = null;
	Context context ;

	private ArrayList<HashMap<String, String>> items;
	private final char decimalSeparator = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator() ;
	private char parseSeparator = decimalSeparator ;
	private String nonDigitPattern = "[^\\d\\" + decimalSeparator + "]" ;
	private final String leadingZerosPattern = "^0+(?!$)" ;
	private boolean enabled = false ;

	ContentValues values=new ContentValues();


	public ManageMmidAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context)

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

			vi = inflater.inflate(R.layout.bob_mmid_list_sub, null) ;

			TextView lblAccNumber = (TextView) vi.findViewById(R.id.accNumber) ;
			TextView lblMmid = (TextView) vi.findViewById(R.id.mmid) ;
			ImageView ivGenerate = (ImageView) vi.findViewById(R.id.generate) ;
			// Both icons start hidden, so if a later step throws, the returned row offers neither
			// action.
			ivGenerate.setVisibility(View.GONE);
			ImageView ivDelete = (ImageView) vi.findViewById(R.id.delete) ;
			ivDelete.setVisibility(View.GONE) ;

			lblAccNumber.setTypeface(AppConfig.bodyFont);
			lblMmid.setTypeface(AppConfig.bodyFont) ;

			lblAccNumber.setText("Account No :"+map.get("ACCOUNT_NUMBER"));
			// Only the key's presence decides the state, so a key mapped to null still counts as
			// generated and shows "MMID :null".
			if (map.containsKey("ACCOUNT_MMID")){
				lblMmid.setText("MMID :" +map.get("ACCOUNT_MMID"));
				lblMmid.setTextColor(context.getResources().getColor(R.color.red));
				ivGenerate.setVisibility(View.GONE);
				ivDelete.setVisibility(View.VISIBLE);
			}
			else{
				lblMmid.setText("MMID : Not Generated");
				lblMmid.setTextColor(context.getResources().getColor(R.color.grey));
				ivGenerate.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.GONE);
			}

			// The position is carried in the tag and read back at click time. For example, tag 2
			// is parsed back to 2, and items.get(2) supplies the data.
			ivGenerate.setTag(position);
			ivGenerate.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					try{
						// For a row without an MMID, the second part is the text "null", as in
						// "123456|null". If context is not a ManageMMID, the cast fails and the
						// tap is silently ignored.
						int position = Integer.parseInt(v.getTag().toString()) ;
						((ManageMMID)context).handleMenuAction("GENERATE",items.get(position).get("ACCOUNT_NUMBER")+"|"+items.get(position).get("ACCOUNT_MMID"));
					}
					catch (Exception e){}
				}
			});

			ivDelete.setTag(position);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					try{
						int position = Integer.parseInt(v.getTag().toString()) ;
						((ManageMMID)context).handleMenuAction("DELETE",items.get(position).get("ACCOUNT_NUMBER")+"|"+items.get(position).get("ACCOUNT_MMID"));
					}
					catch (Exception e){}
				}
			});
		}
		catch (Exception e)
		{

		}

		return vi ;
	}

}
