/*
 * Lists the customer's debit cards and, when a card menu action arrives, fetches that card's limit
 * data before opening the matching card screen. loadCards copies each "VCL" entry from AppConfig's
 * debit cards into a map for DebitCardAdapter. handleMenuAction stores the card fields and the
 * action name, then requests "getdebitCardLimit", and buildRequest sends the stored unmasked
 * number. handleResponse saves the limit data to AppConfig and, by the stored action, opens the
 * set access, set limit or block/unblock screen, clearing action first. Only the set access screen
 * is started for a result; when it returns OK the limit is fetched again, and since action is then
 * empty no screen opens.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BobDebitCardList extends BaseActivity implements ServiceCallback {
    public static Activity activity;
    ArrayList<HashMap<String, String>> cards = new ArrayList<HashMap<String, String>>();
    /**
     * State shared by handleMenuAction, buildRequest and handleResponse; each field holds the
     * values from the last accepted menu action.
     */
    String unMaskCardNo = "", accountNo = "", cardNo = "", action = "";
    /**
     * These flags start as "Y" until a menu action overwrites them.
     */
    String limitAllow = "Y", internatAllow = "Y", accessAllow = "Y";

    // method to initialize activity
    private void initActivity() {
        // activity must be set before loadCards, whose UI runnable builds the adapter from it.
        activity = this;
        loadCards();
    }

    // method to request the card limit from the server
    private void requestCardLimit(String method) {
        if (method.equalsIgnoreCase("getdebitCardLimit")) {
            callService("getCustData", method);
        }
    }

    // method to list the stored debit cards
    public void loadCards() {
        JSONObject debitCardMap = (JSONObject) AppConfig.getDebitCards();
        cards.clear();
        // cards is cleared first so reloading does not duplicate entries.
        HashMap<String, String> cardMap = new HashMap<String, String>();
        if (debitCardMap != null && debitCardMap.size() > 0) {
            JSONArray cardList = (JSONArray) debitCardMap.get("VCL");
            if (cardList != null && cardList.size() > 0) {
                for (Iterator i = cardList.iterator(); i.hasNext(); ) {
                    JSONObject card = (JSONObject) i.next();
                    cardMap = new HashMap<String, String>();
                    // Short server keys are renamed for the adapter, e.g. ANO to ACCOUNT_NUMBER
                    // and MCN to MASK_CARD_NUMBER; each of these keys must be present in the
                    // entry, since toString is called on its value.
                    cardMap.put("ACCOUNT_NUMBER", card.get("ANO").toString());
                    cardMap.put("CARD_NUMBER", card.get("CNO").toString());
                    cardMap.put("CARD_NAME", card.get("CN").toString());
                    cardMap.put("CARD_TYPE", card.get("RF").toString());
                    cardMap.put("MASK_CARD_NUMBER", card.get("MCN").toString());
                    cardMap.put("CTYPE", card.get("CTYPE").toString());
                    cardMap.put("LIM_ALLOW", card.get("LIM_ALLOW").toString());
                    cardMap.put("ACC_ALLOW", card.get("ACC_ALLOW").toString());
                    cardMap.put("INTL_ALLOW", card.get("INTL_ALLOW").toString());
                    cards.add(cardMap);
                }

            }
        }

        // With no cards the list view is left without an adapter; runOnUiThread lets loadCards be
        // called off the UI thread and runs at once when already on it.
        if (cards.size() > 0) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ListView listview = (ListView) findViewById(android.R.id.list);
                    DebitCardAdapter adapter = new DebitCardAdapter(activity,
                            cards, activity);
                    listview.setAdapter(adapter);
                }

            });
        }
    }

    // Method to add card limit params
    @Override
    public JSONObject buildRequest(String method, JSONObject param) {
        if (method.equalsIgnoreCase("getdebitCardLimit")) {
            param.put("METHOD_NAME", method);
            param.put("CUST_ID", AppConfig.customerId);
            // Sends the unmasked number from the most recent handleMenuAction.
            param.put("PAN2", unMaskCardNo);
        }

        return param;
    }

    // server response handling
    @Override
    public void handleResponse(String method, JSONObject resultmap) {
        try {
            requestInProgress = false;
            // Only the card-limit reply is handled; an error reply shows session expiry or the
            // server message and opens no screen.
            if (method.equals("getdebitCardLimit")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        showAlert(getErrorMessage());
                    }
                } else {
                    // The limit data is stored before any card screen is started.
                    AppConfig.setCardLimitData(resultmap);
                    if (action.equalsIgnoreCase("SET_ACTIONS")) {
                        // action is cleared before launching, so a later limit reply, such as the
                        // refresh from onActivityResult, opens no screen.
                        action = "";
                        Intent setAccess = new Intent(activity, BobSetAccess.class);
                        setAccess.putExtra("CARD_NUMBER", cardNo);
                        setAccess.putExtra("UN_MASK_CARD_NUMBER", unMaskCardNo);
                        setAccess.putExtra("INTL_ALLOW", internatAllow);
                        // Request code 1 matches the check in onActivityResult.
                        startActivityForResult(setAccess, 1);
                    } else if (action.equalsIgnoreCase("SETLIMIT")) {
                        action = "";
                        Intent setLimit = new Intent(activity, BobSetCardLimit.class);
                        setLimit.putExtra("CARD_NUMBER", cardNo);
                        setLimit.putExtra("UN_MASK_CARD_NUMBER", unMaskCardNo);
                        startActivity(setLimit);
                    } else if (action.equalsIgnoreCase("BLOCK_UNBLOCK")) {
                        action = "";
                        Intent blockUnblock = new Intent(activity, BobCardBlockUnBlock.class);
                        blockUnblock.putExtra("CARD_NUMBER", cardNo);
                        blockUnblock.putExtra("UN_MASK_CARD_NUMBER", unMaskCardNo);
                        blockUnblock.putExtra("INTL_ALLOW", internatAllow);
                        startActivity(blockUnblock);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    // Method to receive selected options on debit card after dbc list loads
    @Override
    public void handleMenuAction(String method, String cardaction) {
        // cardaction is split on "@@@" and read by position: 0 account, 1 unmasked number, 3 card
        // number, 5 and 6 flags, while parts 2 and 4 are not read. SETLIMIT needs at least six
        // parts and the other two actions at least seven, or the indexing throws.
        String data[] = cardaction.split("@@@");
        if (method.equalsIgnoreCase("SETLIMIT")) {
            // Stored so handleResponse knows which screen to open once the limit arrives.
            action = method;
            accountNo = data[0];
            unMaskCardNo = data[1];
            cardNo = data[3];
            limitAllow = data[5];
        } else if (method.equalsIgnoreCase("SET_ACTIONS")) {
            action = method;
            accountNo = data[0];
            unMaskCardNo = data[1];
            cardNo = data[3];
            accessAllow = data[5];
            internatAllow = data[6];
        } else if (method.equalsIgnoreCase("BLOCK_UNBLOCK")) {
            action = method;
            accountNo = data[0];
            unMaskCardNo = data[1];
            cardNo = data[3];
            accessAllow = data[5];
            internatAllow = data[6];
        } else {
            // An unknown action returns without a request and leaves the stored fields unchanged.
            return;
        }
        requestCardLimit("getdebitCardLimit");

    }

    // reloads the card limit after the access screen returns successfully
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the set access screen uses code 1, and only an OK result refreshes the limit.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                requestCardLimit("getdebitCardLimit");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_cards);
        try {
            // Any exception while loading the cards is swallowed, so the screen stays open without
            // a list adapter.
            initActivity();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores currentActivity from the static reference on return to the foreground, then
        // rechecks the session.
        currentActivity = activity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }


}
