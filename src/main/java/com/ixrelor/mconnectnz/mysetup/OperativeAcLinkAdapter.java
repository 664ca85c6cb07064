/*
 * Lists operative accounts for linking and de-linking, built as heading rows and account rows from
 * a list of maps. An account row shows ACNO and one of two icons chosen from STATUS. Clicking an
 * icon passes an action string and the row's account number to handleMenuAction on the adapter's
 * context. That context must therefore be an OperativeAcLink. The list must also still hold the
 * row at the same position when the icon is clicked, because the click looks the row up again.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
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

/**
 * Adapter listing operative accounts with link / de-link actions
 *
 */

public class OperativeAcLinkAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Static, so all instances share the inflater set by the latest constructor call.
     */
    private static LayoutInflater inflater = null;

    private Context context;

    /**
     * @param activity the calling activity.
     * @param items the list of accounts to be displayed.
     * @param context    the context for this adapter.
     */
    public OperativeAcLinkAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        this.context = context;
        this.activity = activity;
        this.items = items;


        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returned blank if the lookup, inflation or any view access below throws.
        View vi = new View(context);

        try {
            HashMap<String, String> data = items.get(position);
            // A row with a HEAD key is the heading of a scheme's section.
            if (data.containsKey("HEAD")) {
                // Heading rows reuse the de-link heading layout and return early, skipping all
                // icon setup.
                vi = inflater.inflate(R.layout.view_delinkac_head, null);
                ((TextView) vi.findViewById(R.id.header)).setText(data.get("HEAD"));
                return vi;
            }
            vi = inflater.inflate(R.layout.operative_aclink_sub, null);

            TextView lblAccNum = (TextView) vi.findViewById(R.id.lblaccNum);
            TextView txtAccNum = (TextView) vi.findViewById(R.id.accNum);
            ImageView linkIImgVw = (ImageView) vi.findViewById(R.id.link);
            ImageView delinkIImgVw = (ImageView) vi.findViewById(R.id.delink);

            linkIImgVw.setVisibility(View.GONE);
            delinkIImgVw.setVisibility(View.GONE);

            // The link icon appears only when STATUS is present and not LINKED in any letter case.
            // For example, PENDING shows the link icon, while "linked" or a missing STATUS shows
            // the de-link icon.
            if (data.containsKey("STATUS")
                    && (!String.valueOf(data.get("STATUS"))
                    .equalsIgnoreCase("LINKED"))) {
                linkIImgVw.setVisibility(View.VISIBLE);
                delinkIImgVw.setVisibility(View.GONE);
            } else {
                linkIImgVw.setVisibility(View.GONE);
                delinkIImgVw.setVisibility(View.VISIBLE);
            }


            // A missing ACNO shows as the text "null".
            txtAccNum.setText(String.valueOf(data.get("ACNO")));

            lblAccNum.setTypeface(AppConfig.titleFont);
            txtAccNum.setTypeface(AppConfig.bodyFont);


            // The position is stored as the icon's tag so the shared listener code can find the
            // row when clicked.
            linkIImgVw.setTag(position);
            linkIImgVw.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The tag is read back and used to index items at click time, so the list must
                    // not have shrunk or been reordered since the row was drawn.
                    int tag = (Integer) v.getTag();

                    ((OperativeAcLink) context).handleMenuAction("DELINKED"
                            , String.valueOf(items.get(tag).get("ACNO")));

                }
            });

            // Tagged with the same position as the link icon, so either icon acts on the same
            // account.
            delinkIImgVw.setTag(position);
            delinkIImgVw.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    int tag = (Integer) v.getTag();

                    ((OperativeAcLink) context).handleMenuAction("LINKED", String.valueOf(items
                            .get(tag).get("ACNO")));
                }
            });
        } catch (Exception e) {
        }
        return vi;
    }


}
