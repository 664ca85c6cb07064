/*
 * Backs the deposits menu list: each entry is a map whose HEAD value picks the row's label, and a
 * tap passes that HEAD to the host through ServiceCallback.handleMenuAction under the key
 * PRODUCT_TYPE. The host activity has to implement ServiceCallback because the constructor casts
 * it.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the deposits menu, one for each HEAD (FD, RD, VIEW). A tap calls the host back with
 * PRODUCT_TYPE and the row's HEAD.
 */
public class DepositInfoAdapter extends BaseAdapter {

    /**
     * One map per row, of which only HEAD is read; the caller's list is kept by reference, so
     * later changes to it change the count.
     */
    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater;
    private ServiceCallback callback;

    public DepositInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Activity callback) {
        this.items = items;
        // The cast happens here, so a host that does not implement ServiceCallback fails when the
        // adapter is created, not at the first tap.
        this.callback = (ServiceCallback) callback;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.deposit_info_row, parent, false);
        // Final so that the click listener below can capture the row's own HEAD.
        final String head = items.get(position).get("HEAD");
        TextView text = (TextView) row.findViewById(R.id.txtdeposit);
        text.setTypeface(AppConfig.bodyFont);
        // FD and RD get their open labels; every other HEAD, VIEW included, gets the view-deposits
        // label.
        text.setText(head.equals("FD") ? R.string.open_fd : head.equals("RD") ? R.string.open_rd : R.string.view_deposits);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.handleMenuAction("PRODUCT_TYPE", head);
            }
        });
        return row;
    }
}
