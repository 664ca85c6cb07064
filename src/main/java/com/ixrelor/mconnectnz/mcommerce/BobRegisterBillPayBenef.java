package com.ixrelor.mconnectnz.mcommerce;

import android.os.Bundle;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * Registration of a bill-pay biller, opened by MobDthBeneficiaryList once the billers are cached
 * in slot 18. Shows its title.
 */
public class BobRegisterBillPayBenef extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_billpay);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
