/*
 * Backs a single-choice list of purpose codes whose selection state lives in a boolean array
 * shared with the caller. Each row shows the code and the name split from one item. Tapping either
 * the radio button or the row sets that index true and clears the rest. It then reports the index
 * to the OnSelectListener and redraws the list, so the radios follow the array.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;

public class PurposeCodeAdapter extends BaseAdapter
{

	Activity activity;
	private static LayoutInflater inflater = null;
    /**
     * Overwritten on every getView call and never attached to a row, so it only refers to the most
     * recently built row.
     */
    ViewHolder rowHolder = null ;
	Context context ;
	/**
	 * This is the same array object the caller passed in, so clicks here change the caller's flags
	 * too. It needs at least one entry per item.
	 */
	boolean[] checkedFlags ;

	private ArrayList<String> items;
    private OnSelectListener listener;

	public PurposeCodeAdapter(Activity activity, ArrayList<String> items, boolean[] checkedFlags, Context context, OnSelectListener listener)

	{
		this.activity = activity;
		this.items = items ;
		this.context = context ;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.checkedFlags = checkedFlags ;
        this.listener = listener ;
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
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		rowHolder = null ;
		String data = items.get(position) ;

	    View vi = inflater.inflate(R.layout.purposecode_dialog_sub, null) ;
	    rowHolder = new ViewHolder() ;
		rowHolder.accountListLayout = (LinearLayout)vi.findViewById(R.id.accountListLayout) ;
		rowHolder.mainLayout = (LinearLayout)vi.findViewById(R.id.mainLayout) ;
		rowHolder.radioSelect =  (RadioButton) vi.findViewById(R.id.radioselect) ;
		rowHolder.purposeName = (TextView)vi.findViewById(R.id.purposename) ;
		rowHolder.purposeCode = (TextView)vi.findViewById(R.id.purposecode) ;

		// Each item is "code|name"
		String[] splitStr = data.split("\\|") ;

		// split drops trailing empty parts, so an item like "P0101|" yields one element. Reading
		// the name then throws out of getView, which has no catch.
		rowHolder.purposeCode.setText(splitStr[0]) ;
		rowHolder.purposeName.setText(splitStr[1]) ;

		rowHolder.radioSelect.setTag(position) ;
		rowHolder.radioSelect.setChecked(checkedFlags[position]) ;
		rowHolder.radioSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
				    int sPos = (Integer) view.getTag() ;
				    // For example, tapping row 2 of four gives flags false, false, true, false and
				    // one "SHOW_PAGE" event with message "2".
				    for(int i = 0; i < checkedFlags.length; i++)
                    {
                        if (i == sPos)
                        {
                            checkedFlags[i] = true;
                            listener.onEvent("SHOW_PAGE", String.valueOf(sPos));
                        } else
                        {
                            checkedFlags[i] = false;
                        }
                    }
				    // notifyDataSetChanged makes the list call getView again, which copies the
				    // updated flags into each radio.
				    notifyDataSetChanged() ;
				} catch (Exception e)
				{

				}
			}
		}) ;

		rowHolder.mainLayout.setTag(position) ;
		rowHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try
				{
					// Same steps as the radio handler, so a tap anywhere on the row selects it.
					int sPos = (Integer) view.getTag() ;
                    for(int i = 0; i < checkedFlags.length; i++)
                    {
                        if (i == sPos)
                        {
                            checkedFlags[i] = true;
                            listener.onEvent("SHOW_PAGE", String.valueOf(sPos));
                        } else
                        {
                            checkedFlags[i] = false;
                        }
                    }
                    notifyDataSetChanged() ;
				}
				catch (Exception e)
				{

				}
			}
		}) ;
	    return vi ;
	}

	static class ViewHolder
	{
		protected RadioButton radioSelect ;
		protected LinearLayout mainLayout ;
		protected LinearLayout accountListLayout ;
		protected TextView purposeName ;
		protected TextView purposeCode ;
	}

    /**
     * Selection callback; the adapter sends only the action "SHOW_PAGE", with the position as a
     * decimal string.
     */
    public interface OnSelectListener
    {
          void onEvent(String action, String message) ;
    }

}
