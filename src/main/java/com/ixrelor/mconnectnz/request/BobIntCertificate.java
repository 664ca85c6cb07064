/*
 * Shows the interest certificate screen with the FIN_YEAR extra from its intent in txtfinyear.
 * buildRequest passes every request through unchanged and handleResponse does nothing, so the
 * screen only displays what it was opened with.
 */
package com.ixrelor.mconnectnz.request;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * The interest certificate, opened with FIN_YEAR, the financial-year list of getCertFinYrList:
 * it opens with its title and shows the list.
 */
public class BobIntCertificate extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_int_certificate);
        ((TextView) findViewById(R.id.txtfinyear)).setText(getIntent().getStringExtra("FIN_YEAR"));
    }

    /**
     * No keys are added, so a request built here carries only what the caller already put in.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
