/*
 * Lists the customer's accounts with their MMIDs and lets a row generate or delete one. Every
 * server call goes through callService with getCustData, and buildRequest fills in the request for
 * each method. handleMenuAction stores the tapped row's account in accountNumber before it calls
 * the server, and buildRequest then reads that field. Each reply, whatever the method, rebuilds
 * the list adapter from MMIDLIST, so the screen always shows the accounts as the server last sent
 * them.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manage MMID: the customer's accounts with their MMIDs. A row's generate or delete icon calls
 * back here; the server carries the action out and answers with the accounts again.
 */
public class ManageMMID extends BaseActivity implements ServiceCallback {
    TextView titleView;
    ListView mmidList;
    /**
     * The account of the row whose icon was tapped last.
     */
    String accountNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_manage_mmid);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(AppConfig.titleFont);
        mmidList = (ListView) findViewById(R.id.mmidList);
        callService("getCustData", "getMMIDList");
    }

    /**
     * GENERATE or DELETE, with "ACCOUNT_NUMBER|ACCOUNT_MMID" of the row.
     */
    @Override
    public void handleMenuAction(String action, String data) {
        // The split takes a regex, so the pipe is escaped; an unescaped "|" would split between
        // every character. For data "1001|X7", accountNumber becomes "1001". Data with no pipe is
        // kept whole.
        accountNumber = data.split("\\|")[0];
        callService("getCustData", action.equals("GENERATE") ? "generateMMID" : "deleteMMID");
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        request.put("CUST_ID", AppConfig.customerId);
        // The first list request comes before any row is tapped, so it goes without ACNT_NUMBER.
        // Generate and delete send the account stored by handleMenuAction.
        if (!method.equals("getMMIDList")) {
            request.put("ACNT_NUMBER", accountNumber);
        }
        return request;
    }

    /**
     * Every reply carries the accounts in MMIDLIST, rows of ACCOUNT_NUMBER and, once generated,
     * ACCOUNT_MMID.
     */
    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showLastError();
            return;
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Each MMIDLIST entry is a json-simple JSONObject, which extends HashMap, so the cast to a
        // row map holds. A reply without MMIDLIST would fail at the JSONArray cast.
        for (Object row : (JSONArray) response.get("MMIDLIST")) {
            rows.add((HashMap<String, String>) row);
        }
        mmidList.setAdapter(new ManageMmidAdapter(this, rows, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSessionValid())
            showSessionExpired("Session Expired! Please LOGIN again");
    }
}
