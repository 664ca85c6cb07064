/*
 * Supplies list rows that each show one notification message, taken from the MNOTIFY_MSG entry of
 * the row's map. Each row is animated into place as it is shown.
 */
package com.ixrelor.mconnectnz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    private ArrayList<HashMap<String, String>> items;
    private LayoutInflater inflater = null;

    /**
     * Position of the last row bound. It is compared with the next position to tell which way the
     * list is scrolling.
     */
    int lastPosition = 0;

    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than the map stored at it.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            HashMap<String, String> notifyMap = items.get(index);

            // A new row is inflated only when no recycled view is offered. The holder kept in the
            // view's tag saves the findViewById lookup when the view is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.alertnotification_sub, null);

                holder = new ViewHolder();

                holder.descriptionView = (TextView) convertView.findViewById(R.id.description);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.descriptionView.setText(notifyMap.get("MNOTIFY_MSG"));

            // Rows at or after the last position slide up from 500 px below, and earlier rows drop
            // from 500 px above, easing to rest over 300 ms. For example, binding 5 after 4 starts
            // at +500, then binding 3 after 5 starts at -500.
            convertView.setTranslationY((lastPosition <= index) ? 500 : -500);
            convertView.animate().setInterpolator(new DecelerateInterpolator(1.0f)).translationY(0).setDuration(300).setListener(null);
            lastPosition = index;
            return convertView;
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder {
        TextView descriptionView;
    }
}
