/*
 * Changes the customer's mPIN in two service calls. Pressing Proceed, or filling the confirm field
 * to full length, runs submitMpin("validateBranchPin"). That checks all three fields and then
 * calls the service to verify the current mPIN. When that succeeds, handleResponse calls
 * submitMpin("ChangeMpin") to send the new mPIN. buildRequest fills USER_ID and a hashed mPIN for
 * each step, and handleResponse clears the fields and shows the result, or the session-expired
 * screen once the session has ended.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONObject;

public class BobAfterLoginChangeMpin extends BaseActivity {

    public static Context currentContext;
    public static Activity currentActivity;
    private Button proceedButton, cancelButton;
    private EditText oldMpinField, newMpinField, confirmMpinField;
    private TextView titleView;

    /**
     * Default length. onCreate replaces it with AppConfig.mpinLengthSetting when that setting is
     * not empty, before the length filters are built from it.
     */
    int mpinLength = 4;

    /**
     * False while a reply is handled, so that the text watchers do not submit again.
     */
    static boolean canSubmit = true;

    Bundle extras = null;

    private void requestFocus(EditText field) {
        field.requestFocus();
    }

    /**
     * Fails with an alert, and keeps focus on the new mPIN field, when it is blank or only spaces,
     * or shorter than mpinLength. On success focus moves to the confirm field.
     */
    private boolean validateNewMpin() {

        if (String.valueOf(this.newMpinField.getText()).trim().isEmpty()) {
            showAlert("New mPIN cannot be blank.");
            requestFocus(this.newMpinField);
            return false;
        }
        // Uses the untrimmed length, so spaces count. With mpinLength 4, "12 " has length 3 and
        // fails.
        if (String.valueOf(this.newMpinField.getText()).length() < this.mpinLength) {
            showAlert("Invalid New mPIN.");
            requestFocus(this.newMpinField);
            return false;
        }
        requestFocus(this.confirmMpinField);
        return true;
    }

    /**
     * The confirm value must be non-blank, at least mpinLength long and equal to the new mPIN.
     * equalsIgnoreCase differs from equals only for letters.
     */
    private boolean validateConfirmMpin() {
        if (String.valueOf(this.confirmMpinField.getText()).trim().isEmpty()) {
            showAlert("Confirm mPIN cannot be blank.");
            requestFocus(this.confirmMpinField);
            return false;
        }
        if (String.valueOf(this.confirmMpinField.getText()).length() < this.mpinLength || !String.valueOf(this.confirmMpinField.getText()).equalsIgnoreCase(String.valueOf(this.newMpinField.getText()))) {
            showAlert("Invalid Confirm mPIN.");
            requestFocus(this.confirmMpinField);
            return false;
        }
        return true;
    }

    /**
     * Same checks for the current mPIN; on success focus moves to the new mPIN field.
     */
    private boolean validateOldMpin() {

        if (String.valueOf(this.oldMpinField.getText()).trim().isEmpty()) {
            showAlert("Current mPIN cannot be blank.");
            requestFocus(this.oldMpinField);
            return false;
        }
        if (String.valueOf(this.oldMpinField.getText()).length() < this.mpinLength) {
            showAlert("Invalid Current mPIN.");
            requestFocus(this.oldMpinField);
            return false;
        }
        requestFocus(this.newMpinField);
        return true;
    }

    /**
     * validateBranchPin runs every local check before sending. ChangeMpin skips them, because
     * handleResponse calls it only after the current mPIN is accepted. Any other name sends nothing.
     */
    public void submitMpin(String methodName) {
        if (methodName.equalsIgnoreCase("validateBranchPin")) {
            if (!validateOldMpin()) {
                return;
            }
            if (!validateNewMpin()) {
                return;
            }
            if (!validateConfirmMpin()) {
                return;
            }
            // Runs only after all three checks pass. A new mPIN equal to the current one clears
            // the new and confirm fields, keeps the current mPIN and refocuses the new field.
            if (String.valueOf(this.oldMpinField.getText()).equalsIgnoreCase(String.valueOf(this.newMpinField.getText()))) {
                showAlert("Current MPin & New MPin cannot be same");
                this.newMpinField.setText("");
                this.confirmMpinField.setText("");
                requestFocus(this.newMpinField);
                return;
            }
        } else if (!methodName.equalsIgnoreCase("ChangeMpin")) {
            return;
        }
        // Reached only for validateBranchPin after every check has passed, or for ChangeMpin. It
        // sends the step named by methodName.
        callService("getCustData",methodName);
    }

    @Override
    public JSONObject buildRequest(String methodName, JSONObject params) {

        // The current mPIN goes through doubleHash with customerId and passwordSalt, then
        // hashConcatenated with randomSalt. The new mPIN gets doubleHash only, without randomSalt.
        if (methodName.equalsIgnoreCase("validateBranchPin")) {
            // Both steps put the same three keys into the params passed in and return that same
            // object. An unknown name returns params unchanged.
            params.put("METHOD_NAME", methodName);
            params.put("USER_ID", AppConfig.customerId);
            params.put("HASHED_TPINPWD", HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(this.oldMpinField.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));

        } else if (methodName.equalsIgnoreCase("ChangeMpin")) {
            params.put("METHOD_NAME", methodName);
            params.put("USER_ID", AppConfig.customerId);
            params.put("HASHED_TPINPWD", HashUtils.doubleHash(String.valueOf(this.newMpinField.getText()), AppConfig.customerId, AppConfig.passwordSalt));

        } else {
            return params;
        }
        return params;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {

        try {

            // Cleared before any branch runs and restored in finally on every path, including when
            // an exception is swallowed.
            canSubmit = false;
            // Case-sensitive match on the step name, while the ChangeMpin branch ignores case.
            if (methodName.equals("validateBranchPin")) {
                if (!hasError()) {
                        // The current mPIN was accepted, so the flow goes straight to the second
                        // step, which skips the local checks.
                        submitMpin("ChangeMpin");
                } else if (AppConfig.sessionActive) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            oldMpinField.setText("");
                            newMpinField.setText("");
                            confirmMpinField.setText("");
                            oldMpinField.requestFocus();
                        }
                    });
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equalsIgnoreCase("ChangeMpin")) {
                // Success and error both clear the fields and refocus the current mPIN, so the
                // form starts over either way.
                if (!hasError()) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            oldMpinField.setText("");
                            newMpinField.setText("");
                            confirmMpinField.setText("");
                            oldMpinField.requestFocus();
                        }
                    });
                    showAlert("mPin changed Successfully.");
                } else if (AppConfig.sessionActive) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            oldMpinField.setText("");
                            newMpinField.setText("");
                            confirmMpinField.setText("");
                            oldMpinField.requestFocus();
                        }
                    });
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            }
        } catch (Exception e) {
        } finally {
            canSubmit = true;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mpin);
        try {
            currentActivity = this;
            currentContext = this;
            // Set here as well as in onResume, so BaseActivity.currentActivity refers to this
            // screen from creation onward.
            BaseActivity.currentActivity = this;
            extras = getIntent().getExtras();
            this.titleView = (TextView) findViewById(R.id.title);
            this.oldMpinField = (EditText) findViewById(R.id.oldMpin);
            this.newMpinField = (EditText) findViewById(R.id.changeMpin);
            this.confirmMpinField = (EditText) findViewById(R.id.confirmMpin);
            this.proceedButton = (Button) findViewById(R.id.proceed);
            this.cancelButton = (Button) findViewById(R.id.cancel);
            this.titleView.setTypeface(AppConfig.titleFont);
            this.oldMpinField.setTypeface(AppConfig.bodyFont);
            this.newMpinField.setTypeface(AppConfig.bodyFont);
            this.confirmMpinField.setTypeface(AppConfig.bodyFont);
            this.proceedButton.setTypeface(AppConfig.buttonFont);
            this.cancelButton.setTypeface(AppConfig.buttonFont);
            // An empty setting keeps the default of 4. A non-numeric setting throws in parseInt,
            // and the catch then ends setup before the filters, watchers and buttons are wired.
            if (!AppConfig.mpinLengthSetting.equalsIgnoreCase("")) {
                this.mpinLength = Integer.parseInt(AppConfig.mpinLengthSetting);
            }
            // One filter array is shared by all three fields and caps each at mpinLength
            // characters. That cap lets the watchers fire on an exact length match.
            InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(this.mpinLength)};
            this.oldMpinField.setFilters(lengthFilters);
            this.newMpinField.setFilters(lengthFilters);
            this.confirmMpinField.setFilters(lengthFilters);
            this.oldMpinField.addTextChangedListener(new MpinTextWatcher(this.oldMpinField));
            this.newMpinField.addTextChangedListener(new MpinTextWatcher(this.newMpinField));
            this.confirmMpinField.addTextChangedListener(new MpinTextWatcher(this.confirmMpinField));
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Runs the same full check as completing the confirm field.
                    BobAfterLoginChangeMpin.this.submitMpin("validateBranchPin");
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes the screen without any service call.
                    BobAfterLoginChangeMpin.this.finish();
                }
            });
            // The keyboard does not open on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
        }
    }

    protected void onResume() {
        super.onResume();

        // Sets BaseActivity.currentActivity to this screen again on return, then checks the
        // session.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    // Validates a field as soon as it reaches the full mPIN length
    private class MpinTextWatcher implements TextWatcher {
        /**
         * The field this watcher was added to; its id picks the branch below.
         */
        private View view;

        private MpinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Each field triggers only when its length equals mpinLength and canSubmit is true. The
         * current and new fields run their own check, which moves focus on, while the confirm
         * field runs the full submit. For example, with mpinLength 4, typing the fourth digit into
         * confirm starts validateBranchPin.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int id = this.view.getId();
            if (id == R.id.changeMpin) {
                if (BobAfterLoginChangeMpin.this.newMpinField.getText().toString().length() == BobAfterLoginChangeMpin.this.mpinLength && canSubmit) {
                    BobAfterLoginChangeMpin.this.validateNewMpin();
                }
            } else if (id == R.id.confirmMpin) {
                if (BobAfterLoginChangeMpin.this.confirmMpinField.getText().toString().length() == BobAfterLoginChangeMpin.this.mpinLength && canSubmit) {
                    BobAfterLoginChangeMpin.this.submitMpin("validateBranchPin");
                }
            } else if (id == R.id.oldMpin) {
                if (BobAfterLoginChangeMpin.this.oldMpinField.getText().toString().length() == BobAfterLoginChangeMpin.this.mpinLength && canSubmit) {
                    BobAfterLoginChangeMpin.this.validateOldMpin();
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
