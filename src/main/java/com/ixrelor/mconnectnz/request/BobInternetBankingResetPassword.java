/*
 * Screen for asking for an internet banking password reset on one of the user's savings or current
 * accounts. onCreate binds the views and then fills the account list from AppConfig's operative
 * accounts. Picking an account clears the form and calls the chkIntetbkpwReset service, and
 * handleResponse passes the reply to populateCustomerData, which fills the read-only customer and
 * branch fields. Proceed checks the three selections, shows a disclaimer naming the base branch,
 * and on OK writes label and value rows into the shared AppConfig.confirmationDetails list before
 * opening FundTrfConfirmation with the request codes as extras. When that screen returns, the list
 * is cleared, and on RESULT_OK this screen also closes.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;

public class BobInternetBankingResetPassword extends BaseActivity {

    /**
     * Set to this instance in onCreate. It is used as the Intent context, as the thread target in
     * handleResponse, and is copied into BaseActivity.currentActivity on resume.
     */
    public static Activity currentActivity;
    MaterialBetterSpinner accountSpinner, passwordTypeSpinner, resetReasonSpinner;
    EditText cbsCustomerIdField, branchField, customerNameField, customerTypeField;
    TextView titleView;
    Button proceedButton, cancelButton;
    /**
     * Display texts only. The item listeners turn the chosen text into the short code that is
     * actually sent.
     */
    String[] passwordTypeOptions = {"Login or Sign on password", "Transaction password", "Both"};
    String[] resetReasonOptions = {"Forgot Password", "Old Password not legible", "Password Not received", "Others"};
    /**
     * One of "V", "T" or "B", sent as the PASSWORD_TYPE extra. It is "" before a pick and after
     * clearInputs.
     */
    String passwordType = "";
    /**
     * One of "FOR", "OLD", "PWD" or "OTH", sent as the RESET_REASON extra. It is "" before a pick
     * and after clearInputs.
     */
    String resetReason = "";
    String branchName = "";
    /**
     * Raw code from the reply, not the "R- Retail" text shown. It is null until a reply carries
     * CUSTOMER_TYPE, and it is passed as the CUSTOMER_TYPE extra.
     */
    String customerType;
    String solId = "";

    /**
     * Must run after setContentView and before loadAccountNumbers, because both look up or use the
     * views found here.
     */
    private void initViews() {
        accountSpinner = findViewById(R.id.AccountSpinner);
        cbsCustomerIdField = findViewById(R.id.cbsCustomerID);
        customerTypeField = findViewById(R.id.customerTypeSpinner);
        passwordTypeSpinner = findViewById(R.id.passwordTypeSpinner);
        resetReasonSpinner = findViewById(R.id.resetReasonSpinner);
        customerNameField = findViewById(R.id.customerName);
        branchField = findViewById(R.id.brach);
        titleView = findViewById(R.id.title);
        proceedButton = findViewById(R.id.proceed);
        cancelButton = findViewById(R.id.cancel);

        titleView.setTypeface(AppConfig.titleFont);
        proceedButton.setTypeface(AppConfig.buttonFont);
        cancelButton.setTypeface(AppConfig.buttonFont);
        accountSpinner.setTypeface(AppConfig.bodyFont);
        customerTypeField.setTypeface(AppConfig.bodyFont);
        passwordTypeSpinner.setTypeface(AppConfig.bodyFont);
        resetReasonSpinner.setTypeface(AppConfig.bodyFont);
        customerNameField.setTypeface(AppConfig.bodyFont);
        branchField.setTypeface(AppConfig.bodyFont);
        cbsCustomerIdField.setTypeface(AppConfig.bodyFont);

        // A null key listener stops typing, so these four fields only ever show values set from
        // the service reply.
        branchField.setKeyListener(null);
        customerTypeField.setKeyListener(null);
        customerNameField.setKeyListener(null);
        cbsCustomerIdField.setKeyListener(null);

        ArrayAdapter<String> passwordTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, passwordTypeOptions);
        passwordTypeSpinner.setAdapter(passwordTypeAdapter);

        passwordTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The code is taken from the shown text, so these literals must match
                // passwordTypeOptions (case is ignored). Until an item is picked, passwordType
                // is "".
                if (passwordTypeSpinner.getText().toString().equalsIgnoreCase("Login or Sign on password")) {
                    passwordType = "V";
                } else if (passwordTypeSpinner.getText().toString().equalsIgnoreCase("Transaction password")) {
                    passwordType = "T";
                } else if (passwordTypeSpinner.getText().toString().equalsIgnoreCase("Both")) {
                    passwordType = "B";
                }
            }
        });

        ArrayAdapter<String> resetReasonAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, resetReasonOptions);
        resetReasonSpinner.setAdapter(resetReasonAdapter);

        resetReasonSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // As with password type, the code comes from the shown text, so these literals
                // must match resetReasonOptions. For example, picking "Old Password not legible"
                // sets resetReason to "OLD".
                if (resetReasonSpinner.getText().toString().equalsIgnoreCase("Forgot Password")) {
                    resetReason = "FOR";
                } else if (resetReasonSpinner.getText().toString().equalsIgnoreCase("Old Password not legible")) {
                    resetReason = "OLD";
                } else if (resetReasonSpinner.getText().toString().equalsIgnoreCase("Password Not received")) {
                    resetReason = "PWD";
                } else if (resetReasonSpinner.getText().toString().equalsIgnoreCase("Others")) {
                    resetReason = "OTH";
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndContinue();
            }
        });
    }

    /**
     * Checks the shown text rather than the stored codes, in a fixed order, and alerts only the
     * first empty one. For example, with no account chosen, the password type is not checked.
     */
    private void validateAndContinue() {

        if (accountSpinner.getText().toString().equalsIgnoreCase("")) {
            showAlert("Please select account number");
        } else if (passwordTypeSpinner.getText().toString().equalsIgnoreCase("")) {
            showAlert("Please select password type");
        } else if (resetReasonSpinner.getText().toString().equalsIgnoreCase("")) {
            showAlert("Please select reason for password reset");
        } else {
            // branchName is "" until a reply has carried BRN_NAME, so the message can end in " - "
            // with no name.
            String message = "The Sign-on and Transaction Passwords for Internet Banking will be delivered to your Base Branch " +
                    " - " + branchName;
            showDisclaimer(message);
        }
    }

    /**
     * Makes two passes over FRMAC: the first counts SBA and CAA entries to size the array, and the
     * second fills it in the same order. For example, entries of type SBA, TDA and CAA give a
     * two-item list of the first and third AC_NO. If FRMAC is missing or empty, no adapter or
     * listener is set, so validation stops at the account prompt. An entry without SCHEME_TYPE
     * throws, and onCreate's catch swallows it.
     */
    public void loadAccountNumbers() {
        final JSONObject accountData = (JSONObject) AppConfig.getOperativeAccounts();
        JSONArray frmData = (JSONArray) accountData.get("FRMAC");
        if (frmData != null && frmData.size() > 0) {
            int count = 0;
            // counting savings and current accounts for list size
            for (Object fromObject : frmData) {
                HashMap fromItem = (JSONObject) fromObject;
                if (fromItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                        || fromItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")) {
                    count += 1;
                }
            }
            String[] fromAccountNumbers = new String[count];
            int index = 0;
            for (Object fromObject : frmData) {
                HashMap fromItem = (JSONObject) fromObject;
                // Finding savings or current account
                if (fromItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                        || fromItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")) {
                    // Constructing the List
                    fromAccountNumbers[index] = fromItem.get("AC_NO").toString();
                    index++;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, fromAccountNumbers);
            accountSpinner.setAdapter(adapter);

            accountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    // Clears first so the fields and choices from the previously picked account do
                    // not stay while the new reply is awaited. The second argument is the type
                    // that buildRequest and handleResponse match on.
                    clearInputs();
                    callService("getCustData", "chkIntetbkpwReset");
                }
            });
        }
    }

    /**
     * Also resets the two spinners and their codes, so the user must choose password type and
     * reason again after each account change.
     */
    private void clearInputs() {
        cbsCustomerIdField.setText("");
        branchField.setText("");
        customerNameField.setText("");
        customerTypeField.setText("");
        passwordTypeSpinner.setText("");
        resetReasonSpinner.setText("");
        passwordType = "";
        resetReason = "";
    }

    /**
     * Each key is optional, and a missing key leaves its field as it was. Customer type codes
     * other than R or C are stored in customerType, but the shown field is left unchanged.
     */
    private void populateCustomerData(JSONObject responseMap) {
        if (responseMap != null) {
            if (responseMap.containsKey("CUSTOMER_NAME")) {
                customerNameField.setText(responseMap.get("CUSTOMER_NAME").toString());
            }
            if (responseMap.containsKey("CUST_ID")) {
                cbsCustomerIdField.setText(responseMap.get("CUST_ID").toString());
            }
            if (responseMap.containsKey("CUSTOMER_TYPE")) {
                customerType = responseMap.get("CUSTOMER_TYPE").toString();
                if (customerType.equalsIgnoreCase("R")) {
                    customerTypeField.setText("R- Retail");
                } else if (customerType.equalsIgnoreCase("C")) {
                    customerTypeField.setText("C- Corporate");
                }
            }
            if (responseMap.containsKey("BRN_NAME")) {
                branchName = responseMap.get("BRN_NAME").toString();
            }
            if (responseMap.containsKey("SOLID")) {
                solId = responseMap.get("SOLID").toString();
            }
            // Written even when both keys are missing. For example, BRN_NAME "Main" with SOLID
            // "0123" shows "Main (0123)", while with no values yet it shows " ()".
            branchField.setText(branchName + " (" + solId + ")");
        }
    }

    public void showDisclaimer(final String message) {
        try {
            final Activity activity = this;
            // The dialog is built on the UI thread, so showDisclaimer can be called from any
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getResources().getString(R.string.lbldesclaimer));
                    builder.setMessage(message);
                    // Not cancelable, so the only way out is OK, which always goes on to
                    // openConfirmation.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openConfirmation();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    styleDialog(alert, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    private void openConfirmation() {

        // Cleared first so rows left by an earlier flow do not show on the confirmation screen.
        AppConfig.confirmationDetails.clear();
        // Seven rows are added in display order, each with a KEY label from resources and a DESC
        // holding the shown text. The password type and reason rows therefore show the full
        // wording, while the extras below carry the codes.
        HashMap<String, String> accountRow = new HashMap<String, String>();
        accountRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset1));
        accountRow.put("DESC", String.valueOf(accountSpinner.getText()));
        AppConfig.confirmationDetails.add(accountRow);

        HashMap<String, String> customerIdRow = new HashMap<String, String>();
        customerIdRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset2));
        customerIdRow.put("DESC", cbsCustomerIdField.getText().toString());
        AppConfig.confirmationDetails.add(customerIdRow);

        HashMap<String, String> branchRow = new HashMap<String, String>();
        branchRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset3));
        branchRow.put("DESC", branchField.getText().toString());
        AppConfig.confirmationDetails.add(branchRow);

        HashMap<String, String> customerNameRow = new HashMap<String, String>();
        customerNameRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset4));
        customerNameRow.put("DESC", customerNameField.getText().toString());
        AppConfig.confirmationDetails.add(customerNameRow);

        HashMap<String, String> customerTypeRow = new HashMap<String, String>();
        customerTypeRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset5));
        customerTypeRow.put("DESC", customerTypeField.getText().toString());
        AppConfig.confirmationDetails.add(customerTypeRow);

        HashMap<String, String> passwordTypeRow = new HashMap<String, String>();
        passwordTypeRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset6));
        passwordTypeRow.put("DESC", passwordTypeSpinner.getText().toString());
        AppConfig.confirmationDetails.add(passwordTypeRow);

        HashMap<String, String> resetReasonRow = new HashMap<String, String>();
        resetReasonRow.put("KEY", getResources().getString(R.string.lblInternetBankingPasswordreset7));
        resetReasonRow.put("DESC", resetReasonSpinner.getText().toString());
        AppConfig.confirmationDetails.add(resetReasonRow);

        Intent intent = new Intent(currentActivity, FundTrfConfirmation.class);
        intent.putExtra("TYPE", "INETPWRST");
        intent.putExtra("TITLE", titleView.getText().toString());
        intent.putExtra("AC_NUM", accountSpinner.getText().toString());
        intent.putExtra("CBS_CUSTOMER_ID", cbsCustomerIdField.getText().toString());
        intent.putExtra("SOL_ID", solId);
        intent.putExtra("CUSTOMER_NAME", customerNameField.getText().toString());
        intent.putExtra("CUSTOMER_TYPE", customerType);
        intent.putExtra("PASSWORD_TYPE", passwordType);
        intent.putExtra("RESET_REASON", resetReason);
        // Request code 15 is the value onActivityResult matches to clear the rows and, on success,
        // finish.
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_internet_banking_reset_password);
        // currentActivity is set before initViews, because the listeners and later replies reach
        // the activity through it.
        try {
            currentActivity = this;
            initViews();
            loadAccountNumbers();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    @Override
    public JSONObject buildRequest(String type, JSONObject request) {
        // Only this type is filled in: the method name, the logged-in AppConfig.customerId and the
        // account text chosen in the spinner. Any other type comes back unchanged.
        if (type.equalsIgnoreCase("chkIntetbkpwReset")) {
            request.put("METHOD_NAME", type);
            request.put("CUST_ID", AppConfig.customerId);
            request.put("ACC_NUM", accountSpinner.getText().toString());
        }
        return request;
    }

    @Override
    public void handleResponse(String type, final JSONObject responseMap) {
        try {
            // Cleared before any branch, so a new request can be made even after an error reply.
            requestInProgress = false;
            if (type.equals("chkIntetbkpwReset")) {
                if (hasError()) {
                    // An error with an inactive session shows the session-expired prompt, while
                    // any other error shows the server's message.
                    if (!AppConfig.sessionActive)
                        showSessionExpired("Session expired! please login again");
                    else
                        showAlert(getErrorMessage());

                } else {
                    // Posted to the UI thread because populateCustomerData changes views.
                    currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            populateCustomerData(responseMap);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the request went through, so the rows are dropped and this screen
        // closes. On RESULT_CANCELED the rows are dropped but the form stays open for changes.
        if (requestCode == 15) {
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }
}
