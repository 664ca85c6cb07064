/*
 * Shows the card numbers from the CCLIST of the cached credit card reply as a picker dialog. The
 * numbers array is filled in the same order as cards, so the tapped index picks the matching card.
 * A pick stores the card under CARD in that same cached object and then calls the host activity
 * back with OPENPAYMENT and the card number.
 */
package com.ixrelor.mconnectnz.mcommerce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The customer's registered credit cards (validateCCReg's CCLIST); a card picked is kept as CARD
 * in that cached reply, for BobCardPayment, and goes to the home screen as OPENPAYMENT with its
 * number.
 */
public class CreditCardDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // cards is final so the click listener can index it; an empty CCLIST gives a dialog with
        // no items.
        final JSONArray cards = (JSONArray) ((JSONObject) AppConfig.getCreditCardList()).get("CCLIST");
        String[] numbers = new String[cards.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(((JSONObject) cards.get(i)).get("CARD_NO"));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.credit_cards)
                .setItems(numbers, new DialogInterface.OnClickListener() {
                    // CARD is stored before the callback, so BobCardPayment, opened from it, finds
                    // the chosen card. The host activity must implement ServiceCallback, or the
                    // cast fails.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((JSONObject) AppConfig.getCreditCardList()).put("CARD", cards.get(which));
                        ((ServiceCallback) getActivity()).handleMenuAction("OPENPAYMENT", String.valueOf(((JSONObject) cards.get(which)).get("CARD_NO")));
                    }
                })
                .create();
    }
}
