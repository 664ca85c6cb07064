/*
 * Lets a customer ask to register for internet banking: they pick one of their accounts, review
 * customer details the server fills in, enter three preferred user IDs and a profile type, and
 * move on to a confirmation screen. onCreate binds the views and fills the account dropdown from
 * AppConfig's operative accounts. Picking an account clears the form and calls the service;
 * handleResponse passes the reply to populateForm on the UI thread. Proceed runs validateForm,
 * which shows an alert or a disclaimer whose OK button fills the shared
 * AppConfig.confirmationDetails rows and starts FundTrfConfirmation. The string fields that
 * populateForm fills are read later by proceedToConfirmation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Registration screen built on BaseActivity; its buildRequest and handleResponse overrides both
 * branch on the method name string "chkIntetbkReg".
 */
public class BobInternetBankingRegistration extends BaseActivity {
    /**
     * The fields from phoneField to cbsCustomerIdField are filled by populateForm and made
     * read-only in bindViews, while the three choices, the user ID and the two names are typed by
     * the user.
     */
    EditText phoneField, emailField, addressField, branchField, customerNameField, customerTypeField,
            cbsCustomerIdField, choice1Field, choice2Field, choice3Field, userIdField, firstNameField, lastNameField;
    MaterialBetterSpinner accountSpinner, genderSpinner,
            profileTypeSpinner;
    /**
     * The dropdown lists these in array order, and the listener in bindViews matches the chosen
     * text against these same strings to set profileType to "V" or "T".
     */
    String[] profileTypeOptions = new String[]{"View Only", "Transaction Rights"};
    /**
     * The gender listener maps these labels to "M", "F" and "O" by text, so any new label here
     * also needs a branch there.
     */
    String[] genderOptions = new String[]{"Male", "Female", "Other"};
    Button cancelButton, proceedButton;
    LinearLayout sec1Layout, useridChoiceLayout;
    TextView titleView, userIdChoiceView;
    /**
     * Static reference to the live screen. It is used as the context for the confirmation intent
     * and to post UI work from handleResponse.
     */
    public static Activity instance;

    /**
     * Codes chosen by the dropdown listeners; each stays "" until an item is picked, and that is
     * the value sent in the intent extras.
     */
    String profileType = "", gender = "";

    /**
     * Filled from the service reply in populateForm and sent as extras by proceedToConfirmation.
     * clearForm does not reset them, so a key missing from a later reply leaves the value from the
     * earlier account.
     */
    String address1 = "", address2 = "", solId = "", customerName = "", stateCode = "", stateName = "", city = "", cityName = "",
            country = "", countryCode = "", pincode = "", pendingValue = "", branchName = "", customerType = "";

    /**
     * Must run after setContentView, because it looks up every view by id. It then makes the
     * server-filled fields read-only, applies the app fonts, hides the corporate section and wires
     * the dropdowns and buttons.
     */
    private void bindViews() {
        //Binding views
        instance = BobInternetBankingRegistration.this;
        titleView = ((TextView) findViewById(R.id.title));
        userIdChoiceView = ((TextView) findViewById(R.id.tvUseridChoice));
        accountSpinner = ((MaterialBetterSpinner) findViewById(R.id.AccountSpinner));
        profileTypeSpinner = ((MaterialBetterSpinner) findViewById(R.id.profileTypeSpinner));
        customerTypeField = ((EditText) findViewById(R.id.customerTypeSpinner));
        cbsCustomerIdField = ((EditText) findViewById(R.id.cbsCustomerID));
        branchField = ((EditText) findViewById(R.id.brach));
        emailField = ((EditText) findViewById(R.id.emailID));
        addressField = ((EditText) findViewById(R.id.address));
        phoneField = ((EditText) findViewById(R.id.phoneNumber));
        sec1Layout = ((LinearLayout) findViewById(R.id.sec1Layout));
        useridChoiceLayout = ((LinearLayout) findViewById(R.id.useridchoiceLayout));
        genderSpinner = ((MaterialBetterSpinner) findViewById(R.id.genderTypeSPinner));
        choice1Field = ((EditText) findViewById(R.id.choice1));
        choice2Field = ((EditText) findViewById(R.id.choice2));
        choice3Field = ((EditText) findViewById(R.id.choice3));
        userIdField = ((EditText) findViewById(R.id.userID));
        firstNameField = ((EditText) findViewById(R.id.firstName));
        lastNameField = ((EditText) findViewById(R.id.lastName));
        customerNameField = ((EditText) findViewById(R.id.customerName));
        proceedButton = ((Button) findViewById(R.id.proceed));
        cancelButton = ((Button) findViewById(R.id.cancel));

        // With no key listener the view still shows text and a spinner still opens its list, but
        // the user cannot type into it.
        accountSpinner.setKeyListener(null);
        customerTypeField.setKeyListener(null);
        profileTypeSpinner.setKeyListener(null);
        cbsCustomerIdField.setKeyListener(null);
        branchField.setKeyListener(null);
        emailField.setKeyListener(null);
        phoneField.setKeyListener(null);
        addressField.setKeyListener(null);
        customerNameField.setKeyListener(null);

        titleView.setTypeface(AppConfig.titleFont);
        proceedButton.setTypeface(AppConfig.buttonFont);
        cancelButton.setTypeface(AppConfig.buttonFont);
        userIdChoiceView.setTypeface(AppConfig.buttonFont);
        accountSpinner.setTypeface(AppConfig.bodyFont);
        cbsCustomerIdField.setTypeface(AppConfig.bodyFont);
        customerTypeField.setTypeface(AppConfig.bodyFont);
        profileTypeSpinner.setTypeface(AppConfig.bodyFont);
        branchField.setTypeface(AppConfig.bodyFont);
        emailField.setTypeface(AppConfig.bodyFont);
        phoneField.setTypeface(AppConfig.bodyFont);
        choice1Field.setTypeface(AppConfig.bodyFont);
        choice2Field.setTypeface(AppConfig.bodyFont);
        choice3Field.setTypeface(AppConfig.bodyFont);
        userIdField.setTypeface(AppConfig.bodyFont);
        firstNameField.setTypeface(AppConfig.bodyFont);
        lastNameField.setTypeface(AppConfig.bodyFont);
        addressField.setTypeface(AppConfig.bodyFont);
        customerNameField.setTypeface(AppConfig.bodyFont);

        // The corporate-only section stays hidden until populateForm sees customer type "C".
        sec1Layout.setVisibility(View.GONE);

        ArrayAdapter<String> profileTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, profileTypeOptions);
        profileTypeSpinner.setAdapter(profileTypeAdapter);
        profileTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is read from the displayed text rather than from position, so these
                // literals must match profileTypeOptions exactly.
                if (profileTypeSpinner.getText().toString().equalsIgnoreCase("Transaction Rights")) {
                    profileType = "T";
                } else if (profileTypeSpinner.getText().toString().equalsIgnoreCase("View Only")) {
                    profileType = "V";
                }
            }
        });

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, genderOptions);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (genderSpinner.getText().toString().equalsIgnoreCase("Male")) {
                    gender = "M";
                } else if (genderSpinner.getText().toString().equalsIgnoreCase("Female")) {
                    gender = "F";
                } else if (genderSpinner.getText().toString().equalsIgnoreCase("Other")) {
                    gender = "O";
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BobInternetBankingRegistration.this.finish();
            }
        });

        // Proceed only validates; the request itself goes out from the confirmation screen that is
        // started later.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateForm();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is reported through showAlert. If
     * every check passes, the disclaimer is shown and the early return skips the alert. For
     * example, with choices "abcdef", "ABCDEF" and "ghijkl", all three pass the length checks, but
     * equalsIgnoreCase finds choice 1 equal to choice 2, so the user sees "No 2 choices should be
     * of same".
     */
    private void validateForm() {
        String status = "";

        if (accountSpinner.getText().toString().isEmpty()) {
            status = "Please select account number";
        } else if (customerTypeField.getText().toString().equalsIgnoreCase("C- Corporate") && genderSpinner.getText().toString().isEmpty()) {
            status = "Please select gender";
        } else if (choice1Field.getText().toString().isEmpty() || choice1Field.getText().toString().length() < 6) {
            status = "Please enter choice 1 minimum of 6 characters";
        } else if (choice2Field.getText().toString().isEmpty() || choice2Field.getText().toString().length() < 6) {
            status = "Please enter choice 2 minimum of 6 characters";
        } else if (choice3Field.getText().toString().isEmpty() || choice3Field.getText().toString().length() < 6) {
            status = "Please enter choice 3 minimum of 6 characters";
        } else if (choice1Field.getText().toString().equalsIgnoreCase(choice2Field.getText().toString())
                || choice1Field.getText().toString().equalsIgnoreCase(choice3Field.getText().toString())
                || choice2Field.getText().toString().equalsIgnoreCase(choice3Field.getText().toString())) {
            status = "No 2 choices should be of same";
        } else if (customerTypeField.getText().toString().equalsIgnoreCase("C- Corporate") && userIdField.getText().toString().length() < 6) {
            status = "User ID should be minimum of 6 characters";
        } else if (customerTypeField.getText().toString().equalsIgnoreCase("C- Corporate") && firstNameField.getText().toString().isEmpty()) {
            status = "Please enter first name";
        } else if (customerTypeField.getText().toString().equalsIgnoreCase("C- Corporate") && lastNameField.getText().toString().isEmpty()) {
            status = "Please enter last name";
        } else if (profileTypeSpinner.getText().toString().isEmpty()) {
            status = "Please select profile type";
        } else {
            // branchName holds BRN_NAME from the latest reply, or "" if no reply has supplied it.
            showDisclaimer("The Sign-on and Transaction Passwords for Internet Banking will be delivered to your Base Branch  - " + branchName);
            return;
        }
        showAlert(status);
    }

    /**
     * Runs before each lookup so values from a previously selected account do not stay on screen
     * while the new reply is pending. It leaves the account and gender dropdowns, gender and the
     * parsed string fields as they are.
     */
    private void clearForm() {
        cbsCustomerIdField.setText("");
        branchField.setText("");
        emailField.setText("");
        phoneField.setText("");
        customerTypeField.setText("");
        choice1Field.setText("");
        choice2Field.setText("");
        choice3Field.setText("");
        userIdField.setText("");
        firstNameField.setText("");
        lastNameField.setText("");
        profileTypeSpinner.setText("");
        profileType = "";
        addressField.setText("");
        customerNameField.setText("");
    }

    /**
     * Only keys present in the reply are copied, and any absent key leaves the current field or
     * string value unchanged. A null reply changes nothing. The address field is rebuilt at the
     * end from the stored parts whether or not their keys arrived.
     */
    private void populateForm(JSONObject responseMap) {
        if (responseMap != null) {
            if (responseMap.containsKey("EMAIL_ID")) {
                emailField.setText(responseMap.get("EMAIL_ID").toString());
            }
            if (responseMap.containsKey("CUSTOMER_TYPE")) {
                // The raw code is kept for the CUSTOMER_TYPE extra, while the field shows a
                // readable label.
                customerType = responseMap.get("CUSTOMER_TYPE").toString();

                // Only "R" and "C" change the layout; any other code still sets customerType but
                // leaves the label and section visibility as they were.
                if (responseMap.get("CUSTOMER_TYPE").toString().equalsIgnoreCase("R")) {
                    customerTypeField.setText("R- Retail");
                    userIdChoiceView.setText("Preferred User ID Choices");
                    sec1Layout.setVisibility(View.GONE);
                    genderSpinner.setVisibility(View.GONE);
                } else if (responseMap.get("CUSTOMER_TYPE").toString().equalsIgnoreCase("C")) {
                    customerTypeField.setText("C- Corporate");
                    userIdChoiceView.setText("Preferred Corporate ID Choices");
                    sec1Layout.setVisibility(View.VISIBLE);
                    genderSpinner.setVisibility(View.VISIBLE);
                }
            }
            if (responseMap.containsKey("MOBILE_NO")) {
                phoneField.setText(responseMap.get("MOBILE_NO").toString());
            }
            if (responseMap.containsKey("ADDLINE1")) {
                address1 = responseMap.get("ADDLINE1").toString();
            }
            if (responseMap.containsKey("ADDLINE2")) {
                address2 = responseMap.get("ADDLINE2").toString();
            }
            if (responseMap.containsKey("CUST_ID")) {
                cbsCustomerIdField.setText(responseMap.get("CUST_ID").toString());
            }
            if (responseMap.containsKey("CUSTOMER_NAME")) {
                customerName = responseMap.get("CUSTOMER_NAME").toString();
                customerNameField.setText(customerName);
            }
            // Pipe-separated pairs: the first part is sent on, the second is shown in the address
            if (responseMap.containsKey("CITY")) {
                // split takes a regular expression, so the pipe is escaped; a value such as "A|B"
                // gives cityParts ["A", "B"].
                String[] cityParts = responseMap.get("CITY").toString().split("\\|");
                city = cityParts[0];
                cityName = cityParts[1];
            }
            if (responseMap.containsKey("PINCODE")) {
                pincode = responseMap.get("PINCODE").toString();
            }
            if (responseMap.containsKey("COUNTRY")) {
                // The first part goes out as the COUNTRY extra, and the second, held in
                // countryCode, is the one shown in the address.
                String[] countryParts = responseMap.get("COUNTRY").toString().split("\\|");
                country = countryParts[0];
                countryCode = countryParts[1];
            }
            if (responseMap.containsKey("STATECODE")) {
                String[] stateParts = responseMap.get("STATECODE").toString().split("\\|");
                stateCode = stateParts[0];
                stateName = stateParts[1];
            }
            // BRN_NAME is read before SOLID so the branch label can use it; for name "Main" and
            // SOLID "0123" the field shows "Main (0123)".
            if (responseMap.containsKey("BRN_NAME")) {
                branchName = responseMap.get("BRN_NAME").toString();
            }
            if (responseMap.containsKey("SOLID")) {
                solId = responseMap.get("SOLID").toString();
                branchField.setText(branchName + " (" + solId+")");
            }
            // Six parts are joined by newlines, so a part that was never filled shows as an empty
            // line.
            addressField.setText(address1 + "\n" + address2 + "\n" + cityName + "\n" + stateName + "\n" + countryCode + "\n" + pincode);
        }
    }

    /**
     * Two passes over the FRMAC list: the first counts the accounts whose SCHEME_TYPE is SBA or
     * CAA, and the second copies their AC_NO into an array of exactly that size. For example,
     * accounts of types SBA, TDA and CAA give a count of 2 and the array [first AC_NO, third
     * AC_NO]. If the list is null or empty, the dropdown gets no adapter or listener, and
     * validateForm stops at "Please select account number".
     */
    public void loadAccountNumbers() {
        JSONArray frmacList = (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");
        if (frmacList != null && frmacList.size() > 0) {
            int count = 0;
            int i = 0;
            // Count the SBA and CAA accounts first to size the array
            for (Object item : frmacList) {
                // The JSONObject class of json-simple extends HashMap, so the cast result can be
                // held as a raw HashMap.
                HashMap account = (JSONObject) item;
                if (account.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")) {
                    count++;
                }
            }
            String accountNumbers[] = new String[count];
            for (Object item : frmacList) {
                HashMap account = (JSONObject) item;
                if (account.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || account.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")) {
                    // i advances only on a match, so the array has no gaps, and because both loops
                    // test the same condition, i ends equal to count.
                    accountNumbers[i] = account.get("AC_NO").toString();
                    i++;
                }
            }
            ArrayAdapter<String> accountListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accountNumbers);
            accountSpinner.setAdapter(accountListAdapter);
            accountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clearForm();
                    // "chkIntetbkReg" is the name that buildRequest and handleResponse test for.
                    callService("getCustData", "chkIntetbkReg");
                }
            });
        }
    }

    /**
     * The dialog is built on the UI thread so it can be called from any thread. It cannot be
     * cancelled, so OK is the only way to close it, and OK always leads to proceedToConfirmation.
     */
    public void showDisclaimer(final String msg) {
        try {
            final Activity screen = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(screen);
                    dialogBuilder.setTitle(BobInternetBankingRegistration.this.getResources().getString(R.string.lbldesclaimer));
                    dialogBuilder.setMessage(msg);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            proceedToConfirmation();
                        }
                    });
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    // Styling is applied after show(), because an AlertDialog creates its button
                    // views only when it is shown.
                    styleDialog(alertDialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds KEY/DESC rows in the order the confirmation screen lists them. A retail customer gets
     * 11 rows, and a corporate one gets 15 because the gender, user ID and name rows are added.
     * The form values are also sent as intent extras.
     */
    private void proceedToConfirmation() {
        HashMap row;
        // confirmationDetails is a shared static list, so it is emptied first. Otherwise rows from an
        // earlier request would be shown along with these.
        AppConfig.confirmationDetails.clear();
        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblInternetBanking1));
        // String.valueOf turns the spinner's Editable text into a String, the same result as
        // toString.
        row.put("DESC", String.valueOf(accountSpinner.getText()));
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblInternetBanking2));
        row.put("DESC", cbsCustomerIdField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking3));
        row.put("DESC", branchField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking15));
        row.put("DESC", addressField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking4));
        row.put("DESC", emailField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking5));
        row.put("DESC", phoneField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblInternetBanking6));
        row.put("DESC", customerTypeField.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking9));
        row.put("DESC", choice1Field.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking10));
        row.put("DESC", choice2Field.getText().toString());
        AppConfig.confirmationDetails.add(row);

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblinternetBanking11));
        row.put("DESC", choice3Field.getText().toString());
        AppConfig.confirmationDetails.add(row);

        if (customerTypeField.getText().toString().equalsIgnoreCase("C- Corporate")) {

            row = new HashMap();
            row.put("KEY", getResources().getString(R.string.lblinternetBanking16));
            row.put("DESC", genderSpinner.getText().toString());
            AppConfig.confirmationDetails.add(row);

            row = new HashMap();
            row.put("KEY", getResources().getString(R.string.lblinternetBanking13));
            row.put("DESC", userIdField.getText().toString());
            AppConfig.confirmationDetails.add(row);

            row = new HashMap();
            row.put("KEY", getResources().getString(R.string.lblinternetBanking14));
            row.put("DESC", firstNameField.getText().toString());
            AppConfig.confirmationDetails.add(row);

            row = new HashMap();
            row.put("KEY", getResources().getString(R.string.last_name));
            row.put("DESC", lastNameField.getText().toString());
            AppConfig.confirmationDetails.add(row);
        }

        row = new HashMap();
        row.put("KEY", getResources().getString(R.string.lblInternetBanking7));
        row.put("DESC", profileTypeSpinner.getText().toString());
        AppConfig.confirmationDetails.add(row);


        // The extras carry codes (profileType, gender, customerType) rather than the shown labels,
        // plus the address parts that are kept out of view. The corporate extras are sent for
        // retail customers too, carrying whatever those hidden fields hold, normally "" after
        // clearForm.
        Intent intent = new Intent(BobInternetBankingRegistration.instance, FundTrfConfirmation.class);
        intent.putExtra("TYPE", "INETREGREQ");
        intent.putExtra("TITLE", titleView.getText().toString());
        intent.putExtra("AC_NUM", accountSpinner.getText().toString());
        intent.putExtra("CBS_CUSTOMER_ID", cbsCustomerIdField.getText().toString());
        intent.putExtra("SOL_ID", solId);
        intent.putExtra("MOBILE_NUMBER", phoneField.getText().toString());
        intent.putExtra("EMAIL_ID", emailField.getText().toString());
        intent.putExtra("CUSTOMER_TYPE", customerType);
        intent.putExtra("PREF_USER_ID1", choice1Field.getText().toString());
        intent.putExtra("PREF_USER_ID2", choice2Field.getText().toString());
        intent.putExtra("PREF_USER_ID3", choice3Field.getText().toString());
        intent.putExtra("PROFILE_TYPE", profileType);
        intent.putExtra("CORP_USER_ID", userIdField.getText().toString());
        intent.putExtra("CORP_USER_FNAME", firstNameField.getText().toString());
        intent.putExtra("CORP_LAST_NAME", lastNameField.getText().toString());
        intent.putExtra("CUSTOMER_NAME", customerName);
        intent.putExtra("GENDER", gender);
        intent.putExtra("COUNTRY", country);
        intent.putExtra("STATE", stateCode);
        intent.putExtra("CITY", city);
        intent.putExtra("PINCODE", pincode);
        intent.putExtra("ADDRESS1", address1);
        intent.putExtra("ADDRESS2", address2);

        // Request code 14 is the value onActivityResult matches to handle the confirmation result.
        startActivityForResult(intent, 14);
    }

    /**
     * For "chkIntetbkReg" the request gets the method name, the logged-in customer ID and the
     * account currently shown in the dropdown. For any other name the map is returned unchanged;
     * both paths return the same object that was passed in.
     */
    @Override
    public JSONObject buildRequest(String methodName, JSONObject map) {
        if (methodName.equalsIgnoreCase("chkIntetbkReg")) {
            map.put("METHOD_NAME", methodName);
            map.put("CUST_ID", AppConfig.customerId);
            map.put("ACC_NUM", accountSpinner.getText().toString());
        } else {
            return map;
        }
        return map;
    }

    /**
     * requestInProgress is cleared first, for every method name. A successful "chkIntetbkReg"
     * reply is posted to the UI thread through instance because populateForm changes views. An
     * error shows the server message if the session is still active, and otherwise the
     * session-expired notice. For "validateService" only errors produce output.
     */
    @Override
    public void handleResponse(String method, final JSONObject response) {
        try {
            requestInProgress = false;
            if (method.equals("chkIntetbkReg")) {
                if (!hasError()) {
                    instance.runOnUiThread(new Runnable() {
                        public void run() {
                            populateForm(response);
                        }
                    });
                } else if (AppConfig.sessionActive) {
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session expired! please login again");
                }
            } else if (method.equals("validateService")) {
                if (hasError()) {
                    if (AppConfig.sessionActive) {
                        showAlert(getErrorMessage());
                    } else {
                        showSessionExpired("Session expired! please login again");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and result codes get no handling beyond the call to super.
        if (requestCode == 14) {
            // On success the shared rows are
            // dropped and this screen closes. On cancel the rows are dropped but the form stays
            // open for editing.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    /**
     * The layout must be set before bindViews, which calls findViewById, and loadAccountNumbers
     * runs after bindViews because it needs accountSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_internet_banking_registration);
        try {
            instance = this;
            bindViews();
            loadAccountNumbers();
        } catch (Exception e) {
        }
    }

    /**
     * Each time the screen returns to the foreground it registers itself as currentActivity and
     * then checks the session, showing the expired notice if the session is no longer valid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = instance;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
