/*
 * Requests the card list on create, keeps the reply's VCL array in cards, and shows one two-line
 * row per card, with the name over the masked number. A tap's list position indexes straight into
 * cards, which holds because rows are built in array order with no header row. The tapped card's
 * values are copied as strings into the BobmVisaPayment intent.
 */
package com.ixrelor.mconnectnz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;

/**
 * mVisa, opened by the home screen's MVISA: lists the customer's debit cards (getBOBDebitCards);
 * the card tapped opens BobmVisaPayment with the extras it reads.
 */
public class BobmVisaList extends BaseActivity {
    /**
     * Replaced on every reply and read by the click listener, so it is always the array the
     * visible rows came from.
     */
    JSONArray cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_cards);
        callService("getCustData", "getBOBDebitCards");
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        request.put("METHOD_NAME", method);
        request.put("CUST_ID", AppConfig.customerId);
        request.put("efields", "CUST_ID");
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
        if (hasError()) {
            showLastError();
            return;
        }
        cards = (JSONArray) response.get("VCL");
        ArrayList<String> rows = new ArrayList<>();
        for (Object o : cards) {
            // For example, CN "Classic" and MCN "XXXX1234" give "Classic\nXXXX1234"; a missing
            // value shows as "null" through string concatenation.
            rows.add(((JSONObject) o).get("CN") + "\n" + ((JSONObject) o).get("MCN"));
        }
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject card = (JSONObject) cards.get(position);
                Intent payment = new Intent(BobmVisaList.this, BobmVisaPayment.class);
                // Each value is cast to String, so a non-string value in the card throws here.
                payment.putExtra("CTYPE", (String) card.get("CTYPE"));
                payment.putExtra("ACNT_NUMBER", (String) card.get("ANO"));
                payment.putExtra("CARD_NUMBER", (String) card.get("CNO"));
                payment.putExtra("MASK_CARD_NUMBER", (String) card.get("MCN"));
                // the card list carries no other serial than RF
                payment.putExtra("CARD_SL", (String) card.get("RF"));
                startActivity(payment);
            }
        });
    }
}
