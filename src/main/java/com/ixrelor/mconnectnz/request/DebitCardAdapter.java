/*
 * Builds card rows for a host activity. getView fills the account, masked number and name, then
 * calls bindActions, which a subclass can override to wire different buttons. Each button sends
 * the host a payload of seven fields joined by "@@@". The allowed flag is read once when the row
 * is bound, not at the time of the click. The host must implement ServiceCallback, or a tap fails
 * at the cast.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The card rows of BobDebitCardList: account, masked card number and card name, with one button
 * for each card action. A button calls the host back with SET_ACTIONS, SETLIMIT or BLOCK_UNBLOCK
 * and "account@@@card@@@name@@@masked card@@@brand@@@allowed@@@international allowed"; the
 * allowed flag is LIM_ALLOW for SETLIMIT and ACC_ALLOW for the others.
 */
public class DebitCardAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> items;
    /**
     * host is package-visible so that CardListAdapter's listener can call it back.
     */
    Activity host;
    private int layout;

    /**
     * Public callers always get the debit card layout; the layout-taking constructor is for
     * subclasses in this package.
     */
    public DebitCardAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Activity host) {
        this(activity, items, host, R.layout.debit_card_list_sub);
    }

    DebitCardAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Activity host, int layout) {
        this.activity = activity;
        this.items = items;
        this.host = host;
        this.layout = layout;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with no parent; convertView is not reused.
        View row = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
        HashMap<String, String> card = items.get(position);
        ((TextView) row.findViewById(R.id.accountNumber)).setText(card.get("ACCOUNT_NUMBER"));
        ((TextView) row.findViewById(R.id.cardNumber)).setText(card.get("MASK_CARD_NUMBER"));
        ((TextView) row.findViewById(R.id.cardName)).setText(card.get("CARD_NAME"));
        // Called after the text fields are filled, so an override sees a complete row.
        bindActions(row, card);
        return row;
    }

    /**
     * Wires the row's buttons to the host.
     */
    void bindActions(View row, HashMap<String, String> card) {
        // Access and block share ACC_ALLOW, and only SETLIMIT uses LIM_ALLOW.
        bind(row, R.id.setAccess, "SET_ACTIONS", card, card.get("ACC_ALLOW"));
        bind(row, R.id.setLimit, "SETLIMIT", card, card.get("LIM_ALLOW"));
        bind(row, R.id.blockUnblock, "BLOCK_UNBLOCK", card, card.get("ACC_ALLOW"));
    }

    private void bind(View row, int id, final String action, final HashMap<String, String> card, final String allowed) {
        Button button = (Button) row.findViewById(id);
        button.setTypeface(AppConfig.buttonFont);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ServiceCallback) host).handleMenuAction(action, card.get("ACCOUNT_NUMBER") + "@@@" + card.get("CARD_NUMBER") + "@@@"
                        + card.get("CARD_NAME") + "@@@" + card.get("MASK_CARD_NUMBER") + "@@@" + card.get("CTYPE") + "@@@"
                        + allowed + "@@@" + card.get("INTL_ALLOW"));
            }
        });
    }
}
