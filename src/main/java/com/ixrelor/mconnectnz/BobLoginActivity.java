/*
 * Login checks the MPIN length and sends doLogin unless a request is outstanding, and the field is
 * emptied on every reply. A successful reply is stored as login data and marks the session active,
 * and the session cookie becomes the login session. The reply's values replace the customer id,
 * mobile number and name. With a TOPIC extra, the device subscribes to that messaging topic and
 * saves it. The activity then opens BobHomeClassic, passing ACTION on if present, and finishes.
 */
package com.ixrelor.mconnectnz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.BobContact;
import com.ixrelor.mconnectnz.common.BobFaq;
import com.ixrelor.mconnectnz.common.HashUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.simple.JSONObject;

/**
 * MPIN login of a registered device. The proof is hashed with the customer id and the salts the
 * splash stored from checkIMEI; on success the reply is kept as the login data and the home screen
 * opens with the ACTION the splash passed on.
 */
public class BobLoginActivity extends BaseActivity {

    private EditText mpinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_login);
        ((TextView) findViewById(R.id.title)).setTypeface(AppConfig.titleFont);
        mpinField = (EditText) findViewById(R.id.mpin);
        mpinField.setTypeface(AppConfig.bodyFont);
        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setTypeface(AppConfig.buttonFont);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setting is parsed on every click, so with a setting of "4" a three-digit
                // entry only shows the alert.
                if (mpinField.getText().length() < Integer.parseInt(AppConfig.mpinLengthSetting)) {
                    showAlert("Please enter your " + AppConfig.mpinLengthSetting + " digit mPIN.");
                } else if (!requestInProgress) {
                    callService("getCustData", "doLogin");
                }
            }
        });
        // FAQ and contact details can be read before logging in.
        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BobLoginActivity.this, BobFaq.class));
            }
        });
        findViewById(R.id.contactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BobLoginActivity.this, BobContact.class));
            }
        });
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        request.put("USER_ID", AppConfig.customerId);
        // Both salts and the customer id must already be in AppConfig when Login is pressed,
        // because the proof is built from them at send time.
        request.put("HASHED_TPINPWD", HashUtils.hashConcatenated(HashUtils.doubleHash(mpinField.getText().toString(), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        // Cleared before the error check, so a typed MPIN never stays in the field after any
        // reply.
        mpinField.setText("");
        if (hasError()) {
            showAlert(getErrorMessage());
            return;
        }
        // Login data is stored before the customer id below is replaced with the reply's value.
        AppConfig.setLoginData(response);
        // The reply holds the operative accounts (FRMAC): with an ACTION the home acts on them at
        // once; without one it fetches them itself.
        AppConfig.setOperativeAccounts(getIntent().hasExtra("ACTION") ? response : null);
        AppConfig.sessionActive = true;
        // The cookie current at this reply becomes the login session.
        AppConfig.loginSession = AppConfig.sessionCookie;
        AppConfig.customerId = (String) response.get("CUST_ID");
        AppConfig.mobileNumber = (String) response.get("MOBILE_NUMBER");
        // USERDATA must be an object in the reply, because customerName is read through it.
        AppConfig.customerName = (String) ((JSONObject) response.get("USERDATA")).get("customerName");
        String topic = getIntent().getStringExtra("TOPIC");
        // A null or empty TOPIC skips the messaging subscription entirely.
        if (topic != null && !topic.isEmpty()) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                saveTopic(this, topic);
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent(this, BobHomeClassic.class);
        // ACTION is forwarded only when the splash passed one, so the home screen can tell the two
        // cases apart.
        if (getIntent().hasExtra("ACTION")) {
            intent.putExtra("ACTION", getIntent().getStringExtra("ACTION"));
        }
        startActivity(intent);
        // Finishing removes the login screen, so Back from the home screen does not return to it.
        finish();
    }
}
