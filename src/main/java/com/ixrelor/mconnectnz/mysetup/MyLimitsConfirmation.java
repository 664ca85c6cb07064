/*
 * Shows the pending card-limit rows and, on Proceed, sends the limits taken from the intent. Edit
 * ends with RESULT_CANCELED and sends nothing. Proceed stores the MPIN field returned by askMpin.
 * buildRequest later hashes that field's text, so it relies on Proceed having run first. A
 * successful reply shows RESP_MSG in a dialog that cannot be cancelled, so its OK is the only path
 * to RESULT_OK.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONObject;

/**
 * Confirmation of new card limits, opened by BobSetCardLimit for result with the rows in
 * AppConfig.confirmationDetails and TITLE, PAN2, LASTFILETIME60, ATMLIMIT121, POSLIMIT122, ATM, POS,
 * ECOMMERCE and CONTACTLESS. Edit returns RESULT_CANCELED; Proceed asks for the MPIN and sends
 * setdebitCardLimit, and the OK of its reply returns RESULT_OK.
 */
public class MyLimitsConfirmation extends BaseActivity {
    /**
     * mpinField is set only by askMpin on Proceed; buildRequest reads it for setdebitCardLimit.
     */
    EditText mpinField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_limits_confirmation);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("TITLE"));
        ((ListView) findViewById(android.R.id.list)).setAdapter(new ConfirmationPageAdapter(this, AppConfig.confirmationDetails, this));
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpinField = askMpin(null, "getCustData", "setdebitCardLimit");
            }
        });
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        // The intent extras are copied under the server's key names: ATM goes as WATMMode115, POS
        // as WPOSMode115, ECOMMERCE as WEcomMode115 and CONTACTLESS as WContactLess115. A missing
        // extra is put as null.
        request.put("PAN2", getIntent().getStringExtra("PAN2"));
        request.put("LASTFILETIME60", getIntent().getStringExtra("LASTFILETIME60"));
        request.put("ATMLIMIT121", getIntent().getStringExtra("ATMLIMIT121"));
        request.put("POSLIMIT122", getIntent().getStringExtra("POSLIMIT122"));
        request.put("WATMMode115", getIntent().getStringExtra("ATM"));
        request.put("WPOSMode115", getIntent().getStringExtra("POS"));
        request.put("WEcomMode115", getIntent().getStringExtra("ECOMMERCE"));
        request.put("WContactLess115", getIntent().getStringExtra("CONTACTLESS"));
        // REQTYPE L is a constant on every request sent from this screen.
        request.put("REQTYPE", "L");
        // The MPIN is first double-hashed with the customer id and the password salt, and that
        // result is hashed again with the random salt; only the final hash is sent.
        request.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(mpinField.getText().toString(), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
        request.put("efields", "CUST_ID");
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        // On error the screen stays open, so the user can try Proceed again or go back with Edit.
        if (hasError()) {
            showLastError();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(response.get("RESP_MSG").toString())
                .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).create();
        dialog.show();
        styleDialog(dialog, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from the MPIN prompt.
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
