package com.ixrelor.mconnectnz.fundtransfer;

import android.os.Bundle;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * Transfer between the customer's own accounts, opened from the fund-transfer menu. No line of
 * the app shows its work, so the screen shows its title alone.
 */
public class BobOwnAccnt extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_ownaccnt);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
