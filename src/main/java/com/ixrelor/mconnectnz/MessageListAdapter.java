/*
 * Shows each map's MSG value as one text row. A row view is inflated only when the list has none
 * to recycle. The holder stored in its tag lets a reused view skip findViewById.
 */
package com.ixrelor.mconnectnz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListAdapter extends BaseAdapter {
    Context context;
    int positionOffset = 0;
    private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> messages;

    public MessageListAdapter(Context context, ArrayList<HashMap<String, String>> messages) {
        super();
        this.context = context;
        this.messages = messages;
    }

    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the position, not the map, so callers must index into messages themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;

        try {
            HashMap<String, String> map = messages.get(position);
            // A holder is created only with a newly inflated row. Recycled rows get their holder
            // back from the tag, so the tag must never be replaced elsewhere.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.bob_common_dialog_sub, null);
                holder = new MessageViewHolder();
                holder.messageText = (TextView) convertView.findViewById(R.id.lblmessage);
                convertView.setTag(holder);
            } else
                holder = (MessageViewHolder) convertView.getTag();

            holder.messageText.setTypeface(AppConfig.bodyFont);
            holder.messageText.setText(map.get("MSG"));
        } catch (Exception e) {
        }
        return convertView;
    }

    private class MessageViewHolder {
        TextView messageText;
    }
}
