/*
 * Shows a menu of request tiles and opens the matching screen when one is tapped. Most tiles start
 * their activity directly, but the email and fin360 tiles go to the server first through
 * requestCustomerData, which hands the method name to callService. The buildRequest and
 * handleResponse overrides of BaseActivity then fill the outgoing JSON and act on the reply, each
 * choosing by that same name. The email tile fetches the customer's address and opens BobSetEmail
 * with it. The fin360 tile fetches customer details, stores them in AppConfig and, when any
 * accounts exist, chains to getCertFinYrList, whose MESSAGE reaches BobIntCertificate as FIN_YEAR.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.BobCardHotlistingList;
import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BobRequest extends BaseActivity {
    /**
     * Set to this instance in onCreate. The click listeners and handleResponse use activity as the
     * Intent source, and onResume copies it back into currentActivity.
     */
    public static Activity activity;
    public static Context context;

    TextView titleView,requestTitleView;
    TextView requestText1,requestText2,requestText3,requestText4,requestText5,requestText6,requestText7,requestText8;
    RelativeLayout chequeBookLayout,statusInquiryLayout,stopChequeLayout,aadhaarSeedLayout,reqStatementLayout,fin360Layout,hotlistingLayout,fdRdLayout;
    RelativeLayout emailLayout;
    TextView emailText;
    RelativeLayout debitCardLayout;
    RelativeLayout netBankingLayout;
    RelativeLayout resetPasswordLayout;
    TextView debitCardText,netBankingText,resetPasswordText;

    /**
     * Only the three names below are passed on to callService, compared with exact case; any other
     * name is ignored without a message.
     */
    public void requestCustomerData(String method) {
        if (method.equals("get360CustDetails") || method.equals("getCertFinYrList") || method.equals("getCustEMailID")) {
            callService("getCustData",method);
        }
    }

    /**
     * Fills the given data object in place for the three known method names and returns that same
     * object; any other name returns it untouched. Matching here ignores case, unlike
     * requestCustomerData and handleResponse. Only get360CustDetails also sends efields, and
     * getCertFinYrList carries nothing but its method name.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject data) {
        if (method.equalsIgnoreCase("get360CustDetails")) {
            data.put("METHOD_NAME", method);
            data.put("CUST_ID", AppConfig.customerId);
            data.put("efields" , "CUST_ID");
        } else if (method.equalsIgnoreCase("getCertFinYrList")) {
            data.put("METHOD_NAME", method);
        } else if (method.equalsIgnoreCase("getCustEMailID")) {
            data.put("METHOD_NAME", method);
            data.put("CUST_ID", AppConfig.customerId);
        }
        return data;
    }

    /**
     * Dispatches on the exact method name, and the success paths chain: get360CustDetails leads to
     * getCertFinYrList, which opens BobIntCertificate, while getCustEMailID opens BobSetEmail. Any
     * exception thrown inside is swallowed with nothing shown, for example when ACCOUNTS is
     * missing or is not a JSONArray.
     */
    @Override
    public void handleResponse(String method, JSONObject response) {
        String msg;
        try {
            // Cleared first, before any branch, so it is reset for every method and every outcome,
            // including replies that end in an exception.
            requestInProgress = false;
            if (method.equals("get360CustDetails")) {
                if (!hasError()) {
                    // Details are stored before the ACCOUNTS check, so they are kept even when the
                    // flow stops with the no-accounts message.
                    AppConfig.setCustomerDetails(response);
                    // ACCOUNTS must be present as a JSONArray. An empty list stops the flow
                    // with a message instead of requesting the year list.
                    if (((JSONArray) response.get("ACCOUNTS")).size() > 0) {
                        requestCustomerData("getCertFinYrList");
                    } else {
                        msg = "Account details not found.";
                        showAlert(msg);
                    }
                } else {
                    // In all three branches, an error with AppConfig.sessionActive false is treated as an
                    // expired session and sends the user to log in again. Otherwise the server's
                    // error text is shown.
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        msg = getErrorMessage();
                        showAlert(msg);
                    }
                }
            } else if (method.equals("getCustEMailID")) {
                if (!hasError()) {
                    // Defaults to an empty string, so BobSetEmail always receives an EMAIL_ID
                    // extra, which is empty when the reply lacks the key.
                    String emailId = "";
                    if(response.containsKey("EMAIL_ID")){
                        emailId = response.get("EMAIL_ID").toString();
                    }
                    Intent intent = new Intent(activity,BobSetEmail.class);
                    intent.putExtra("EMAIL_ID",emailId);
                    startActivity(intent);
                } else {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session expired! please login again");
                    } else {
                        msg = getErrorMessage();
                        showAlert(msg);
                    }
                }
            } else if (method.equals("getCertFinYrList")) {
                if (!hasError()) {
                    Intent intent = new Intent(activity, BobIntCertificate.class);
                    // String.valueOf turns a missing MESSAGE into the text "null" instead of
                    // failing, so BobIntCertificate still opens in that case.
                    intent.putExtra("FIN_YEAR", String.valueOf(response.get("MESSAGE")));
                    startActivity(intent);
                } else {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        msg = getErrorMessage();
                        showAlert(msg);
                    }
                }
            }
        } catch (Exception e) {
            // Empty
        }
    }

    /**
     * Everything after setContentView runs inside one try. If any lookup fails, for example
     * findViewById returns null and the next setTypeface throws, the remaining fonts and click
     * listeners are skipped. The screen then shows without them and with no message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_request);

        try{
            // These must be set before any listener can fire, since every listener and
            // handleResponse builds its Intent from activity.
            activity = this;
            context = this;
            currentActivity = this;

            titleView = (TextView) findViewById(R.id.title);
            requestTitleView = (TextView) findViewById(R.id.requestTitle);
            requestText1 = (TextView) findViewById(R.id.txtrequest1);
            requestText2 = (TextView) findViewById(R.id.txtrequest2);
            requestText3 = (TextView) findViewById(R.id.txtrequest3);
            requestText4 = (TextView) findViewById(R.id.txtrequest4);
            requestText5 = (TextView) findViewById(R.id.txtrequest5);
            requestText6 = (TextView) findViewById(R.id.txtrequest6);
            requestText7 = (TextView) findViewById(R.id.txtrequest7);
            requestText8 = (TextView) findViewById(R.id.txtrequest8);
            emailText = (TextView) findViewById(R.id.txtrequest18);
            emailText.setTypeface(AppConfig.bodyFont);
            titleView.setTypeface(AppConfig.titleFont);
            requestTitleView.setTypeface(AppConfig.titleFont);
            requestText1.setTypeface(AppConfig.bodyFont);
            requestText2.setTypeface(AppConfig.bodyFont);
            requestText3.setTypeface(AppConfig.bodyFont);
            requestText4.setTypeface(AppConfig.bodyFont);
            requestText5.setTypeface(AppConfig.bodyFont);
            requestText6.setTypeface(AppConfig.bodyFont);
            requestText7.setTypeface(AppConfig.bodyFont);
            requestText8.setTypeface(AppConfig.bodyFont);

            chequeBookLayout = (RelativeLayout) findViewById(R.id.requestLayout1);
            statusInquiryLayout = (RelativeLayout) findViewById(R.id.requestLayout2);
            stopChequeLayout = (RelativeLayout) findViewById(R.id.requestLayout3);
            aadhaarSeedLayout = (RelativeLayout) findViewById(R.id.requestLayout4);
            reqStatementLayout = (RelativeLayout) findViewById(R.id.requestLayout5);
            fin360Layout = (RelativeLayout) findViewById(R.id.requestLayout6);
            hotlistingLayout = (RelativeLayout) findViewById(R.id.requestLayout7);
            fdRdLayout = (RelativeLayout) findViewById(R.id.requestLayout8);

            // Tiles 9 to 11 each open their screen directly, with no server call and no extras.
            debitCardText = (TextView) findViewById(R.id.txtrequest9);
            debitCardText.setTypeface(AppConfig.bodyFont);
            debitCardLayout = (RelativeLayout) findViewById(R.id.requestLayout9);
            debitCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobDebitCardRequest.class);
                    startActivity(intent);
                }
            });

            netBankingText = (TextView) findViewById(R.id.txtrequest10);
            netBankingText.setTypeface(AppConfig.bodyFont);
            netBankingLayout = (RelativeLayout) findViewById(R.id.requestLayout10);
            netBankingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobInternetBankingRegistration.class);
                    startActivity(intent);
                }
            });

            resetPasswordText = (TextView) findViewById(R.id.txtrequest11);
            resetPasswordText.setTypeface(AppConfig.bodyFont);
            resetPasswordLayout = (RelativeLayout) findViewById(R.id.requestLayout11);
            resetPasswordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobInternetBankingResetPassword.class);
                    startActivity(intent);
                }
            });

            // Unlike the tiles above, this one starts no screen itself. BobSetEmail is opened from
            // handleResponse once the address arrives.
            emailLayout = (RelativeLayout) findViewById(R.id.requestLayout18);
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCustomerData("getCustEMailID");
                }
            });

            // Tiles 1 to 5, 7 and 8 likewise open their screens with no extras; tile 6 is the
            // fin360 chain below.
            chequeBookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobChequeBookRequest.class);
                    startActivity(intent);
                }
            });

            statusInquiryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobStatusInquiryCheque.class);
                    startActivity(intent);
                }
            });

            stopChequeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobStopCheque.class);
                    startActivity(intent);
                }
            });

            aadhaarSeedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobAadhaarSeed.class);
                    startActivity(intent);
                }
            });

            reqStatementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobReqStmt.class);
                    startActivity(intent);
                }
            });

            // Starts the two-step chain handled in handleResponse. The certificate screen opens
            // only after both calls succeed and ACCOUNTS is non-empty.
            fin360Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        requestCustomerData("get360CustDetails");
                    } catch (Exception e){
                        // Empty
                    }
                }
            });

            hotlistingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobCardHotlistingList.class);
                    startActivity(intent);
                }
            });

            fdRdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BobFdRdInfoList.class);
                    startActivity(intent);
                }
            });
        }catch(Exception e){
            // Empty
        }
    }

    /**
     * Runs on every return to this screen, not only the first, so coming back from any opened
     * screen points currentActivity here again and re-checks the session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = activity;
        if(!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }


}
