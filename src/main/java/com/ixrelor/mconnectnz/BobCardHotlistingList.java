/*
 * Fetches the customer's debit cards on create, turns each card of the reply's VCL array into a
 * string map behind a leading HEAD row, and hands the list to HotlistCardAdapter with this
 * activity as its callback. A HOTLIST action stores the chosen account and card in fields and asks
 * for the MPIN. The hotlistDebitCard request built later reads those fields and the MPIN field, so
 * they must be set before that call. After a hotlist reply the cards are fetched again, which
 * rebuilds the whole list.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Card hotlisting: lists the customer's debit cards (getBOBDebitCards) under an instruction row
 * through HotlistCardAdapter; the card chosen with HOTLIST is hotlisted (hotlistDebitCard) after
 * the MPIN, and the list is read again.
 */
public class BobCardHotlistingList extends BaseActivity implements ServiceCallback {
    /**
     * Rows for the adapter: index 0 is always the HEAD marker row, and the cards follow in reply
     * order.
     */
    ArrayList<HashMap<String, String>> cards = new ArrayList<>();
    /**
     * Set by handleMenuAction and read only when the hotlistDebitCard request is built.
     */
    String accountNumber = "", cardNumber = "";
    EditText mpinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_cards);
        callService("getCustData", "getBOBDebitCards");
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        // Both methods share METHOD_NAME. The card list sends the customer id, while the hotlist
        // sends the account and card chosen in handleMenuAction.
        if (method.equals("getBOBDebitCards")) {
            request.put("CUST_ID", AppConfig.customerId);
            request.put("efields", "CUST_ID");
        } else if (method.equals("hotlistDebitCard")) {
            request.put("ACC_NUM", accountNumber);
            request.put("CARD_NUM", cardNumber);
            // The MPIN is double hashed with the customer id and password salt, then combined with
            // the random salt, the same way BobLoginActivity builds HASHED_TPINPWD.
            request.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(mpinField.getText().toString(), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
        }
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showLastError();
        } else if (method.equals("hotlistDebitCard")) {
            showAlert(response.get("MESSAGE").toString());
            callService("getCustData", "getBOBDebitCards");
        } else {
            // Clearing first keeps the re-read after a hotlist from appending to the old rows.
            cards.clear();
            HashMap<String, String> head = new HashMap<>();
            head.put("HEAD", "");
            cards.add(head);
            // Every card must carry ANO, CNO, CN, MCN and CTYPE, because toString on a missing
            // value throws here.
            for (Object o : (JSONArray) response.get("VCL")) {
                JSONObject card = (JSONObject) o;
                HashMap<String, String> row = new HashMap<>();
                row.put("ACCOUNT_NUMBER", card.get("ANO").toString());
                row.put("CARD_NUMBER", card.get("CNO").toString());
                row.put("CARD_NAME", card.get("CN").toString());
                row.put("MASK_CARD_NUMBER", card.get("MCN").toString());
                row.put("CTYPE", card.get("CTYPE").toString());
                cards.add(row);
            }
            ((ListView) findViewById(android.R.id.list)).setAdapter(new HotlistCardAdapter(this, cards, this));
        }
    }

    /**
     * HOTLIST with "account@@@card@@@name@@@masked card@@@brand": asks for the MPIN, whose OK
     * hotlists the card.
     */
    @Override
    public void handleMenuAction(String action, String data) {
        if (!action.equals("HOTLIST")) {
            return;
        }
        // For example, "A1@@@C1@@@N@@@M1@@@T" splits into five fields: [0] is the account, [1] the
        // card number and [3] the masked number shown in the prompt.
        String[] fields = data.split("@@@");
        accountNumber = fields[0];
        cardNumber = fields[1];
        // The returned field is kept so buildRequest can read the MPIN typed into it.
        mpinField = askMpin(getString(R.string.hotlist_card, fields[3]), "getCustData", "hotlistDebitCard");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is checked again every time the screen comes back to the front.
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
