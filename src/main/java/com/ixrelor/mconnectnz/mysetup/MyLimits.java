package com.ixrelor.mconnectnz.mysetup;

import android.os.Bundle;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * The customer's limits, opened on OPENLIMIT by BobHomeClassic and BobMySetup. The first commit
 * shows no work for it: it opens with its title.
 */
public class MyLimits extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_limits);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
