/*
 * Displays calculator entries as tappable cards and reports a tap to an OtpCallback. Each row map
 * supplies its DESC for the card label. On a click, the card's stored position is used to look up
 * the same row, and its eight fields are sent, joined by "@@@", as a "CLICK" result. The list and
 * callback passed to the constructor are held by reference and read again at click time.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

public class CalculatorListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Static, so one inflater is shared by all instances and replaced by each constructor call.
     */
    private static LayoutInflater layoutInflater = null;
    private OtpCallback listener;

    public CalculatorListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, OtpCallback listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Placeholder returned when any step in the try block throws, so getView never returns
        // null.
        View vi= new View(activity);
        try {
            HashMap<String, String> itemFromIndex = this.items.get(position);
            vi = layoutInflater.inflate(R.layout.bob_calculator_list_sub, null);

            FrameLayout cardView = (CardView) vi.findViewById(R.id.card_view);
            TextView lblproductDesc = (TextView) vi.findViewById(R.id.lblproductDesc);
            lblproductDesc.setText(itemFromIndex.get("DESC"));
            lblproductDesc.setTypeface(AppConfig.buttonFont);

            //set click listner
            cardView.setTag(position);
            // The position tag set just above is read back at click time, so the callback gets the
            // row this card was bound to.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int val = Integer.parseInt(v.getTag().toString());
                        // The field order CODE, DESC, MIN_AMT, MAX_AMT, MIN_ROI, MAX_ROI, MIN_PRD,
                        // MAX_PRD must match the indices the receiver uses after splitting on
                        // "@@@". A value containing "@@@" would shift every later field, and a
                        // missing key appears as the text "null".
                        listener.onResult("CLICK", items.get(val).get("CODE") + "@@@" +
                                items.get(val).get("DESC") + "@@@" +
                                items.get(val).get("MIN_AMT") + "@@@" +
                                items.get(val).get("MAX_AMT") + "@@@" +
                                items.get(val).get("MIN_ROI") + "@@@" +
                                items.get(val).get("MAX_ROI") + "@@@" +
                                items.get(val).get("MIN_PRD") + "@@@" +
                                items.get(val).get("MAX_PRD"));
                    } catch (Exception e) {}
                }
            });

        } catch (Exception expMBank) {}
        return vi;
    }
}
