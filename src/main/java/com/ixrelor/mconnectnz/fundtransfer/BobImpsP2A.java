package com.ixrelor.mconnectnz.fundtransfer;

import android.os.Bundle;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * IMPS transfer to an account and IFSC, opened from the IMPS menu. No line of the app shows its
 * work, so the screen shows its title alone.
 */
public class BobImpsP2A extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_imps_p2a);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
