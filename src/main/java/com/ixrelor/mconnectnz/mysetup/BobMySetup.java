/*
 * Runs the my-setup menu. Four buttons call the server through callService with getCustData and a
 * method name; buildRequest sends only that name. handleResponse branches on the method, caches
 * the reply through the matching AppConfig setter and then opens the screen that reads it. Caching
 * comes before the screen starts because those screens read the cached list. The limits reply
 * opens LimitInfoDialog instead of a screen; MyLimits is reached later through handleMenuAction
 * with OPENLIMIT. Refresh needs no call and opens SyncAccountList directly.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobCal;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.ixrelor.mconnectnz.request.BobDebitCardList;

import org.json.simple.JSONObject;

/**
 * The my-setup menu of the home screen. Link/delink fetches the accounts' link status into AppConfig.linkDelinkAccounts
 * for OperativeAcLink; refresh opens SyncAccountList on the cached accounts; the calculators fetch
 * their list into AppConfig.calculatorList for BobCal; the debit card settings fetch the cards into AppConfig.debitCards for
 * BobDebitCardList; the limits fetch getAllFinLimitServices into AppConfig.finLimitServices and show LimitInfoDialog,
 * whose dismissal calls handleMenuAction with OPENLIMIT.
 */
public class BobMySetup extends BaseActivity implements ServiceCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_mysetup);
        findViewById(R.id.linkAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callService("getCustData", "getLinkDelinkedAcList");
            }
        });
        findViewById(R.id.refreshAccounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made here; SyncAccountList works from the accounts already cached.
                startActivity(new Intent(BobMySetup.this, SyncAccountList.class));
            }
        });
        findViewById(R.id.myLimits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callService("getCustData", "getAllFinLimitServices");
            }
        });
        findViewById(R.id.calculators).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callService("getCustData", "getCalculatorList");
            }
        });
        findViewById(R.id.debitCardSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callService("getCustData", "getBOBDebitCards");
            }
        });
    }

    /**
     * None of these list calls needs the customer or an account, so only METHOD_NAME is added.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        return request;
    }

    /**
     * Caches the list and opens its screen; on error shows the message, or the session alert
     * once the session has ended.
     */
    @Override
    public void handleResponse(String method, JSONObject response) {
        // An error stops here, before anything is cached, so the previous cached list stays in
        // place.
        if (hasError()) {
            showLastError();
        } else if (method.equals("getLinkDelinkedAcList")) {
            AppConfig.setLinkDelinkAccounts(response);
            startActivity(new Intent(this, OperativeAcLink.class));
        } else if (method.equals("getCalculatorList")) {
            AppConfig.setCalculatorList(response);
            startActivity(new Intent(this, BobCal.class));
        } else if (method.equals("getBOBDebitCards")) {
            AppConfig.setDebitCards(response);
            startActivity(new Intent(this, BobDebitCardList.class));
        } else if (method.equals("getAllFinLimitServices")) {
            AppConfig.setFinLimitServices(response);
            // Only finLimitServices is cached at this point; MyLimits opens once the dialog
            // reports OPENLIMIT.
            new LimitInfoDialog().show(getFragmentManager(), "");
        }
    }

    /**
     * OPENLIMIT opens MyLimits.
     */
    @Override
    public void handleMenuAction(String action, String data) {
        // The match ignores case, and any other action is ignored.
        if (action.equalsIgnoreCase("OPENLIMIT")) {
            startActivity(new Intent(this, MyLimits.class));
        }
    }
}
