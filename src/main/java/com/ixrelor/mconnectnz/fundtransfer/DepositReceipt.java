/*
 * Replaces the date and time rows of FundTrfReceipt with the server's message, keeping the success
 * image and the transaction id.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The receipt of a deposit opened (FDOPEN, RDOPEN), opened by FundTrfConfirmation with TITLE,
 * TRAN_ID, LABEL and VALUES: the server's message under the transaction id.
 */
public class DepositReceipt extends FundTrfReceipt {

    @Override
    ArrayList<HashMap<String, String>> receiptRows() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        addRow(rows, "IMAGE", "SUCCESS", null);
        addRow(rows, "LABELS", getString(R.string.tran_id), getIntent().getStringExtra("TRAN_ID"));
        // The message goes in as INFO text with a null value, unlike the LABELS rows.
        addRow(rows, "INFO", getIntent().getStringExtra("VALUES"), null);
        return rows;
    }
}
