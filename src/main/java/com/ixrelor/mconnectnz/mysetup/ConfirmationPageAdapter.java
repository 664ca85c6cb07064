/*
 * Supplies a list view with one row per map in the given list, each row showing the map's KEY
 * value beside its DESC value in the confirmation_page_sub layout. The constructor keeps a
 * reference to the list and gets an inflater from the activity. getView then builds every row
 * afresh from the list's current contents.
 */
package com.ixrelor.mconnectnz.mysetup;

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

/**
 * Adapter for the key/description rows of a confirmation page
 *
 */

public class ConfirmationPageAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater = null;
    ContentValues contentValues = new ContentValues();
    private Context context;

    /**
     * @param activity the calling activity.
     * @param items the key/description rows to be displayed.
     * @param context    the context for this adapter.
     */
    public ConfirmationPageAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        this.context = context;
        this.activity = activity;
        this.items = items;


        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The count follows the list's current size, because the adapter holds the list itself
        // rather than a copy.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position as an Integer, not the row's map, so anyone needing the data
        // must index the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This blank view is what gets returned if the lookup, inflation or any view access below
        // throws, for example for a position past the end of the list.
        View vi = new View(context);

        try {
            HashMap<String, String> data = items.get(position);
            // convertView is ignored, so a new row is inflated on every call instead of reusing a
            // scrolled-off one.
            vi = inflater.inflate(R.layout.confirmation_page_sub, null);

            TextView lblKey = (TextView) vi.findViewById(R.id.lblkey);
            TextView lblDesc = (TextView) vi.findViewById(R.id.lbldesc);


            lblKey.setText(data.get("KEY"));
            lblDesc.setText(data.get("DESC"));

            lblKey.setTypeface(AppConfig.bodyFont);
            lblDesc.setTypeface(AppConfig.bodyFont);

        } catch (Exception e) {
        }
        return vi;
    }


}
