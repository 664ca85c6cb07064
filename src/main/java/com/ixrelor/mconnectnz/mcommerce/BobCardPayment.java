/*
 * Collects a payment to the credit card chosen earlier in CreditCardDialog and sends it to the
 * confirmation screen as CCPAYTRF. The card is read from the cached card list and shown as its
 * number. The account, amount and remarks are checked in order, and the balance is checked last.
 * The confirmation rows are then rebuilt and the card's CARD_SL is added as an extra.
 */
package com.ixrelor.mconnectnz.mcommerce;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.DebitForm;

import org.json.simple.JSONObject;

/**
 * Paying the credit card picked in CreditCardDialog (kept as CARD in the cached card list,
 * AppConfig.creditCardList) from one of the customer's accounts: the account, the card, the amount and
 * the remarks go to FundTrfConfirmation as CCPAYTRF rows, with the card's CARD_SL.
 */
public class BobCardPayment extends DebitForm {

    EditText cardNumber, remarks;
    JSONObject card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_card_payment);
        setupDebitForm();
        // CARD must already have been stored in the cached list by CreditCardDialog before this
        // screen opens; otherwise card is null and the next line fails.
        card = (JSONObject) ((JSONObject) AppConfig.getCreditCardList()).get("CARD");
        cardNumber = (EditText) findViewById(R.id.cardNumber);
        cardNumber.setText(String.valueOf(card.get("CARD_NO")));
        remarks = (EditText) findViewById(R.id.remarks);
        setupInputField(remarks);
    }

    @Override
    public void validateAndProceed() {
        // Each check returns at the first failure, so the balance is checked only once the account
        // and amount are valid.
        if (!validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblwithinbank_1)))
            return;
        if (!validateField(R.id.amount, getString(R.string.lblwithinbank_5), true, 1))
            return;
        if (!checkBalance())
            return;
        // CCPAYTRF reads rows 0 account, 2 amount and 3 remarks.
        AppConfig.confirmationDetails.clear();
        addConfirmationRow(R.string.lblwithinbank_1, fromaccntSpinner.getText());
        // The card row sits at index 1, between the account and the amount; adding rows in another
        // order would shift the indices that CCPAYTRF reads.
        addConfirmationRow(R.string.card_number, cardNumber.getText());
        addConfirmationRow(R.string.lblwithinbank_5, amount.getText());
        addConfirmationRow(R.string.lblwithinbank_6, remarks.getText());
        Intent intent = confirmation("CCPAYTRF");
        // The card's serial number travels only as an extra and is not shown among the rows.
        intent.putExtra("CARD_SL", String.valueOf(card.get("CARD_SL")));
        startActivityForResult(intent, 2);
    }
}
