/*
 * Reuses DebitCardAdapter's rows with the card_list_sub layout and replaces its three action
 * buttons with a single select button. A tap calls the host, which must implement ServiceCallback,
 * with GREENPINSET and "account@@@card@@@expiry", for example "1001@@@4111@@@0927".
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The card rows of BobGreenpin, shown as DebitCardAdapter shows them, with one button that calls
 * the host back with GREENPINSET and "account@@@card@@@expiry".
 */
public class CardListAdapter extends DebitCardAdapter {

    public CardListAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Activity host) {
        super(activity, items, host, R.layout.card_list_sub);
    }

    /**
     * Overriding bindActions means the parent's SET_ACTIONS, SETLIMIT and BLOCK_UNBLOCK buttons
     * are never wired for this layout.
     */
    @Override
    void bindActions(View row, final HashMap<String, String> card) {
        Button select = (Button) row.findViewById(R.id.select);
        select.setTypeface(AppConfig.buttonFont);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ServiceCallback) host).handleMenuAction("GREENPINSET", card.get("ACCOUNT_NUMBER") + "@@@" + card.get("CARD_NUMBER") + "@@@" + card.get("ED"));
            }
        });
    }
}
