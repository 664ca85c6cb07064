/*
 * Runs the Aadhaar seeding screen. It lists eligible operative accounts, checks that the Aadhaar
 * number matches its confirmation entry, then asks for an MPIN in a dialog. The request is sent
 * when the user presses OK or types the fourth MPIN character. requestService sets
 * AppConfig.serviceIdle to false and calls callService with the "validateService" method name, and
 * buildRequest and handleResponse both switch on that name. On success, showConfirmation passes
 * the reference, message, date and time through this activity's intent extras to a
 * ResultDialogFragment.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BobAadhaarSeed extends BaseActivity {

    /**
     * Lists only eligible account numbers, and its current text is sent as ACNT_NUMBER.
     */
    MaterialBetterSpinner accountSpinner;
    Bundle extras = null;
    /**
     * mpinEdit is replaced each time showMpinDialog inflates a new dialog, so buildRequest reads
     * the MPIN from the most recently shown dialog.
     */
    EditText aadhaarEdit, confirmAadhaarEdit, mpinEdit;
    TextView titleView;
    Button proceedButton, cancelButton;
    /**
     * Kept as a field so the MPIN watcher can dismiss the dialog after it submits.
     */
    androidx.appcompat.app.AlertDialog pinDialog;
    /**
     * Set in onCreate, and onResume copies currentActivity back into BaseActivity.currentActivity
     * so shared base helpers point at this screen whenever it returns to the front.
     */
    public static Context currentContext;
    public static Activity currentActivity;

    @Override
    public void handleResponse(String method, JSONObject responseMap) {
        try {
            // Both flags are cleared before any branching, so an exception later in this method
            // still leaves the screen able to send another request.
            requestInProgress = false;
            AppConfig.serviceIdle = true;
            if (method.equals("validateService")) {
                // An error while AppConfig.sessionActive is false is treated as an expired
                // session. Any other error shows the server's message.
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        showAlert(getErrorMessage());
                    }
                } else {
                    showConfirmation(responseMap);
                }
            }
        } catch (Exception e) {

        }
    }



    /**
     * The checks run in order and stop at the first failure, so only one alert is shown per press.
     * The MPIN dialog opens only when the account, both Aadhaar fields and their match all pass.
     */
    public void submitForm(){
        if (!validateSpinner(R.id.accountSpinner, getResources().getString(R.string.lblaadhaarseeding_1))) {
            return;
        } else if (!validateField(R.id.aadhaarno, getResources().getString(R.string.lblaadhaarseeding_2), true, 12)) {
            return;
        } else if (!validateField(R.id.confaadhaarno, getResources().getString(R.string.lblaadhaarseeding_3), true, 12)) {
            return;
        } else if (!String.valueOf(confirmAadhaarEdit.getText()).equalsIgnoreCase(String.valueOf(aadhaarEdit.getText()))) {
            showAlert("Invalid " + getResources().getString(R.string.lblaadhaarseeding_2));
            return;
        } else {
            showMpinDialog();
        }

    }

    public void requestService(String method) {
        // Any other method name does nothing, so no request is sent and serviceIdle stays
        // unchanged.
        if (method.equals("validateService")) {
            // Marked busy until handleResponse sets it back to idle.
            AppConfig.serviceIdle = false;
            callService("getCustData", method);
        }
    }

    public void showMpinDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BobAadhaarSeed.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.mpin_dialog, null);
        builder.setView(dialogView);

        TextView mpinTitle = (TextView) dialogView.findViewById(R.id.lblmpin);
        mpinEdit = (EditText) dialogView.findViewById(R.id.mpin);

        mpinTitle.setTypeface(AppConfig.bodyFont);
        mpinEdit.setTypeface(AppConfig.bodyFont);
        // Lets a 4-character MPIN submit without pressing OK.
        mpinEdit.addTextChangedListener(new BobAadhaarSeed.MpinAutoSubmitWatcher(mpinEdit));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestService("validateService");
            }
        });

        // The listener is empty, so Cancel only closes the dialog and no request is sent.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        pinDialog = builder.create();
        // Resizes the dialog window so the soft keyboard does not cover the MPIN field.
        pinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pinDialog.show();
        // Called after show(), because an AlertDialog creates its buttons and views only when it
        // is shown.
        styleDialog(pinDialog, true, true);
    }
    /**
     * If RefNo is missing, the split throws and the exception reaches handleResponse's catch. If
     * RefNo has no '~', refParts[1] throws inside the try below, and the dialog is not shown.
     */
    public void showConfirmation(JSONObject responseMap) {
        String tranDate = (String) responseMap.get("TranDate");
        // RefNo carries the reference id and the message, separated by '~'
        String[] refParts = ((String) responseMap.get("RefNo")).split("~");
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        int minute = now.get(Calendar.MINUTE);
        now.get(Calendar.HOUR);
        // The time uses the 24-hour clock without zero padding, so 09:05:03 becomes "9:5:3".
        int hour = now.get(Calendar.HOUR_OF_DAY);
        try {
            DialogFragment statusDialog = new ResultDialogFragment();
            // The values travel through this activity's intent extras, not fragment arguments, so
            // they replace any earlier extras with the same keys.
            getIntent().putExtra("MESSAGE", refParts[1]);
            getIntent().putExtra("ID", refParts[0]);
            getIntent().putExtra("DATE", tranDate);
            getIntent().putExtra("TIME", hour + ":" + minute + ":" + second);
            statusDialog.show(getFragmentManager(), "");
        } catch (Exception e) {

        }
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject serviceRequest) {
        if (method.equalsIgnoreCase("validateService")) {
            // Sets request fields only for validateService. For any other method the request
            // object is returned unchanged.
            serviceRequest.put("METHOD_NAME", method);
            serviceRequest.put("SERVICE_CODE", "AADHAR");
            serviceRequest.put("ACNT_NUMBER", String.valueOf(accountSpinner.getText()));
            serviceRequest.put("AADHAR_NUMBER", String.valueOf(aadhaarEdit.getText()));
            serviceRequest.put("CONFIRM_REQ", "1");
            // The typed MPIN is double-hashed with the customer id and password salt, and that
            // result is hashed together with the random salt, so the plain MPIN is never placed in
            // the request.
            serviceRequest.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(mpinEdit.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
            serviceRequest.put("efields", "SERVICE_CODE:ACNT_NUMBER");
        }
        return serviceRequest;
    }

    /**
     * Ignores both arguments and only closes the screen.
     */
    public void closeScreen(String result, String message) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_aadhaar_seed);
        // All setup runs inside one try with an empty catch, so a failure, such as missing account
        // data, stops setup silently at that point.
        try {
            currentActivity = this;
            currentContext = this;
            BaseActivity.currentActivity = this;

            extras = getIntent().getExtras();

            titleView = (TextView) findViewById(R.id.title);
            accountSpinner = (MaterialBetterSpinner) findViewById(R.id.accountSpinner);
            aadhaarEdit = (EditText) findViewById(R.id.aadhaarno);
            confirmAadhaarEdit = (EditText) findViewById(R.id.confaadhaarno);
            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            titleView.setTypeface(AppConfig.titleFont);
            accountSpinner.setTypeface(AppConfig.bodyFont);
            aadhaarEdit.setTypeface(AppConfig.bodyFont);
            confirmAadhaarEdit.setTypeface(AppConfig.bodyFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);

            // FRMAC holds the accounts. If the list is missing or empty, the spinner gets no
            // adapter.
            ArrayList accounts = (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");
            if (accounts != null && accounts.size() > 0) {
                // only savings, current and overdraft accounts can be seeded
                int eligibleCount = 0;
                // Two passes are made, first to count the eligible accounts and then to fill an
                // array of exactly that size. For example, SBA, CAA and one account of another
                // type give an array of 2.
                for (Object item : accounts) {
                    HashMap account = (JSONObject) item;
                    // An account without SCHEME_TYPE throws here, and the outer catch stops the
                    // rest of setup, including the button listeners.
                    if (account.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                            || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                            || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                        eligibleCount++;
                    }
                }
                String[] accountNumbers = new String[eligibleCount];
                int index = 0;
                for (Object item : accounts) {
                    HashMap account = (JSONObject) item;
                    if (account.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                            || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                            || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                        accountNumbers[index] = account.get("AC_NO").toString();
                        index++;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, accountNumbers);
                accountSpinner.setAdapter(adapter);
                // Preselects only when the full list has exactly one account and that account is
                // eligible. A single account of another scheme type leaves the spinner empty.
                if (accounts.size() == 1 && accountNumbers.length > 0) {
                    accountSpinner.setText(accountNumbers[0]);
                }
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });

        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        // Re-registers this screen with BaseActivity and checks the session each time the screen
        // returns to the front.
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    // Submits the request as soon as a 4 digit MPIN has been entered
    private class MpinAutoSubmitWatcher implements TextWatcher {

        private View view;

        /**
         * The watched view is kept so onTextChanged can check which field changed.
         */
        private MpinAutoSubmitWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change that leaves exactly 4 characters. This includes deleting from
            // 5 down to 4, not only typing the fourth character.
            if (view.getId() == R.id.mpin && mpinEdit.getText().toString().length() == 4) {
                requestService("validateService");
                pinDialog.dismiss();
            }
        }

        public void afterTextChanged(Editable s) {
        }

    }
}
