/*
 * Fills a list with one row per saved favourite. Each row map holds NN, TT, SC and DB. DB is a
 * "@@@"-joined record, and the amount is taken from a position in it that depends on the SC code.
 * That amount is then normalised and grouped with commas before it is shown. The row's Delete and
 * Details areas call back into the hosting BobFavouriteList through handleMenuAction, with the
 * row's position carried in the view tag.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ContentValues contentValues = new ContentValues();
    /**
     * The stored amounts write their fraction after a '.', whatever the phone's locale.
     */
    private final char decimalChar = '.';
    /**
     * The negative lookahead stops the match from eating the last character, so "007" becomes "7"
     * but "000" becomes "0" rather than "".
     */
    private final String leadingZerosPattern = "^0+(?!$)";
    private char splitChar = decimalChar;
    /**
     * Builds the class [^\d\.], which strips everything but digits and the decimal point from the
     * whole part.
     */
    private String nonNumberPattern = "[^\\d\\" + decimalChar + "]";
    private boolean noGrouping = false;
    private Context context;
    private Activity activity;
    private ArrayList<HashMap<String, String>> items;

    public FavouriteListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        super();
        this.context = context;
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Example: "01234.5" splits to "01234" and "5". The whole part becomes "1234" and then
     * "1,234". The fraction is shorter than 4, so the result is "1,234.5". With "1234.56789" the
     * fraction is cut to "567" with no rounding. With "1234" there is no fraction, so the result
     * is "1,234.000". The fraction part is never cleaned of non-digits.
     */
    private String formatAmount(String str) {
        String wholePart = "", formatted = "";
        // A limit of -1 keeps trailing empty pieces, so "5." gives "5" and "", which formats as
        // "5." rather than "5.000".
        String[] splitStr = str.split("\\" + splitChar, -1);
        wholePart = splitStr[0].replaceAll(nonNumberPattern, "").replaceFirst(leadingZerosPattern, "");

        if (!noGrouping) {
            wholePart = addThousandsSeparators(wholePart);
        }

        if (splitStr.length > 1) {
            if (splitStr[1].length() < 4) {
                formatted = wholePart + splitChar + splitStr[1];
            } else {
                formatted = wholePart + splitChar + splitStr[1].substring(0, 3);
            }
        } else {
            formatted = wholePart + ".000";
        }
        return formatted;
    }

    /**
     * Removes any existing commas first, so grouping an already grouped number does not double
     * them. It then walks the digits from the right and puts a comma in front of every third one.
     * For example, "1234567" becomes "1,234,567", "123" stays "123", and "" stays "".
     */
    public static String addThousandsSeparators(String number) {
        String digits = number;
        String grouped = "";
        digits = digits.replace(",", "");
        int i = 0, j = 0;

        for (i = digits.length(); i > 0; --i) {
            ++j;
            grouped = digits.charAt(i - 1) + grouped;
            // The i > 1 test stops a comma from being added in front of the first digit, for
            // example ",123".
            if (0 == j % 3 && i > 1) {
                grouped = "," + grouped;
            }
        }
        return grouped;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the row map, so callers must index into the list
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call and convertView is ignored. Any exception, such as a
     * missing key or a DB with too few fields, is swallowed, and the blank or partly filled view
     * is returned instead.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = new View(context);
        String amountActual = "";

        try {
            HashMap<String, String> map = items.get(position);
            vi = inflater.inflate(R.layout.favourite_list_sub, null);

            RelativeLayout lblDetailsbutton = (RelativeLayout) vi.findViewById(R.id.detailsLayout);
            RelativeLayout lblDeletebutton = (RelativeLayout) vi.findViewById(R.id.deleteLayout);
            TextView details = (TextView) vi.findViewById(R.id.details);
            TextView delete = (TextView) vi.findViewById(R.id.delete);
            TextView lblnickName = (TextView) vi.findViewById(R.id.lblnickName);
            TextView nickName = (TextView) vi.findViewById(R.id.nickName);
            TextView lblTranType = (TextView) vi.findViewById(R.id.lbltrantype);
            TextView tranType = (TextView) vi.findViewById(R.id.trantype);
            TextView lblamount = (TextView) vi.findViewById(R.id.lblamount);
            TextView amountSymbol = (TextView) vi.findViewById(R.id.amountSymb);
            TextView amount = (TextView) vi.findViewById(R.id.amount);
            String[] dbFields = null;

            dbFields = map.get("DB").split("@@@");

            lblnickName.setText(vi.getResources().getString(R.string.lblfavlist1));
            nickName.setText(map.get("NN"));
            lblTranType.setText(vi.getResources().getString(R.string.lblfavlist2));
            tranType.setText(map.get("TT"));
            lblamount.setText(vi.getResources().getString(R.string.lblfavlist3));
            // For these transfer codes the amount is the second-to-last "@@@" field of DB.
            if (map.get("SC").equalsIgnoreCase("OWNACTRF") ||
                    map.get("SC").equalsIgnoreCase("TRF2RD") ||
                    map.get("SC").equalsIgnoreCase("TRF2LOAN") ||
                    map.get("SC").equalsIgnoreCase("TRF2PPF") ||
                    map.get("SC").equalsIgnoreCase("TPACQTRF") ||
                    map.get("SC").equalsIgnoreCase("NEFTTRF") ||
                    map.get("SC").equalsIgnoreCase("UAEIBKTRF") ||
                    map.get("SC").equalsIgnoreCase("ITTYIBKTRF") ||
                    map.get("SC").equalsIgnoreCase("IMPSP2AQTRF") ||
                    map.get("SC").equalsIgnoreCase("IMPSP2MQTRF") ||
                    map.get("SC").equalsIgnoreCase("IMPSP2PQTRF") ||
                    map.get("SC").equalsIgnoreCase("IMPSP2UQTRF")) {
                details.setText(vi.getResources().getString(R.string.lblfavlist4));
                amountActual = dbFields[dbFields.length - 2];
            } else if (map.get("SC").equalsIgnoreCase("MOBRECHARGE") || map.get("SC").equalsIgnoreCase("DTH")) {
                details.setText(vi.getResources().getString(R.string.lblfavlist5));
                // Recharge keeps the amount second from the end, while DTH keeps it last.
                if (map.get("SC").equalsIgnoreCase("MOBRECHARGE")) {
                    amountActual = dbFields[dbFields.length - 2];
                } else {
                    amountActual = dbFields[dbFields.length - 1];
                }
            } else {
                details.setText(vi.getResources().getString(R.string.lblfavlist6));
                amountActual = dbFields[dbFields.length - 1];
            }
            amount.setText(formatAmount(amountActual));
            delete.setText(vi.getResources().getString(R.string.lblfavlist7));
            details.setTypeface(AppConfig.bodyFont);
            delete.setTypeface(AppConfig.bodyFont);
            lblnickName.setTypeface(AppConfig.bodyFont);
            nickName.setTypeface(AppConfig.bodyFont);
            lblTranType.setTypeface(AppConfig.bodyFont);
            tranType.setTypeface(AppConfig.bodyFont);
            lblamount.setTypeface(AppConfig.bodyFont);
            amount.setTypeface(AppConfig.bodyFont);

            // The position is stored as the tag so that the shared listener code can find its row
            // when clicked.
            lblDeletebutton.setTag(position);
            lblDeletebutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Passes the nickname as the item to delete. If the context is not a
                        // BobFavouriteList, the ClassCastException is caught and the click does
                        // nothing.
                        int loc = Integer.parseInt(arg0.getTag().toString());
                        ((BobFavouriteList) context).handleMenuAction("DELETE", items.get(loc).get("NN") + "");
                    } catch (Exception e) {
                    }
                }
            });

            lblDetailsbutton.setTag(position);
            lblDetailsbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Sends the row's SC code as the action and the raw DB string as its data.
                        int loc = Integer.parseInt(arg0.getTag().toString());
                        ((BobFavouriteList) context).handleMenuAction(items.get(loc).get("SC"), items.get(loc).get("DB") + "");
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
        return vi;
    }
}
