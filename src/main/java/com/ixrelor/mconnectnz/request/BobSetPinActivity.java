/*
 * Takes a new PIN typed twice and returns it to the activity that opened it. Both fields must pass
 * validateField before they are compared. A mismatch shows an alert and keeps the screen open. A
 * match finishes with RESULT_OK and the PIN extra. Cancel finishes without a result, so the caller
 * receives RESULT_CANCELED. The screen makes no server calls, so buildRequest and handleResponse
 * do nothing.
 */
package com.ixrelor.mconnectnz.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * The new card PIN of the green PIN flow, opened by BobGreenpin for result: the PIN typed twice
 * goes back as the PIN extra with RESULT_OK.
 */
public class BobSetPinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pin);
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = ((EditText) findViewById(R.id.pin)).getText().toString();
                // The short-circuit skips validating the confirm field once the PIN field fails.
                if (!validateField(R.id.pin, getString(R.string.new_pin), true, 4)
                        || !validateField(R.id.confirmPin, getString(R.string.confirm_pin), true, 4)) {
                    return;
                }
                // The comparison is exact, so a trailing space in either field counts as a
                // mismatch.
                if (!pin.equals(((EditText) findViewById(R.id.confirmPin)).getText().toString())) {
                    showAlert(getString(R.string.pin_mismatch));
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("PIN", pin));
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is made, so Android delivers RESULT_CANCELED with no data.
                finish();
            }
        });
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
