/*
 * Confirmation screen that shows the TITLE intent extra, upper-cased, as the heading and lists
 * AppConfig.confirmationDetails through a ConfirmationAdapter. Any caller must fill that shared
 * list and pass TITLE before opening the screen.
 */
package com.ixrelor.mconnectnz.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.fundtransfer.ConfirmationAdapter;

import org.json.simple.JSONObject;

/**
 * Shows a title taken from the TITLE extra and a list built from AppConfig.confirmationDetails.
 */
public class ConfirmationPage extends BaseActivity {
    /**
     * Static fields, overwritten by each new instance in onCreate, so they refer to the most
     * recently created confirmation screen.
     */
    public static Activity activity;
    public static Context context;


    Bundle extras = null;

    TextView titleView;

    @Override
    public JSONObject buildRequest(String requestID, JSONObject responseMap) {
        return null;
    }

    @Override
    public void handleResponse(String rid, JSONObject uiRequest) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation_page);

        try {
            activity = this;
            context = this;
            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);
            // All the setup is inside one try. A missing extras bundle or TITLE value throws here,
            // the exception is caught, and the list below never receives its adapter.
            titleView.setText(extras.getString("TITLE").toUpperCase());


            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setAdapter(new ConfirmationAdapter(activity, AppConfig.confirmationDetails, activity));


        } catch (Exception e) {
        }
    }
}
