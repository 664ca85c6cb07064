package com.ixrelor.mconnectnz.fundtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;

import org.json.simple.JSONObject;

/**
 * IMPS transfer to an account and IFSC, opened from the IMPS menu: the beneficiary is one of the
 * customer's IMPS account beneficiaries (transfer type 7), picked from BeneficiarySelectList
 * (request 1).
 */
public class BobImpsP2A extends TransferForm {
    TextView accountView, ifscView, nameView, bankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.bob_imps_p2a);
        accountView = (TextView) findViewById(R.id.accNum);
        ifscView = (TextView) findViewById(R.id.ifsc);
        nameView = (TextView) findViewById(R.id.accName);
        bankView = (TextView) findViewById(R.id.benefbank);
        Button selectBeneficiary = (Button) findViewById(R.id.selectBenef);
        selectBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService("getCustData", "getImpsBeneficiary");
            }
        });
        for (TextView view : new TextView[] {accountView, ifscView, nameView, bankView}) {
            view.setTypeface(AppConfig.bodyFont);
        }
        selectBeneficiary.setTypeface(AppConfig.buttonFont);
    }

    /** The beneficiaries go to the list the way it reads them, in slot 11. */
    @Override
    void onReply(String method, JSONObject response) {
        AppConfig.setAppSlot11(response);
        startActivityForResult(new Intent(this, BeneficiarySelectList.class).putExtra("TYPE", "P2A"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            accountView.setText(data.getStringExtra("ACC_NUM"));
            ifscView.setText(data.getStringExtra("IFSC"));
            nameView.setText(data.getStringExtra("NAME"));
            bankView.setText(data.getStringExtra("BANK"));
            amountInput.requestFocus();
        }
    }

    @Override
    void validateAndProceed() {
        if (validateSpinner(R.id.fromaccntSpinner, getString(R.string.lblimpsp2m_1))
                && validateSpinner(R.id.accNum, getString(R.string.lblbenefneft_4)) && checkAmount()) {
            confirm("IMPSP2AQTRF", getString(R.string.lblimpsp2m_1), String.valueOf(fromAccountSpinner.getText()),
                    getString(R.string.lblbenefneft_4), String.valueOf(accountView.getText()),
                    getString(R.string.lblbenefadd_5), String.valueOf(ifscView.getText()),
                    getString(R.string.lblbenef), String.valueOf(nameView.getText()),
                    getString(R.string.lblbenefneft_12), String.valueOf(bankView.getText()),
                    getString(R.string.lblimpsp2m_6), String.valueOf(amountInput.getText()),
                    getString(R.string.lblimpsp2m_7), String.valueOf(remarksInput.getText()));
        }
    }
}
