/*
 * Collects a fixed-deposit opening and hands it to the confirmation screen. serviceCode decides
 * the service, and it is read in onCreate and in validateAndProceed; BobOpenRD sets it in its
 * constructor, before onCreate runs. The scheme list comes from the cached scheme types, and the
 * chosen description is mapped back to its SCHM_CODE at submit time. Confirmation rows are rebuilt
 * in display order, and the same values also travel as intent extras.
 */
package com.ixrelor.mconnectnz.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.DebitForm;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Opening a fixed deposit, opened once the FD scheme types are in AppConfig.schemeTypes: the scheme,
 * the account debited, the amount, the period in months and days, renewal on maturity and the
 * nominee go to FundTrfConfirmation as its FDOPEN extras. BobOpenRD is the same form for RDOPEN.
 */
public class BobOpenFD extends DebitForm {

    /** The service opened; BobOpenRD's has no renewal. */
    String serviceCode = "FDOPEN";
    /**
     * The spinner holds the descriptions only; schemes keeps the full entries for the code lookup.
     */
    MaterialBetterSpinner schemeSpinner;
    EditText months, days, nominee;
    CheckBox renew;
    JSONArray schemes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_open_deposit);
        setupDebitForm();
        schemeSpinner = (MaterialBetterSpinner) findViewById(R.id.schemeSpinner);
        months = (EditText) findViewById(R.id.months);
        days = (EditText) findViewById(R.id.days);
        renew = (CheckBox) findViewById(R.id.renew);
        // Renewal is shown only for FDOPEN; for RDOPEN the checkbox is hidden and is never read.
        renew.setVisibility(serviceCode.equals("FDOPEN") ? View.VISIBLE : View.GONE);
        nominee = (EditText) findViewById(R.id.nominee);
        setupInputField(nominee);
        schemes = (JSONArray) ((JSONObject) AppConfig.getSchemeTypes()).get("SCHEME_LIST");
        String[] schemeList = new String[schemes.size()];
        for (int i = 0; i < schemeList.length; i++) {
            schemeList[i] = String.valueOf(((JSONObject) schemes.get(i)).get("SCHM_DESC"));
        }
        schemeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, schemeList));
    }

    @Override
    public void validateAndProceed() {
        // Checks run in screen order and stop at the first failure; the balance is checked last,
        // once the amount is valid.
        if (!validateSpinner(R.id.schemeSpinner, getString(R.string.scheme_type)))
            return;
        if (!validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblwithinbank_1)))
            return;
        if (!validateField(R.id.amount, getString(R.string.lblwithinbank_5), true, 1))
            return;
        if (!validateField(R.id.months, getString(R.string.deposit_months), true, 1))
            return;
        if (!validateField(R.id.days, getString(R.string.deposit_days), true, 1))
            return;
        if (!checkBalance())
            return;
        String schemeCode = "";
        // The match is on the exact description text. If no entry matches, schemeCode stays "". If
        // two entries share a description, the later one's code wins. For example, "Regular FD"
        // picks the SCHM_CODE of the entry whose SCHM_DESC is "Regular FD".
        for (Object scheme : schemes) {
            if (String.valueOf(schemeSpinner.getText()).equals(((JSONObject) scheme).get("SCHM_DESC")))
                schemeCode = (String) ((JSONObject) scheme).get("SCHM_CODE");
        }
        AppConfig.confirmationDetails.clear();
        addConfirmationRow(R.string.scheme_type, schemeSpinner.getText());
        addConfirmationRow(R.string.lblwithinbank_1, fromaccntSpinner.getText());
        addConfirmationRow(R.string.lblwithinbank_5, amount.getText());
        addConfirmationRow(R.string.deposit_months, months.getText());
        addConfirmationRow(R.string.deposit_days, days.getText());
        // The rows so far read scheme, account, amount, months, days. For FDOPEN the renewal row
        // follows, and the nominee row is always last.
        Intent intent = confirmation(serviceCode);
        intent.putExtra("ACNT_NUMBER", String.valueOf(fromaccntSpinner.getText()));
        intent.putExtra("TRAN_AMOUNT", String.valueOf(amount.getText()));
        intent.putExtra("SCHM_CODE", schemeCode);
        intent.putExtra("MONTHS", String.valueOf(months.getText()));
        intent.putExtra("DAYS", String.valueOf(days.getText()));
        if (serviceCode.equals("FDOPEN")) {
            addConfirmationRow(R.string.deposit_renew, renew.isChecked() ? "Yes" : "No");
            // RENEW goes as Y or N, while the row shows Yes or No.
            intent.putExtra("RENEW", renew.isChecked() ? "Y" : "N");
        }
        addConfirmationRow(R.string.deposit_nominee, nominee.getText());
        // The extra is trimmed but the row shows the nominee exactly as typed; an empty nominee
        // passes as "".
        intent.putExtra("NOMIN", String.valueOf(nominee.getText()).trim());
        startActivityForResult(intent, 2);
    }
}
