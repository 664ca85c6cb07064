package com.ixrelor.mconnectnz.fundtransfer;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer between the customer's own accounts, opened from the fund-transfer menu: from a debit
 * account to another of the customer's accounts, which the 360 details list. The service is the
 * destination's: TRF2RD to a recurring deposit, TRF2LOAN to a loan, TRF2PPF to a PPF account,
 * else OWNACTRF.
 */
public class BobOwnAccnt extends TransferForm {
    MaterialBetterSpinner toAccountSpinner;
    JSONArray accounts = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.bob_own_accnt);
        toAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.toaccntSpinner);
        toAccountSpinner.setTypeface(AppConfig.bodyFont);
        callService("getCustData", "get360CustDetails");
    }

    @Override
    void onReply(String method, JSONObject response) {
        accounts = (JSONArray) response.get("ACCOUNTS");
        List<String> numbers = new ArrayList<>();
        for (Object account : accounts) {
            numbers.add(((JSONObject) account).get("AC_NO").toString());
        }
        toAccountSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, numbers));
    }

    @Override
    void validateAndProceed() {
        if (!validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblwithinbank_1))
                || !validateSpinner(R.id.toaccntSpinner, getString(R.string.lblwithinbank_3)) || !checkAmount()) {
            return;
        }
        String from = String.valueOf(fromAccountSpinner.getText()), to = String.valueOf(toAccountSpinner.getText());
        if (from.equals(to)) {
            showAlert("To Account and From Account cannot be same");
            return;
        }
        for (Object row : accounts) {
            JSONObject account = (JSONObject) row;
            if (to.equals(account.get("AC_NO"))) {
                String type = String.valueOf(account.get("AC_TYPE"));
                confirm(type.equals("RD") ? "TRF2RD" : type.equals("LAA") ? "TRF2LOAN" : type.equals("PPF") ? "TRF2PPF" : "OWNACTRF",
                        getString(R.string.lblwithinbank_1), from, getString(R.string.lblwithinbank_3), to,
                        getString(R.string.lblwithinbank_4), String.valueOf(account.get("AC_NAME")),
                        getString(R.string.lblwithinbank_5), String.valueOf(amountInput.getText()),
                        getString(R.string.lblwithinbank_6), String.valueOf(remarksInput.getText()));
            }
        }
    }
}
