package com.ixrelor.mconnectnz.fundtransfer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the own-account and IMPS-to-account forms share: the from account among the savings,
 * current and overdraft accounts of the cached FRMAC with its balance, the amount and remarks, and
 * the confirmation (request 2) the rows go to. Their other requests send the customer id.
 */
public abstract class TransferForm extends BaseActivity {
    TextView titleView, balanceView;
    MaterialBetterSpinner fromAccountSpinner;
    EditText amountInput, remarksInput;

    /** The checks of the form; when they pass, confirm. */
    abstract void validateAndProceed();

    /** A reply without error to a request other than getAccountBalance. */
    abstract void onReply(String method, JSONObject response);

    void setupForm(int layout) {
        setContentView(layout);
        titleView = (TextView) findViewById(R.id.title);
        balanceView = (TextView) findViewById(R.id.avlbalance);
        fromAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
        amountInput = (EditText) findViewById(R.id.amount);
        remarksInput = (EditText) findViewById(R.id.remarks);
        setupInputField(remarksInput);
        List<String> debitAccounts = new ArrayList<>();
        for (Object row : (JSONArray) ((JSONObject) AppConfig.getAppSlot07()).get("FRMAC")) {
            String type = ((JSONObject) row).get("SCHEME_TYPE").toString();
            if (type.equalsIgnoreCase("SBA") || type.equalsIgnoreCase("CAA") || type.equalsIgnoreCase("ODA")) {
                debitAccounts.add(((JSONObject) row).get("AC_NO").toString());
            }
        }
        fromAccountSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, debitAccounts));
        fromAccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callService("getCustData", "getAccountBalance");
            }
        });
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndProceed();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTypeface(AppConfig.titleFont);
        for (TextView view : new TextView[] {balanceView, fromAccountSpinner, amountInput, remarksInput}) {
            view.setTypeface(AppConfig.bodyFont);
        }
        for (int button : new int[] {R.id.proceed, R.id.cancel}) {
            ((Button) findViewById(button)).setTypeface(AppConfig.buttonFont);
        }
    }

    /** The amount is given and the balance shown covers it; otherwise an alert says which. */
    boolean checkAmount() {
        if (!validateField(R.id.amount, getString(R.string.lblwithinbank_5), true, 1)) {
            return false;
        }
        if (!hasSufficientBalance(String.valueOf(balanceView.getText()), String.valueOf(amountInput.getText()))) {
            showAlert("Insufficient balance");
            return false;
        }
        return true;
    }

    /**
     * Puts the rows, label and value in turn, in AppConfig.hashMapListP in the order the
     * confirmation's branch for the service reads them, and opens the confirmation. No favourite
     * is saved.
     */
    void confirm(String serviceCode, String... rows) {
        AppConfig.hashMapListP.clear();
        for (int i = 0; i < rows.length; i += 2) {
            HashMap<String, String> row = new HashMap<>();
            row.put("KEY", rows[i]);
            row.put("DESC", rows[i + 1]);
            AppConfig.hashMapListP.add(row);
        }
        Intent intent = new Intent(this, FundTrfConfirmation.class);
        intent.putExtra("TITLE", String.valueOf(titleView.getText()));
        intent.putExtra("TYPE", serviceCode);
        intent.putExtra("OVER_WRITE", "N");
        intent.putExtra("NICK_NAME", "");
        intent.putExtra("DATA_BLOCK", "");
        startActivityForResult(intent, 2);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        if (method.equals("getAccountBalance")) {
            request.put("ACC_NUM", String.valueOf(fromAccountSpinner.getText()));
            request.put("efields", "ACC_NUM");
        } else {
            request.put("CUST_ID", AppConfig.textF);
            request.put("efields", "CUST_ID");
        }
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showLastError();
        } else if (method.equals("getAccountBalance")) {
            balanceView.setText("NZD " + formatAmount(String.valueOf(response.get("AvailBal"))));
        } else {
            onReply(method, response);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Done (RESULT_OK) closes the form too; an edit (RESULT_CANCELED) keeps it.
        if (requestCode == 2) {
            AppConfig.hashMapListP.clear();
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
