/*
 * An IMPS transfer built on DebitForm. The select button requests getImpsBeneficiary, and onReply
 * caches the list in AppConfig and opens BeneficiarySelectList. The result of that screen fills
 * the account, IFSC, name and bank views. validateAndProceed checks the from account, the
 * beneficiary account, the amount and the balance, then writes seven confirmation rows and opens
 * the IMPSP2AQTRF confirmation as request 2, which DebitForm's onActivityResult handles.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.DebitForm;

import org.json.simple.JSONObject;

/**
 * IMPS transfer to an account and IFSC, opened from the IMPS menu: the beneficiary is one of the
 * customer's IMPS account beneficiaries (transfer type 7), picked from BeneficiarySelectList
 * (request 1).
 */
public class BobImpsP2A extends DebitForm {
    TextView accountView, ifscView, nameView, bankView;
    EditText remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_imps_p2a);
        // This must follow setContentView, because setupDebitForm finds the shared views by id.
        setupDebitForm();
        accountView = (TextView) findViewById(R.id.accNum);
        ifscView = (TextView) findViewById(R.id.ifsc);
        nameView = (TextView) findViewById(R.id.accName);
        bankView = (TextView) findViewById(R.id.benefbank);
        remarks = (EditText) findViewById(R.id.remarks);
        setupInputField(remarks);
        findViewById(R.id.selectBenef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only reply that reaches onReply here, because DebitForm handles the
                // getAccountBalance replies itself.
                callService("getCustData", "getImpsBeneficiary");
            }
        });
    }

    @Override
    protected void onReply(String method, JSONObject response) {
        // The list is cached in AppConfig before the selection screen starts.
        AppConfig.setBeneficiaryList(response);
        startActivityForResult(new Intent(this, BeneficiarySelectList.class).putExtra("TYPE", "P2A"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so DebitForm handles request 2 (the confirmation), while request 1 is
        // the beneficiary pick.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A cancelled pick leaves any earlier beneficiary in place.
            accountView.setText(data.getStringExtra("ACC_NUM"));
            ifscView.setText(data.getStringExtra("IFSC"));
            nameView.setText(data.getStringExtra("NAME"));
            bankView.setText(data.getStringExtra("BANK"));
            amount.requestFocus();
        }
    }

    @Override
    public void validateAndProceed() {
        // The checks stop at the first failure, so only that failure is reported, and checkBalance
        // runs only after the amount check passes.
        if (validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblimpsp2m_1))
                && validateSpinner(R.id.accNum, getString(R.string.lblbenefneft_4))
                && validateField(R.id.amount, getString(R.string.lblimpsp2m_6), true, 1) && checkBalance()) {
            // IMPSP2AQTRF reads rows 0 from, 1 account, 2 IFSC, 5 amount and 6 remarks.
            AppConfig.confirmationDetails.clear();
            addConfirmationRow(R.string.lblimpsp2m_1, fromaccntSpinner.getText());
            addConfirmationRow(R.string.lblbenefneft_4, accountView.getText());
            addConfirmationRow(R.string.lblbenefadd_5, ifscView.getText());
            addConfirmationRow(R.string.lblbenef, nameView.getText());
            addConfirmationRow(R.string.lblbenefneft_12, bankView.getText());
            addConfirmationRow(R.string.lblimpsp2m_6, amount.getText());
            addConfirmationRow(R.string.lblimpsp2m_7, remarks.getText());
            // Request code 2 lets DebitForm clear the rows and close this form when the
            // confirmation returns RESULT_OK.
            startActivityForResult(confirmation("IMPSP2AQTRF").putExtra("OVER_WRITE", "N").putExtra("NICK_NAME", "").putExtra("DATA_BLOCK", ""), 2);
        }
    }
}
