/*
 * Submit sends verifyOtp only when the field passes validateField and no request is outstanding.
 * IncomingSms is registered with the REGISTRATION tag, and its onResult fills the field and clicks
 * submit, so an SMS code takes the same checks as a typed one. The static active flag is true only
 * between onResume and onPause, and isActive exposes it. A successful reply copies four string
 * values into BobTermsCondition's extras and finishes this screen.
 */
package com.ixrelor.mconnectnz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * The OTP screen of the registration, opened by BobSilentSMS. While it is in front IncomingSms
 * hands it the code of the bank's SMS, which fills the field and is sent as a typed one is;
 * verifyOtp answers the values that BobTermsCondition passes on to the first mPIN.
 */
public class BobOtpActivity extends BaseActivity implements OtpCallback {

    /**
     * Static, so it can be read without a reference to the activity, and shared by every instance.
     */
    private static boolean active = false;

    private EditText otpField;
    private Button submitButton;

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_otp);
        ((TextView) findViewById(R.id.title)).setTypeface(AppConfig.titleFont);
        otpField = (EditText) findViewById(R.id.otp);
        otpField.setTypeface(AppConfig.bodyFont);
        submitButton = (Button) findViewById(R.id.proceed);
        submitButton.setTypeface(AppConfig.buttonFont);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateField(R.id.otp, "OTP", true, 6) && !requestInProgress) {
                    callService("getCustData", "verifyOtp");
                }
            }
        });
        IncomingSms.registerListener(this, "REGISTRATION");
        // the SMS Retriever waits five minutes for the bank's SMS from here
        postInit();
    }

    @Override
    public void onResult(String otpReceived, String tag) {
        otpField.setText(otpReceived);
        // performClick runs the same validation and in-progress guard as a manual tap.
        submitButton.performClick();
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        request.put("OTP", otpField.getText().toString());
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            // Cleared so a rejected code must be entered or received again.
            otpField.setText("");
            showAlert(getErrorMessage());
            return;
        }
        Intent intent = new Intent(this, BobTermsCondition.class);
        // A key missing from the reply is passed on as null.
        for (String key : new String[]{"MOB_NUM", "RND_SALT", "PWD_SALT", "APP_PWD"}) {
            intent.putExtra(key, (String) response.get(key));
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
