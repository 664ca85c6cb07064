package com.ixrelor.mconnectnz;

import android.os.Bundle;

import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * The first mPIN of a registration, opened by BobTermsCondition with MOB_NUM, APP_PWD, RND_SALT
 * and PWD_SALT. The first commit shows no work for it: it opens with its title.
 */
public class BobChangeMpin extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mpin_first);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
