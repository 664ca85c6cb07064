/*
 * Shows a transaction receipt as a list. onCreate sets the title from the TITLE extra and passes
 * ReceiptPageAdapter the rows from receiptRows, which subclasses override to change what is
 * listed. Each row is a map holding one kind key (IMAGE, LABELS or INFO) with its text, plus a
 * VALUES entry.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The receipt of a confirmed transaction, opened by FundTrfConfirmation with TITLE, TRAN_ID,
 * TRAN_DATE, TRAN_TIME and TYPE. Closing it takes the user back past the confirmation.
 */
public class FundTrfReceipt extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_page);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("TITLE"));
        ((ListView) findViewById(android.R.id.list)).setAdapter(new ReceiptPageAdapter(this, receiptRows(), this));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The success mark, then one LABELS/VALUES row a detail.
     */
    ArrayList<HashMap<String, String>> receiptRows() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        addRow(rows, "IMAGE", "SUCCESS", null);
        addRow(rows, "LABELS", getString(R.string.tran_id), getIntent().getStringExtra("TRAN_ID"));
        addRow(rows, "LABELS", getString(R.string.tran_date), getIntent().getStringExtra("TRAN_DATE"));
        addRow(rows, "LABELS", getString(R.string.tran_time), getIntent().getStringExtra("TRAN_TIME"));
        return rows;
    }

    /**
     * VALUES is always put, null when the row has none, e.g. addRow(rows, "LABELS", "L", "123")
     * gives {LABELS=L, VALUES=123}.
     */
    static void addRow(ArrayList<HashMap<String, String>> rows, String key, String text, String value) {
        HashMap<String, String> row = new HashMap<>();
        row.put(key, text);
        row.put("VALUES", value);
        rows.add(row);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
