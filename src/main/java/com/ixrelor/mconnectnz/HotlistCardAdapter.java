/*
 * Fills the card-hotlisting list. A row whose map has a HEAD key is an instruction header. Every
 * other row shows an account number, its masked card number split on "~", and a scheme logo chosen
 * by CTYPE. Each masked part is added at run time as its own stacked row inside cardNumberLayout.
 * The Select button sends the row's fields, joined with "@@@", to the hosting
 * BobCardHotlistingList through handleMenuAction("HOTLIST", …).
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HotlistCardAdapter extends BaseAdapter {
    /**
     * This inflater is static, so it is shared by every instance and replaced each time the
     * constructor runs.
     */
    private static LayoutInflater inflater = null;
    ContentValues contentValues = new ContentValues();
    private Context context;
    private Activity activity;
    private ArrayList<HashMap<String, String>> items;

    public HotlistCardAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        super();
        this.context = context;
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = new View(context);

        try {
            String maskCardNumber;
            String[] maskCardNumberSplit;
            // Base id for the stacked rows. Each part's LinearLayout gets viewCount+1 and sits
            // BELOW viewCount, and its label gets viewCount+2. With two parts, the first layout is
            // 12347 below 12346 and its label is 12348. The second layout is then 12348 below
            // 12347. BELOW is resolved only among the direct children of cardNumberLayout.
            int viewCount = 12346;
            int idCount = 0;
            TextView[] textView1;
            HashMap<String, String> map = items.get(position);

            // Only the presence of HEAD matters here; its value is never read.
            if (map.containsKey("HEAD")) {
                vi = inflater.inflate(R.layout.bob_card_hotlist_sub, null);
                TextView lblInstruction1 = (TextView) vi.findViewById(R.id.lblInstruction1);
                lblInstruction1.setTypeface(AppConfig.bodyFont);
            } else {
                vi = inflater.inflate(R.layout.bob_card_hotlist_sub1, null);

                TextView lblaccountNumber = (TextView) vi.findViewById(R.id.lblaccountNumber);
                TextView accountNumber = (TextView) vi.findViewById(R.id.accountNumber);
                TextView lblcardNumber = (TextView) vi.findViewById(R.id.lblcardNumber);
                RelativeLayout cardNumberLayout = (RelativeLayout) vi.findViewById(R.id.cardNumberLayout);
                ImageView visa = (ImageView) vi.findViewById(R.id.visa);
                ImageView rupay = (ImageView) vi.findViewById(R.id.rupay);
                ImageView master = (ImageView) vi.findViewById(R.id.master);
                Button select = (Button) vi.findViewById(R.id.select);

                accountNumber.setText(map.get("ACCOUNT_NUMBER"));
                maskCardNumber = map.get("MASK_CARD_NUMBER");
                // For example, "XXXX~1234" gives two stacked rows. A null MASK_CARD_NUMBER throws,
                // which the outer catch swallows, so the header-less view is returned part-built.
                maskCardNumberSplit = maskCardNumber.split("~");
                textView1 = new TextView[maskCardNumberSplit.length];

                for (int i = 0; i < maskCardNumberSplit.length; i++) {
                    try {
                        LinearLayout layout = new LinearLayout(context);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams.addRule(RelativeLayout.BELOW, viewCount);
                        layout.setLayoutParams(relativeParams);
                        // Margins are set after setLayoutParams, but on the same params object, so
                        // they still apply at the next layout pass.
                        relativeParams.setMargins(0, 10, 0, 0);
                        layout.setId(viewCount + 1);
                        cardNumberLayout.addView(layout);
                        idCount += 1;

                        // idCount rises once per added layout, so the array slot matches the part
                        // index.
                        textView1[idCount - 1] = new TextView(context);
                        // The next row is only anchored below this one once its label was added
                        try {
                            LinearLayout.LayoutParams textLayout1 = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.4);
                            textView1[idCount - 1].setLayoutParams(textLayout1);
                            textView1[idCount - 1].setId(viewCount + 2);
                            textView1[idCount - 1].setText(maskCardNumberSplit[i]);
                            textView1[idCount - 1].setTypeface(AppConfig.bodyFont);
                            textView1[idCount - 1].setTextSize(13);
                            textView1[idCount - 1].setTextColor(Color.rgb(0, 0, 0));
                            layout.addView(textView1[idCount - 1]);

                            viewCount += 1;
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                    // VD shows the Visa logo, MD shows Mastercard and RD shows RuPay. Any other
                    // CTYPE leaves the visibility from the layout XML. This check runs on every
                    // loop pass with the same outcome.
                    if (map.get("CTYPE").equalsIgnoreCase("VD")) {
                        visa.setVisibility(View.VISIBLE);
                        rupay.setVisibility(View.GONE);
                        master.setVisibility(View.GONE);
                    } else if (map.get("CTYPE").equalsIgnoreCase("MD")) {
                        visa.setVisibility(View.GONE);
                        rupay.setVisibility(View.GONE);
                        master.setVisibility(View.VISIBLE);
                    } else if (map.get("CTYPE").equalsIgnoreCase("RD")) {
                        visa.setVisibility(View.GONE);
                        rupay.setVisibility(View.VISIBLE);
                        master.setVisibility(View.GONE);
                    }
                }
                lblaccountNumber.setTypeface(AppConfig.bodyFont);
                accountNumber.setTypeface(AppConfig.bodyFont);
                lblcardNumber.setTypeface(AppConfig.bodyFont);
                select.setTypeface(AppConfig.buttonFont);

                select.setTag(position);
                select.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            // Sends the fields in this order: account number, card number, card
                            // name, masked number, then CTYPE. A missing key is appended as the
                            // text "null" by string concatenation.
                            int loc = Integer.parseInt(arg0.getTag().toString());
                            ((BobCardHotlistingList) context).handleMenuAction("HOTLIST", items.get(loc).get("ACCOUNT_NUMBER") + "@@@" + items.get(loc).get("CARD_NUMBER") + "@@@" + items.get(loc).get("CARD_NAME") + "@@@" + items.get(loc).get("MASK_CARD_NUMBER") + "@@@" + items.get(loc).get("CTYPE"));
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

        return vi;
    }
}
