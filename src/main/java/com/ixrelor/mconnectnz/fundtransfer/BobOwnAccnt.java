/*
 * An own-account transfer built on DebitForm. onCreate requests get360CustDetails, and onReply
 * keeps its ACCOUNTS array and lists their AC_NO values as destinations. validateAndProceed checks
 * both spinners, the amount and the balance, and rejects the same account on both sides. It then
 * finds the destination in the kept array, labels a row with its name and picks the service by its
 * AC_TYPE.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.DebitForm;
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
public class BobOwnAccnt extends DebitForm {
    MaterialBetterSpinner toAccountSpinner;
    EditText remarks;
    /**
     * Empty until the get360CustDetails reply arrives, so proceeding before then finds no
     * destination and opens nothing.
     */
    JSONArray accounts = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_own_accnt);
        setupDebitForm();
        toAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.toaccntSpinner);
        remarks = (EditText) findViewById(R.id.remarks);
        setupInputField(remarks);
        // This is the only reply that reaches onReply here, and it replaces accounts.
        callService("getCustData", "get360CustDetails");
    }

    @Override
    protected void onReply(String method, JSONObject response) {
        // Each row must carry AC_NO, and the spinner keeps the reply's order.
        accounts = (JSONArray) response.get("ACCOUNTS");
        List<String> numbers = new ArrayList<>();
        for (Object account : accounts) {
            numbers.add(((JSONObject) account).get("AC_NO").toString());
        }
        toAccountSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, numbers));
    }

    @Override
    public void validateAndProceed() {
        if (!validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblwithinbank_1))
                || !validateSpinner(R.id.toaccntSpinner, getString(R.string.lblwithinbank_3))
                || !validateField(R.id.amount, getString(R.string.lblwithinbank_5), true, 1) || !checkBalance()) {
            return;
        }
        String to = String.valueOf(toAccountSpinner.getText());
        // Checked only after all the field checks pass, so this alert never hides an earlier one.
        if (to.equals(String.valueOf(fromaccntSpinner.getText()))) {
            showAlert("To Account and From Account cannot be same");
            return;
        }
        for (Object row : accounts) {
            JSONObject account = (JSONObject) row;
            if (to.equals(account.get("AC_NO"))) {
                String type = String.valueOf(account.get("AC_TYPE"));
                // OWNACTRF and its kin read rows 0 from, 1 to, 3 amount and 4 remarks.
                AppConfig.confirmationDetails.clear();
                addConfirmationRow(R.string.lblwithinbank_1, fromaccntSpinner.getText());
                addConfirmationRow(R.string.lblwithinbank_3, to);
                // String.valueOf shows "null" when the account has no AC_NAME.
                addConfirmationRow(R.string.lblwithinbank_4, String.valueOf(account.get("AC_NAME")));
                addConfirmationRow(R.string.lblwithinbank_5, amount.getText());
                addConfirmationRow(R.string.lblwithinbank_6, remarks.getText());
                // AC_TYPE RD gives TRF2RD, LAA gives TRF2LOAN and PPF gives TRF2PPF. Any other
                // value, including a missing type read as "null", gives OWNACTRF.
                Intent intent = confirmation(type.equals("RD") ? "TRF2RD" : type.equals("LAA") ? "TRF2LOAN" : type.equals("PPF") ? "TRF2PPF" : "OWNACTRF");
                startActivityForResult(intent.putExtra("OVER_WRITE", "N").putExtra("NICK_NAME", "").putExtra("DATA_BLOCK", ""), 2);
            }
        }
    }
}
