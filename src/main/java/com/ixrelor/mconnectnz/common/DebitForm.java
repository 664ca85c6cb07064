/*
 * Base of the debit forms. setupDebitForm wires the shared views and fills the from-account
 * spinner from the cached operative accounts. Picking an account asks for its balance, which
 * handleResponse shows in availBalView; replies to other methods go to onReply. Subclasses
 * implement validateAndProceed, which uses checkBalance, fills AppConfig.confirmationDetails
 * through addConfirmationRow and starts confirmation(type) with request code 2. setupDebitForm
 * must run after setContentView, since it looks up views by id, and before the proceed button or
 * checkBalance is used.
 */
package com.ixrelor.mconnectnz.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A form that debits one of the customer's accounts and goes on to FundTrfConfirmation: the
 * title (the manifest's label), the from-account list of the cached FRMAC with the balance of the
 * account picked, the confirmation rows, and the confirmation's result (request code 2), which
 * closes the form once the transaction is done.
 */
public abstract class DebitForm extends BaseActivity {

    protected TextView titleView, availBalView;
    protected EditText amount;
    protected MaterialBetterSpinner fromaccntSpinner;

    /** Checks the fields and, when they pass, opens the confirmation. */
    public abstract void validateAndProceed();

    /** Sets up the views the forms share: title, amount, and the includes transfer_from and proceed_cancel. */
    protected void setupDebitForm() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getTitle());
        titleView.setTypeface(AppConfig.titleFont);
        availBalView = (TextView) findViewById(R.id.avlbalance);
        amount = (EditText) findViewById(R.id.amount);
        fromaccntSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
        ArrayList<String> fromAccounts = new ArrayList<>();
        // The casts require getOperativeAccounts() to be a JSONObject holding a FRMAC array of
        // rows with SCHEME_TYPE and AC_NO. The spinner keeps that array's order.
        for (Object row : (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC")) {
            // Only savings, current and overdraft accounts can be debited
            if ("SBA CAA ODA".contains(((JSONObject) row).get("SCHEME_TYPE").toString()))
                fromAccounts.add(((JSONObject) row).get("AC_NO").toString());
        }
        fromaccntSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, fromAccounts));
        fromaccntSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The getAccountBalance branch of buildRequest sends the spinner's text as
                // ACC_NUM. The matching branch of handleResponse writes the reply's balance into
                // availBalView.
                callService("getCustData", "getAccountBalance");
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validateAndProceed();
            }
        });
    }

    /** The balance shown ("NZD 1,234.000") covers the amount typed; otherwise the alert says not. */
    public boolean checkBalance() {
        // Both texts go in unparsed, the balance with the NZD prefix and separators that
        // handleResponse wrote, e.g. "NZD 1,234.000" against "500".
        if (hasSufficientBalance(String.valueOf(availBalView.getText()), String.valueOf(amount.getText())))
            return true;
        showAlert("Insufficient balance");
        return false;
    }

    /** Appends a row under the label to the rows the confirmation shows (and reads by position). */
    public void addConfirmationRow(int label, CharSequence value) {
        // Rows are only appended, so a form clears confirmationDetails before adding its own. The
        // order of the calls is the position at which each row is read.
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("KEY", getString(label));
        // String.valueOf turns a null value into the text "null" instead of failing, and trim
        // drops spaces typed around an amount or remark.
        row.put("DESC", String.valueOf(value).trim());
        AppConfig.confirmationDetails.add(row);
    }

    /** The confirmation of the service, under this form's title. */
    public Intent confirmation(String type) {
        Intent intent = new Intent(this, FundTrfConfirmation.class);
        // The title is passed as shown, which setupDebitForm set from getTitle(), so the
        // confirmation repeats the form's label.
        intent.putExtra("TITLE", String.valueOf(titleView.getText()));
        intent.putExtra("TYPE", type);
        return intent;
    }

    /** The balance of the account picked; a form's other requests send the customer id. */
    @Override
    public JSONObject buildRequest(String method, JSONObject requestMap) {
        // Every request carries its method name. efields is set to the name of the one field added
        // beside it, ACC_NUM or CUST_ID.
        requestMap.put("METHOD_NAME", method);
        if (method.equalsIgnoreCase("getAccountBalance")) {
            requestMap.put("ACC_NUM", String.valueOf(fromaccntSpinner.getText()));
            requestMap.put("efields", "ACC_NUM");
        } else {
            requestMap.put("CUST_ID", AppConfig.customerId);
            requestMap.put("efields", "CUST_ID");
        }
        return requestMap;
    }

    /** A reply without error to a form's request other than getAccountBalance. */
    protected void onReply(String method, JSONObject response) {
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        // An error is checked before the method, so neither the balance view nor onReply ever sees
        // a failed reply.
        if (hasError()) {
            showLastError();
        } else if (method.equals("getAccountBalance")) {
            // The cast requires AvailBal to be a string. The NZD prefix added here is part of the
            // text that checkBalance later passes on.
            availBalView.setText("NZD " + formatAmount((String) response.get("AvailBal")));
        } else {
            onReply(method, response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the confirmation the subclasses start. Subclasses call super first, so
        // this runs for their own codes too and ignores them.
        if (requestCode == 2) {
            // Both outcomes clear the shared rows; only a transaction done closes the form.
            AppConfig.confirmationDetails.clear();
            if (resultCode == Activity.RESULT_OK)
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the form, including the return from the confirmation, so an
        // expired session is reported before the user can proceed again.
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
