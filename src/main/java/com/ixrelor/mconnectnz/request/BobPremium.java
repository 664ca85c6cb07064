/*
 * Menu screen of three tappable panels: the first opens BobFdRdInfoList and the third opens
 * BobCardlessCash. onCreate stores the instance in its own static fields and in BaseActivity's,
 * binds and styles the title and panel texts, and then attaches the panel listeners. onResume
 * registers the instance again and checks the session. The request hooks pass through:
 * buildRequest returns its input as given, and handleResponse does nothing with a reply.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.BobCardlessCash;

import org.json.simple.JSONObject;

public class BobPremium extends BaseActivity {

    /**
     * Set in onCreate and used as the Intent context in the panel listeners, and copied into the
     * base field on resume.
     */
    public static Activity currentActivity;
    public static Context currentContext;
    TextView titleView, premiumTitleView, premiumText1, premiumText2, premiumText3;
    RelativeLayout premiumLayout1, premiumLayout2, premiumLayout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_premium);
        try {
            currentActivity = this;
            currentContext = this;
            // Registered here as well as in onResume, so the base class points at this screen from
            // creation onward.
            BaseActivity.currentActivity = this;
            titleView = findViewById(R.id.title);
            premiumTitleView = findViewById(R.id.premiumTitle);
            premiumText1 = findViewById(R.id.txtpremium1);
            premiumText2 = findViewById(R.id.txtpremium2);
            premiumText3 = findViewById(R.id.txtpremium3);
            titleView.setTypeface(AppConfig.titleFont);
            premiumTitleView.setTypeface(AppConfig.titleFont);
            premiumText1.setTypeface(AppConfig.bodyFont);
            premiumText2.setTypeface(AppConfig.bodyFont);
            premiumText3.setTypeface(AppConfig.bodyFont);
            premiumLayout1 = findViewById(R.id.premiumLayout1);
            premiumLayout2 = findViewById(R.id.premiumLayout2);
            premiumLayout3 = findViewById(R.id.premiumLayout3);
            // Each panel is a RelativeLayout, so its click opens the next screen without returning
            // a result.
            premiumLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, BobFdRdInfoList.class);
                    startActivity(intent);
                }
            });
            premiumLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            premiumLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, BobCardlessCash.class);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base currentActivity is set again on resume because another screen may have
        // replaced it meanwhile.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    /**
     * Adds no fields and returns the given request object as it is.
     */
    @Override
    public JSONObject buildRequest(String type, JSONObject request) {
        return request;
    }

    /**
     * Replies are ignored, and no view on this screen is updated from the service.
     */
    @Override
    public void handleResponse(String type, final JSONObject response) {
    }
}
