/*
 * Loads the favourites on create and shows them through FavouriteListAdapter, which calls back
 * handleMenuAction. DELETE puts the nick name in deleteName for buildRequest, and a successful
 * delete reloads the list, so the screen always shows the server's list after a change. Any other
 * action is a service code mapped to one transfer screen, which receives the row's data block
 * unchanged.
 */
package com.ixrelor.mconnectnz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.ixrelor.mconnectnz.fundtransfer.BobImpsP2M;
import com.ixrelor.mconnectnz.fundtransfer.BobImpsP2P;
import com.ixrelor.mconnectnz.fundtransfer.BobImpsP2U;
import com.ixrelor.mconnectnz.fundtransfer.BobNeftTrf;
import com.ixrelor.mconnectnz.fundtransfer.BobWithinBank;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved favourites (BobFavourite): a row opens the transfer it names with its data block as
 * the DB extra; Delete removes it at the server.
 */
public class BobFavouriteList extends BaseActivity implements ServiceCallback {

    /**
     * Filled from FAVLIST and cleared before each fill, so a reload replaces the rows instead of
     * appending.
     */
    private final ArrayList<HashMap<String, String>> favourites = new ArrayList<>();
    /**
     * Read only by buildRequest, for deleteFavourite.
     */
    private String deleteName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_favourite_list);
        callService("getCustData", "getFavouriteList");
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        // Both calls carry the customer id; only the delete adds NICK_NAME.
        request.put("CUST_ID", AppConfig.customerId);
        if (method.equals("deleteFavourite")) {
            request.put("NICK_NAME", deleteName);
        }
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showLastError();
        } else if (method.equals("deleteFavourite")) {
            callService("getCustData", "getFavouriteList");
        } else {
            favourites.clear();
            // json-simple's JSONObject extends HashMap, so the reply's row objects are added as
            // they are, without copying.
            for (Object row : (ArrayList) response.get("FAVLIST")) {
                favourites.add((HashMap<String, String>) row);
            }
            ((ListView) findViewById(android.R.id.list)).setAdapter(new FavouriteListAdapter(this, favourites, this));
            // The adapter is set even for an empty reply, so an older list is replaced before the
            // alert appears.
            if (favourites.isEmpty()) {
                showAlert("No favourites saved.");
            }
        }
    }

    /**
     * DELETE with the nick name, or a service code with the data block of the row.
     */
    @Override
    public void handleMenuAction(String action, String data) {
        if (action.equals("DELETE")) {
            deleteName = data;
            callService("getCustData", "deleteFavourite");
            return;
        }
        // An unmapped code leaves screen null and shows an alert instead of starting anything.
        Class<?> screen = null;
        if (action.equals("TPACQTRF")) {
            screen = BobWithinBank.class;
        } else if (action.equals("NEFTTRF")) {
            screen = BobNeftTrf.class;
        } else if (action.equals("IMPSP2PQTRF")) {
            screen = BobImpsP2P.class;
        } else if (action.equals("IMPSP2MQTRF")) {
            screen = BobImpsP2M.class;
        } else if (action.equals("IMPSP2UQTRF")) {
            screen = BobImpsP2U.class;
        }
        if (screen == null) {
            showAlert("This favourite cannot be opened here.");
        } else {
            startActivity(new Intent(this, screen).putExtra("DB", data));
        }
    }
}
