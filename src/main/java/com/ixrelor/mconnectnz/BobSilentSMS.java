/*
 * If SEND_SMS is already granted, the SMS goes out at once. Otherwise permission is requested, and
 * the result callback sends it on a grant or shows an alert on a denial or an empty result. After
 * sending, the message text changes and the OTP screen opens over this one, which stays open. This
 * screen makes no service calls: buildRequest returns the request unchanged and responses are
 * ignored.
 */
package com.ixrelor.mconnectnz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * SMS registration of an unknown device: sends SMS_KEY to the bank's PROVIDER_NUM by SMS, which
 * tells the bank this SIM's number for the device, then opens the OTP screen for the bank's reply.
 */
public class BobSilentSMS extends BaseActivity {

    /**
     * Request code of the SEND_SMS permission request.
     */
    private static final int SMS_PERMISSION = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_silent_sms);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            sendRegistrationSms();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request is interrupted, and that case is
        // treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendRegistrationSms();
        } else {
            showAlert("Sorry, we need SMS Permission to register this device.");
        }
    }

    private void sendRegistrationSms() {
        // No service centre and no sent or delivery intents are given, so the OTP screen opens
        // without waiting for delivery.
        SmsManager.getDefault().sendTextMessage(getIntent().getStringExtra("PROVIDER_NUM"), null,
                getIntent().getStringExtra("SMS_KEY"), null, null);
        ((TextView) findViewById(R.id.message)).setText(R.string.sms_sent);
        startActivity(new Intent(this, BobOtpActivity.class));
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
