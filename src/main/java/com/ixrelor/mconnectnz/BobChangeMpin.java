/*
 * Proceed checks that the new mPIN has at least mpinLengthSetting characters and matches the
 * confirm field. Only then does it call setMpin, and never while requestInProgress is set.
 * buildRequest takes USER_ID and the salt from the launching intent's APP_PWD and PWD_SALT extras,
 * so the screen works only when opened with them. An error reply is shown and leaves both fields
 * as typed for another try, and any other reply ends in showSessionExpired.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONObject;

/**
 * The first mPIN of a registration, opened by BobTermsCondition with MOB_NUM, APP_PWD, RND_SALT
 * and PWD_SALT. It sends the verifier as BobAfterLoginChangeMpin sends a new mPIN's, with APP_PWD
 * (the customer's id) and PWD_SALT; setMpin stores it and registers the device, and the app starts
 * again at the splash, which now finds the device registered.
 */
public class BobChangeMpin extends BaseActivity {

    private EditText newMpinField, confirmMpinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_mpin);
        ((TextView) findViewById(R.id.title)).setTypeface(AppConfig.titleFont);
        newMpinField = (EditText) findViewById(R.id.changeMpin);
        confirmMpinField = (EditText) findViewById(R.id.confirmMpin);
        newMpinField.setTypeface(AppConfig.bodyFont);
        confirmMpinField.setTypeface(AppConfig.bodyFont);
        Button proceedButton = (Button) findViewById(R.id.proceed);
        proceedButton.setTypeface(AppConfig.buttonFont);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mpinLengthSetting is a string parsed on every click: with a setting of "4", an
                // entry of "123" shows the alert. Only a minimum is checked, so longer entries
                // pass.
                if (newMpinField.getText().length() < Integer.parseInt(AppConfig.mpinLengthSetting)) {
                    showAlert("Please enter your " + AppConfig.mpinLengthSetting + " digit mPIN.");
                } else if (!newMpinField.getText().toString().equals(confirmMpinField.getText().toString())) {
                    showAlert("mPIN and Confirm mPIN do not match.");
                } else if (!requestInProgress) {
                    callService("getCustData", "setMpin");
                }
            }
        });
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        String userId = getIntent().getStringExtra("APP_PWD");
        request.put("METHOD_NAME", method);
        request.put("USER_ID", userId);
        // The verifier is doubleHash of the new mPIN with the user id and PWD_SALT from the
        // intent, with nothing else added.
        request.put("HASHED_TPINPWD", HashUtils.doubleHash(newMpinField.getText().toString(), userId, getIntent().getStringExtra("PWD_SALT")));
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showAlert(getErrorMessage());
        } else {
            // its OK starts the app again from the splash
            showSessionExpired("mPIN set successfully. Please LOGIN with your new mPIN.");
        }
    }
}
