/*
 * Lets a customer pick one operative account and submit a cheque book request for it after
 * entering an MPIN. onCreate fills the account spinner from AppConfig's operative accounts,
 * keeping only SBA, CAA and ODA scheme types, and Proceed validates the choice before opening the
 * MPIN dialog. The dialog's OK button or a fourth typed digit calls fetchCustomerData, which
 * passes "getCustData" and "validateService" to callService. buildRequest fills the
 * "validateService" request from the spinner text and the hashed MPIN held in mpinField.
 * handleResponse shows a session or error alert, or on success puts the reference, date and time
 * into this activity's intent and shows a ResultDialogFragment.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.Calendar;
import java.util.Iterator;

public class BobChequeBookRequest extends BaseActivity {
    TextView titleView;
    MaterialBetterSpinner accountSpinner;
    Button proceedButton, cancelButton;
    Bundle extras = null;
    /**
     * Static references set in onCreate; onResume uses activity to restore currentActivity.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Kept as fields because the text watcher, the OK button and buildRequest all reach the MPIN
     * field and dialog built in showMpinDialog; both stay null until that dialog has been shown
     * once.
     */
    EditText mpinField;
    AlertDialog mpinDialog;

    /**
     * validates the selected account and asks for the MPIN
     */
    public void checkAccountAndProceed() {

        // A false result from validateSpinner stops here, so no MPIN dialog opens without a valid
        // account choice.
        if (!validateSpinner(R.id.fromaccntSpinner, getResources().getString(com.ixrelor.mconnectnz.R.string.lblchequebookrequest_1))) {
            return;
        }
        showMpinDialog();
    }

    /**
     * fire call web method
     */
    public void fetchCustomerData(String method) {
            // Only "validateService" starts a call; any other method name is ignored. The flag is
            // cleared here and set again in handleResponse.
            if (method.equals("validateService")) {
                AppConfig.responseReceived = false;
                callService("getCustData", method);
            }
    }

    /**
     * shows the MPIN dialog
     */
    public void showMpinDialog() {
        // A new dialog and MPIN field are built on every call, replacing the ones previously held
        // in mpinField and mpinDialog.
        AlertDialog.Builder mpinAlertBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.ixrelor.mconnectnz.R.layout.mpin_dialog, null);
        mpinAlertBuilder.setView(view);
        TextView mpinLabel = (TextView) view.findViewById(com.ixrelor.mconnectnz.R.id.lblmpin);
        mpinField = (EditText) view.findViewById(com.ixrelor.mconnectnz.R.id.mpin);
        mpinLabel.setTypeface(AppConfig.bodyFont);
        mpinField.setTypeface(AppConfig.bodyFont);
        // The watcher submits on the fourth character, so the OK button is a second route to the
        // same request.
        mpinField.addTextChangedListener(new MpinWatcher(mpinField));
        mpinAlertBuilder.setPositiveButton(getResources().getString(com.ixrelor.mconnectnz.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK submits whatever has been typed, whatever its length.
                fetchCustomerData("validateService");
            }
        });

        // Cancel only lets the dialog close; no request is made.
        mpinAlertBuilder.setNegativeButton(getResources().getString(com.ixrelor.mconnectnz.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mpinDialog = mpinAlertBuilder.create();
        // Set before show so the dialog resizes for the on-screen keyboard instead of being
        // covered by it.
        mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpinDialog.show();
        styleDialog(mpinDialog, true, true);
    }

    // submits the request once four MPIN digits are entered
    private class MpinWatcher implements TextWatcher {

        /**
         * The view is kept so onTextChanged can check which field fired; only the MPIN field is
         * handled.
         */
        private View view;

        private MpinWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case com.ixrelor.mconnectnz.R.id.mpin:

                    // Fires when the text becomes exactly four characters, so typing "1234"
                    // submits on the last digit; the request is started before the dialog is
                    // dismissed, and mpinField still holds the text for buildRequest.
                    if (mpinField.getText().toString().length() == 4) {
                        fetchCustomerData("validateService");
                        mpinDialog.dismiss();
                    }
                    break;

            }

        }

    }

    /**
     * shows the request reference in a result dialog
     */
    public void showChequeBookResult(JSONObject resultmap) {
        // RefNo is expected as "id~message": refParts[0] becomes ID and refParts[1] becomes MESSAGE.
        String refNo = (String) resultmap.get("RefNo");
        String txnDate = (String) resultmap.get("TranDate");
        String refParts[] = refNo.split("~");
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        int minute = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR);
        int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
        // Indexing refParts happens inside the try, so a reply whose RefNo has no "~" leaves the
        // result dialog unshown.
        try {

            // Values reach the fragment through this activity's intent extras rather than fragment
            // arguments, so each result overwrites the extras left by the previous one.
            DialogFragment result = new ResultDialogFragment();
            String message = refParts[1];
            String id = refParts[0];
            BobChequeBookRequest.this.getIntent().putExtra("MESSAGE", message);
            BobChequeBookRequest.this.getIntent().putExtra("ID", id);
            BobChequeBookRequest.this.getIntent().putExtra("DATE", txnDate);
            // The time uses the 24 hour clock with unpadded fields, so 14:05:09 becomes "14:5:9".
            BobChequeBookRequest.this.getIntent().putExtra("TIME", hourOfDay + ":" + minute + ":" + second);
            result.show(BobChequeBookRequest.this.getFragmentManager(), "");

        } catch (Exception e) {
        }


    }

    // Method to add cheque request params
    @Override
    public JSONObject buildRequest(String method, JSONObject param) {

        // Any other method name passes param through unchanged.
        if (method.equalsIgnoreCase("validateService")) {
            param.put("METHOD_NAME", method);
            param.put("SERVICE_CODE", "CHQBKREQ");
            // Appending "" turns the spinner's Editable text into a String.
            param.put("ACNT_NUMBER", accountSpinner.getText() + "");
            // The number of books, address type and confirmation flag are sent as fixed values.
            param.put("NO_OF_BOOKS", "1");
            param.put("ADDR_TYPE", "C");
            param.put("CONFIRM_REQ", "1");
            // The MPIN is not sent as typed: it is double-hashed with the customer id and password
            // salt, and that result is hashed again with the random salt.
            param.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(mpinField.getText().toString(), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
            param.put("efields", "SERVICE_CODE:ACNT_NUMBER");
        }
        return param;
    }

    /**
     * server response handling
     */
    @Override
    public void handleResponse(String method, JSONObject resultmap) {
        try {
            // Both flags are reset first, for every method, so an error reply or an expired
            // session still marks the call as finished.
            requestInProgress = false;
            AppConfig.responseReceived = true;
            if (method.equals("validateService")) {
                if (hasError()) {

                    // On an error reply an inactive session takes priority and shows the
                    // session-expired screen instead of the server message.
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        showAlert(getErrorMessage());
                    }
                } else {

                    showChequeBookResult(resultmap);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * close activity callback
     */
    public void closeScreen(String method, String message) {
        // Both arguments are ignored; the screen simply closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_chequebook_request);

        // Any exception below is swallowed, and every step after the failing one is skipped.
        try {
            activity = this;
            context = this;
            // currentActivity is set here and set again in onResume.
            currentActivity = this;
            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);

            accountSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);

            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            titleView.setTypeface(AppConfig.titleFont);
            accountSpinner.setTypeface(AppConfig.bodyFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);

            JSONObject accountMap = (JSONObject) AppConfig.getOperativeAccounts();
            String number = "";
            int filtersize = 0;
            int index = 0;
            // Two passes over FRMAC are needed because the array must be sized before it is
            // filled: the first counts eligible accounts, the second copies their AC_NO values,
            // and both use the same SBA/CAA/ODA test so index ends equal to filtersize. For
            // example, scheme types SBA, TDA, ODA give filtersize 2 and a spinnerArray holding the
            // first and third account numbers.
            JSONArray accountsList = (JSONArray) accountMap.get("FRMAC");
            // With FRMAC missing or empty no adapter is set and the spinner stays empty.
            if (accountsList != null && accountsList.size() > 0) {
                for (Iterator j = accountsList.iterator(); j.hasNext(); ) {
                    JSONObject account = (JSONObject) j.next();
                    if (!account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("SBA")
                            && !account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("CAA")
                            && !account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("ODA"))
                        continue;
                    filtersize++;
                }

                String[] spinnerArray = new String[filtersize];

                for (Iterator j = accountsList.iterator(); j.hasNext(); ) {
                    JSONObject account = (JSONObject) j.next();
                    if (!account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("SBA")
                            && !account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("CAA")
                            && !account.get("SCHEME_TYPE").toString()
                            .equalsIgnoreCase("ODA"))
                        continue;
                    number = account.get("AC_NO").toString();
                    spinnerArray[index] = number;
                    index++;
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, spinnerArray);
                accountSpinner.setAdapter(spinnerArrayAdapter);
                // A single eligible account is preselected, so the user can press Proceed without
                // opening the list.
                if (spinnerArray.length == 1) {
                    accountSpinner.setText(spinnerArray[0]);
                }
            }


            // Selection needs no handling here; buildRequest reads the spinner's text when the
            // request is built.
            accountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                                        long id) {


                }

            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAccountAndProceed();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores currentActivity from the static reference when this screen returns to the
        // foreground, then rechecks the session.
        currentActivity = activity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
