package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the LABEL and DETAILS extras as key and description rows.
 */
public class BillPayBeneficiaryDetails extends BaseActivity{

    TextView titleView;
    public static Activity activity;
    public static Context  context;
    Bundle extras=null;
    String label="", details="";

    /**
     * Static and shared across instances, so each onCreate clears it before refilling it.
     */
    public static ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benef_dtls);
        try{
            activity = this;
            context = this;
            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);
            label = extras.getString("LABEL");
            details = extras.getString("DETAILS");
            // The nth label pairs with the nth detail. For example, "A!B" with "1!2" gives A→1 and
            // B→2. An empty last detail still counts as a part; a missing extra or
            // details with fewer parts throw, no adapter is set and the catch says so. Extra
            // detail parts are ignored.
            String[] labels = label.split("!");
            String[] keyFields = details.split("!", -1);
            rows.clear();
            for (int j = 0; j < labels.length; j++) {
                HashMap<String, String> aItem = new HashMap<String, String>();
                aItem.put("KEY", labels[j]);
                aItem.put("DESC", keyFields[j]);
                rows.add(aItem);
            }
            ListView rowData = (ListView) findViewById(android.R.id.list);
            rowData.setAdapter(new BeneficiaryDetailsAdapter(activity, rows, activity));
        }catch(Exception e){
            showAlert("Error! cannot proceed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = activity;
        if(!isSessionValid())    {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    @Override
    public JSONObject buildRequest(String msgId, JSONObject request) {
        return null;
    }

    @Override
    public void handleResponse(String msgId, JSONObject response) {

    }
}
