/*
 * Shows the fund transfer menu, whose tappable rows lead to own-account, within-bank, IMPS and
 * NEFT transfers, to a rapid funds screen and to beneficiary management. Four rows simply start
 * their screens. The rapid funds row and the beneficiary button first fetch data through
 * requestCustData and callService, and handleResponse then stores the reply in AppConfig and opens
 * the next screen. buildRequest supplies the customer id for both of those calls.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiaryList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONObject;

public class BobFundTransfer extends BaseActivity {
    /**
     * Static handles set in onCreate. The click listeners and handleResponse start their screens
     * from this activity.
     */
    public static Activity activity;
    public static Context context;
    TextView titleView,withinBankTitle,withinBankView1,withinBankView2,otherBankTitle,otherBankView1,otherBankView2;
    RelativeLayout withinBankLayout1,withinBankLayout2,withinBankLayout3,otherBankLayout1,otherBankLayout2;
    Button benefButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_fundtransfer);
        try {
            activity=this;
            context=this;
            currentActivity=this;

            titleView=(TextView)findViewById(R.id.title);
            withinBankTitle=(TextView)findViewById(R.id.withinBankTitle);
            withinBankView1=(TextView)findViewById(R.id.txtwithinBank1);
            withinBankView2=(TextView)findViewById(R.id.txtwithinBank2);
            otherBankTitle=(TextView)findViewById(R.id.otherBankTitle);
            otherBankView1=(TextView)findViewById(R.id.txtotherBank1);
            otherBankView2=(TextView)findViewById(R.id.txtotherBank2);

            titleView.setTypeface(AppConfig.titleFont);
            withinBankTitle.setTypeface(AppConfig.titleFont);
            withinBankView1.setTypeface(AppConfig.bodyFont);
            withinBankView2.setTypeface(AppConfig.bodyFont);
            otherBankTitle.setTypeface(AppConfig.titleFont);
            otherBankView1.setTypeface(AppConfig.bodyFont);
            otherBankView2.setTypeface(AppConfig.bodyFont);

            withinBankLayout1=(RelativeLayout)findViewById(R.id.withinBankLayout1);
            withinBankLayout2=(RelativeLayout)findViewById(R.id.withinBankLayout2);
            withinBankLayout3=(RelativeLayout)findViewById(R.id.withinBankLayout3);
            otherBankLayout1=(RelativeLayout)findViewById(R.id.otherBankLayout1);
            otherBankLayout2=(RelativeLayout)findViewById(R.id.otherBankLayout2);

            withinBankLayout1.setClickable(true);
            withinBankLayout2.setClickable(true);
            withinBankLayout3.setClickable(true);
            otherBankLayout1.setClickable(true);
            otherBankLayout2.setClickable(true);

            withinBankLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobOwnAccnt.class);
                    startActivity(intent);
                }
            });

            withinBankLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobWithinBank.class);
                    startActivity(intent);
                }
            });

            withinBankLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid funds needs purpose codes first, so BobRapidFunds is opened from
                    // handleResponse and not from here.
                    requestCustData("getPurposeCode");
                }
            });

            otherBankLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobIMPSTransfer.class);
                    startActivity(intent);
                }
            });

            otherBankLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobNeftTrf.class);
                    startActivity(intent);
                }
            });

            benefButton = (Button) findViewById(R.id.benefManagement);
            benefButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The beneficiary list opens from handleResponse after the reply arrives.
                    requestCustData("getAllBeneficiary");
                }
            });
        }
        catch(Exception e){}
    }
    /**
     * Only these two method names reach callService. Any other name does nothing.
     */
    public void requestCustData(String methodName) {
        if (methodName.equals("getAllBeneficiary") || methodName.equals("getPurposeCode"))
            callService("getCustData", methodName);
    }
    @Override
    public JSONObject buildRequest(String methodName, JSONObject methodParams) {
        // Both calls send AppConfig.customerId, but only getAllBeneficiary names CUST_ID in
        // efields. Other method names return methodParams unchanged.
        if (methodName.equalsIgnoreCase("getAllBeneficiary")) {
            methodParams.put("METHOD_NAME", methodName);
            methodParams.put("CUST_ID", AppConfig.customerId);
            methodParams.put("efields", "CUST_ID");
        }
        else if (methodName.equalsIgnoreCase("getPurposeCode")) {
            methodParams.put("METHOD_NAME", methodName);
            methodParams.put("CUST_ID", AppConfig.customerId);
        }
        return methodParams;
    }
    @Override
    public void handleResponse(String methodType, JSONObject response) {
        try {
            // This is reset before dispatch, so it is cleared for every reply, including
            // unrecognised method types.
            requestInProgress = false;
            if (methodType.equals("getAllBeneficiary")) {
                // On error with an active session, no alert is shown and the list is stored only
                // on success. With an inactive session, the session-expired prompt is shown and
                // the list screen still starts.
                if (!hasError())
                    AppConfig.setBeneficiaryList(response);
                else if (!AppConfig.sessionActive)
                    showSessionExpired("Session Expired! Please LOGIN again");

                // The beneficiary list is opened even when the request failed
                Intent intent = new Intent(activity, BeneficiaryList.class);
                startActivity(intent);
            }
            else if (methodType.equals("getPurposeCode")) {
                // Unlike the beneficiary branch, an error here stops the flow, so purpose code
                // data is stored and BobRapidFunds is opened only on success.
                if (hasError()) {
                    if (AppConfig.sessionActive)
                        showAlert(getErrorMessage());
                    else
                        showSessionExpired("Session Expired! Please LOGIN again");
                    return;
                }
                AppConfig.setPurposeCodeData(response);
                Intent intent = new Intent(activity, BobRapidFunds.class);
                startActivity(intent);
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity=activity;
        // The session is checked each time the menu comes back into view.
        if(!isSessionValid())
            showSessionExpired("Session Expired! Please LOGIN again");
    }
}
