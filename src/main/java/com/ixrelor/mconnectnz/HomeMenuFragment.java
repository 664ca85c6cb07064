/*
 * Drives the post-login home screen. It fills a header from the stored login data, wires nine menu
 * tiles, a notification bell, logout and a profile photo, and exchanges service calls with the
 * host activity. On creation it asks for operative accounts when none are cached, and a successful
 * accounts reply then requests alerts, whose count fills the bell badge. A tile tap either opens a
 * screen directly, opens it only when cached accounts exist, or sends a request; handleResponse
 * stores that reply in AppConfig and opens the matching screen or shows an alert. Logout goes from
 * the confirm dialog to handleMenuAction("EXIT"), then a doLogout call, then a fresh splash task.
 */
package com.ixrelor.mconnectnz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.ixrelor.mconnectnz.account.TransactionHist;
import com.ixrelor.mconnectnz.common.AccountView;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ImageViewRounded;
import com.ixrelor.mconnectnz.common.ProfilePicCapture;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.ixrelor.mconnectnz.fundtransfer.BobFundTransfer;
import com.ixrelor.mconnectnz.mysetup.BobMySetup;
import com.ixrelor.mconnectnz.request.BobFdRdInfoList;
import com.ixrelor.mconnectnz.request.BobReqStmt;
import com.ixrelor.mconnectnz.request.BobRequest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Home screen fragment with nine menu tiles. Every service call goes out as
 * callService("getCustData", tag), and buildRequest and handleResponse branch on that same tag.
 */
public class HomeMenuFragment extends AccountView implements ServiceCallback {

    //Interface Text Elements
    LinearLayout menuLayout1,menuLayout2,menuLayout3,menuLayout4,menuLayout5,menuLayout6,menuLayout7,menuLayout8,menuLayout9;
    TextView menuText1, menuText2,menuText3,menuText4,menuText5,menuText6,menuText7,menuText8,menuText9,alertCountView;
    ImageView logoutButton,notifyButton,menuButton;
    TextView userNameView, welcomeMessage, loginDateView, loginTimeView;

    ImageViewRounded profileImage;
    /**
     * Static, so every instance shares the last activity, view and context set by onCreateView;
     * loadProfilePicture reads context and needs onCreateView to have run first.
     */
    public static Activity activity;
    public static View menuView;
    public static Context context;


    @Override
    public View onCreateView(LayoutInflater menuInflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HashMap responseMap;

        ((BobHomeMenuPage) getActivity()).getSupportActionBar().hide();
        // The host must be a BobHomeMenuPage: the unguarded cast just above would throw otherwise.
        // The activity and context stored here both point to that host.
        activity = getActivity();
        AccountView.currentActivity = getActivity();
        context = activity;

        menuView = menuInflater.inflate(R.layout.bob_home, container, false);

        menuButton = (ImageView) menuView.findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the side menu only when it is closed, so taps while it is open do nothing.
                if(!((BobHomeMenuPage) activity).isMenuOpen()) {
                    ((BobHomeMenuPage) activity).openMenu();
                }
            }
        });

        alertCountView =(TextView) menuView.findViewById(R.id.alertCount);
        alertCountView.setVisibility(View.GONE);
        notifyButton = (ImageView) menuView.findViewById(R.id.notify);
        notifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // notificationList is filled only by a loadAlters response. Until one arrives, or
                    // when it has no alerts, the tap shows the "no Notifications" alert.
                    if(AppConfig.notificationList.size()>0){
                        NotificationsDialog dialog = new NotificationsDialog();
                        dialog.show(activity.getFragmentManager(), "");
                    } else {
                        showAlert("You have no Notifications");
                    }
                } catch (Exception e) {}
            }
        });

        logoutButton = (ImageView) menuView.findViewById(R.id.logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On Yes, the dialog calls handleMenuAction("EXIT"), which sends the doLogout
                // request.
                showConfirmDialog("Do you want to LOGOUT from MConnect");
            }
        });

        //Menu interface
        menuLayout1 = (LinearLayout) menuView.findViewById(R.id.layoutMenu1);
        menuLayout1.setClickable(true);
        menuLayout2 = (LinearLayout) menuView.findViewById(R.id.layoutMenu2);
        menuLayout2.setClickable(true);
        menuLayout3 = (LinearLayout) menuView.findViewById(R.id.layoutMenu3);
        menuLayout3.setClickable(true);
        menuLayout4 = (LinearLayout) menuView.findViewById(R.id.layoutMenu4);
        menuLayout4.setClickable(true);
        menuLayout5 = (LinearLayout) menuView.findViewById(R.id.layoutMenu5);
        menuLayout5.setClickable(true);
        menuLayout6 = (LinearLayout) menuView.findViewById(R.id.layoutMenu6);
        menuLayout6.setClickable(true);
        menuLayout7 = (LinearLayout) menuView.findViewById(R.id.layoutMenu7);
        menuLayout7.setClickable(true);
        menuLayout8 = (LinearLayout) menuView.findViewById(R.id.layoutMenu8);
        menuLayout8.setClickable(true);
        menuLayout9 = (LinearLayout) menuView.findViewById(R.id.layoutMenu9);
        menuLayout9.setClickable(true);

        menuText1 = (TextView) menuView.findViewById(R.id.txtMenu1);
        menuText2 = (TextView) menuView.findViewById(R.id.txtMenu2);
        menuText3 = (TextView) menuView.findViewById(R.id.txtMenu3);
        menuText4 = (TextView) menuView.findViewById(R.id.txtMenu4);
        menuText5 = (TextView) menuView.findViewById(R.id.txtMenu5);
        menuText6 = (TextView) menuView.findViewById(R.id.txtMenu6);
        menuText7 = (TextView) menuView.findViewById(R.id.txtMenu7);
        menuText8 = (TextView) menuView.findViewById(R.id.txtMenu8);
        menuText9 = (TextView) menuView.findViewById(R.id.txtMenu9);

        //Adjust Sizes
        try {
            //Set the default font sizes
            setMenuTextSize(13);

            //Override for small screens
            int screenSize = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            // Sizes were already set to 13 before this check, so 13 stays if reading the
            // configuration throws. Small screens, where the masked screenLayout equals
            // SCREENLAYOUT_SIZE_SMALL, get 12 dip, and all others keep 13.
            if (screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL) {
                setMenuTextSize(13);
            } else {
                setMenuTextSize(12);
            }
        } catch (Exception e) {}

        welcomeMessage = (TextView) menuView.findViewById(R.id.WelcomeMsg);
        userNameView = (TextView) menuView.findViewById(R.id.UserName);
        loginDateView = (TextView) menuView.findViewById(R.id.lblLoginDate);
        loginTimeView = (TextView) menuView.findViewById(R.id.lblLoginTime);

        welcomeMessage.setTypeface(AppConfig.titleFont);
        userNameView.setTypeface(AppConfig.titleFont);
        loginDateView.setTypeface(AppConfig.titleFont);
        loginTimeView.setTypeface(AppConfig.titleFont);

        menuText1.setTypeface(AppConfig.bodyFont);
        menuText2.setTypeface(AppConfig.bodyFont);
        menuText3.setTypeface(AppConfig.bodyFont);
        menuText4.setTypeface(AppConfig.bodyFont);
        menuText5.setTypeface(AppConfig.bodyFont);
        menuText6.setTypeface(AppConfig.bodyFont);
        menuText7.setTypeface(AppConfig.bodyFont);
        menuText8.setTypeface(AppConfig.bodyFont);
        menuText9.setTypeface(AppConfig.bodyFont);

        //Set the user details in top link panel
        responseMap = (JSONObject) AppConfig.getLoginData();
        // getLoginData must return a JSONObject holding a USERDATA object. This block is outside
        // any try, so a missing entry stops onCreateView with an exception. A missing customerName
        // or LOGIN_DATETIME only leaves that text empty, e.g. "Last Login:" with nothing after it.
        responseMap = (JSONObject) responseMap.get("USERDATA");

        String userName="",loginTime="";
        if (responseMap.containsKey("customerName")) {
            userName = (responseMap.get("customerName").toString());
        }
        if (responseMap.containsKey("LOGIN_DATETIME")) {
            loginTime = (responseMap.get("LOGIN_DATETIME").toString());
        }
        Calendar calendar = Calendar.getInstance();
        int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours come from the device clock in 24-hour form: 0 to 11 gives morning, 12 to 15
        // afternoon, 16 to 23 evening. So 15:59 reads Good Afternoon and 16:00 reads Good Evening.
        if(timeOfDay >= 0 && timeOfDay < 12){
            welcomeMessage.setText("Good Morning");
        }else if(timeOfDay >= 12 && timeOfDay < 16){
            welcomeMessage.setText("Good Afternoon");
        }else if(timeOfDay >= 16 && timeOfDay < 24){
            welcomeMessage.setText("Good Evening");
        }

        userNameView.setText(userName);
        loginDateView.setText("Last Login:" + loginTime);

        profileImage = menuView.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permList = { Manifest.permission.CAMERA };
                // The onDenied() callback receives the refused permission and shows the alert. The
                // onGranted() callback starts the capture screen.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permList, new PermissionsResultAction() {
                    @Override
                    public void onDenied(String denied) {
                        showAlert("Sorry, we need CAMERA" +
                                " Permission to update profile picture.");
                    }
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(activity, ProfilePicCapture.class);
                            // Request code 1; onActivityResult reloads the picture on any
                            // RESULT_OK without checking this code.
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {}
                    }
                });
            }
        });

        //Load the profile picture
        try {
            profileImage.setImageBitmap(loadProfilePicture());
        } catch (Exception e) {}

        //Menu click handlers
        menuLayout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Tiles 1 and 6 send a request instead of opening a screen. The screen opens
                    // from handleResponse only if the reply holds at least one record.
                    requestData("get360CustDetails");
                } catch (Exception e) {}
            }
        });
        menuLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tiles 2, 4, 7 and 9 open only when AppConfig.operativeAccounts holds a non-empty FRMAC list. AppConfig.operativeAccounts
                // is filled by a successful getOperativeAccounts response and reset to null when
                // that call fails.
                HashMap responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                if (responseMap != null && responseMap.containsKey("FRMAC") &&
                        ((JSONArray) responseMap.get("FRMAC")).size()>=1){
                    Intent intent = new Intent(getContext(), BobFundTransfer.class);
                    startActivity(intent);
                } else {
                    showAlert("Unable to fetch accounts");
                }
            }
        });
        menuLayout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tiles 3, 5 and 8 open their screens with no account check.
                Intent intent = new Intent(activity, BobReqStmt.class);
                startActivity(intent);
            }
        });
        menuLayout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                if (responseMap != null && responseMap.containsKey("FRMAC") &&
                        ((JSONArray) responseMap.get("FRMAC")).size()>=1){
                    Intent intent = new Intent(getContext(), BobRequest.class);
                    startActivity(intent);
                } else {
                    showAlert("Unable to fetch accounts");
                }
            }
        });
        menuLayout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BobMySetup.class);
                startActivity(intent);
            }
        });
        menuLayout6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    requestData("getTransactionHist");
                } catch (Exception e) {}
            }
        });
        menuLayout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                if (responseMap != null && responseMap.containsKey("FRMAC") &&
                        ((JSONArray) responseMap.get("FRMAC")).size()>=1){
                    Intent intent = new Intent(activity, BobFdRdInfoList.class);
                    startActivity(intent);
                } else {
                    showAlert("Unable to fetch accounts");
                }
            }
        });
        menuLayout8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BobAfterLoginChangeMpin.class);
                startActivity(intent);
            }
        });
        menuLayout9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                if (responseMap != null && responseMap.containsKey("FRMAC") &&
                        ((JSONArray) responseMap.get("FRMAC")).size() >= 1) {
                    Intent intent = new Intent(getContext(), BobFavouriteList.class);
                    startActivity(intent);
                } else {
                    showAlert("Unable to fetch accounts");
                }
            }
        });

        //Get the operative accounts, or the alerts once accounts are loaded
        String requestType = "loadAlters";
        // Accounts are fetched only when none are cached. When they are cached, alerts load
        // straight away; otherwise the accounts reply triggers the alert load itself in
        // handleResponse.
        if (AppConfig.getOperativeAccounts() == null) {
            requestType = "getOperativeAccounts";
        }
        requestData(requestType);

        // Registers this fragment with the host as its ServiceCallback; if the cast fails, the
        // exception is caught and registration is skipped.
        try {
            ((BobHomeMenuPage)getActivity()).setServiceCallback(this);
        } catch (Exception e) {}

        return menuView;
    }

    /**
     * Reads myProfile.jpg from the app's internal files directory. A missing file throws and an
     * undecodable file gives null; in both cases the bundled ic_userprofile1 drawable is returned
     * instead.
     */
    private Bitmap loadProfilePicture() {
        Bitmap bmpProfile;
        try {
            File directory = context.getFilesDir();
            File imageFile = new File(directory, "myProfile.jpg");
            FileInputStream inputStream = new FileInputStream(imageFile);
            bmpProfile = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bmpProfile == null) {
                bmpProfile = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_userprofile1);
            }
        } catch (Exception e) {
            bmpProfile = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_userprofile1);
        }
        return bmpProfile;
    }

    /**
     * Sizes are in dip, so the same number scales with screen density.
     */
    private void setMenuTextSize(float fontSize) {
        menuText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        menuText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    //Sends the request and shows a wait message for account and alert loading
    @SuppressWarnings("unchecked")
    public void requestData(String requestFrom) {
        // Only get360CustDetails, getTransactionHist, getOperativeAccounts and loadAlters are
        // sent; any other tag does nothing. The first two show no wait message here.
        if (requestFrom.equals("get360CustDetails") || requestFrom.equals("getTransactionHist")) {
            callService("getCustData", requestFrom);

        } else if (requestFrom.equals("getOperativeAccounts")) {
            // Cleared before sending so that onResume, which refetches while refreshHome is true, does
            // not repeat the fetch on every resume.
            AppConfig.refreshHome = false;
            callService("getCustData", requestFrom);
            // The request has already gone out when statusText is null; only the wait message is
            // skipped.
            if(statusText==null){
                return;
            }
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Fetching Accounts Please wait..");
            statusText.setTypeface(AppConfig.titleFont);

        }else if (requestFrom.equals("loadAlters")) {
            callService("getCustData", requestFrom);
            if(statusText==null){
                return;
            }
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("Please wait..");
            statusText.setTypeface(AppConfig.titleFont);
        }
    }

    @Override
    public void handleMenuAction(String requestFrom, String responseData) {
        // LOGOUT asks for confirmation first. EXIT, reached from the dialog's Yes button, sends
        // the request that the doLogout branch of handleResponse completes.
        if (requestFrom.equalsIgnoreCase("LOGOUT")) {
            showConfirmDialog("Do you want to LOGOUT from Mconnect Plus");
        }else if (requestFrom.equalsIgnoreCase("EXIT")) {
            callService("getCustData", "doLogout");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the picture from disk, so a newly written myProfile.jpg shows at
        // once.
        if (resultCode == Activity.RESULT_OK) {
            profileImage.setImageBitmap(loadProfilePicture());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go back to the PermissionsManager that made the request in the profile
        // image click handler.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            AccountView.currentActivity = activity;
            // Exceptions here are caught so that the session check below still runs.
            if (AppConfig.refreshHome) {
                requestData("getOperativeAccounts");
            }
        }
        catch (Exception e){

        }


        // Runs on every resume, after any refetch has been sent.
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public JSONObject buildRequest(String requestFrom,
                              JSONObject requestMap) {
        // Every branch sets METHOD_NAME to the tag. CUST_ID comes from AppConfig.customerId, and
        // efields is set to "CUST_ID" for customer details, accounts and alerts but not for
        // logout. Transaction history sends METHOD_NAME alone, and any other tag returns the map
        // untouched.
        if (requestFrom.equalsIgnoreCase("get360CustDetails")) {
            requestMap.put("METHOD_NAME", requestFrom);
            requestMap.put("CUST_ID", AppConfig.customerId);
            requestMap.put("efields", "CUST_ID");
        } else if (requestFrom.equalsIgnoreCase("getTransactionHist")) {
            requestMap.put("METHOD_NAME", requestFrom);
        } else if (requestFrom.equals("getOperativeAccounts") || requestFrom.equalsIgnoreCase("loadAlters")) {
            requestMap.put("METHOD_NAME", requestFrom);
            requestMap.put("CUST_ID", AppConfig.customerId);
            requestMap.put("efields", "CUST_ID");
        } else if (requestFrom.equalsIgnoreCase("doLogout")) {
            requestMap.put("METHOD_NAME", requestFrom);
            requestMap.put("CUST_ID", AppConfig.customerId);
        }
        return requestMap;
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public void handleResponse(String requestFrom,
                               JSONObject responseMap) {
        Intent intent;
        String message;

        try {

            // Cleared before any branch, so it is reset on every reply, including those that
            // return early.
            BaseActivity.requestInProgress = false;
            if (requestFrom.equals("get360CustDetails")) {
                // The first three branches share one pattern. With no error, the reply is stored
                // and the flow moves on. An error with AppConfig.sessionActive false shows the
                // session-expired screen. Any other error puts getErrorMessage into message for
                // the alert at the end.
                if (!hasError()) {
                    AppConfig.setCustomerDetails(responseMap);
                    // The reply must carry an ACCOUNTS array; without one, the cast or size call
                    // throws, the catch ends the method and no alert appears. An empty array sets
                    // message to "Account details not found.", which is then shown.
                    int accLen = ((JSONArray) responseMap.get("ACCOUNTS")).size();
                    if (accLen > 0) {
                        intent = new Intent(getContext(), BobAccount.class);
                        startActivity(intent);
                        return;
                    }
                    message = "Account details not found.";
                } else if(!AppConfig.sessionActive) {
                    showSessionExpired("Session Expired! Please LOGIN again");
                    return;
                } else {
                    message = getErrorMessage();
                }
            } else if (requestFrom.equals("getTransactionHist")) {
                if (!hasError()) {
                    AppConfig.setTransactionHistory(responseMap);
                    // The same rule applies to TXNHIST: zero records shows "Transaction details
                    // not found."
                    int accLen = ((JSONArray) responseMap.get("TXNHIST")).size();
                    if (accLen > 0) {
                        intent = new Intent(getContext(), TransactionHist.class);
                        startActivity(intent);
                        return;
                    }
                    message = "Transaction details not found.";
                } else if(!AppConfig.sessionActive) {
                    showSessionExpired("Session Expired! Please LOGIN again");
                    return;
                } else {
                    message = getErrorMessage();
                }
            } else if (requestFrom.equals("getOperativeAccounts")) {
                if (!hasError()) {
                    AppConfig.setOperativeAccounts(responseMap);
                    // Chaining here means that on a first fetch, alerts load only after accounts
                    // arrive. The return skips the alert at the end.
                    requestData("loadAlters");
                    return;
                } else if(!AppConfig.sessionActive) {
                    showSessionExpired("Session Expired! Please LOGIN again");
                    return;
                }
                // Clearing AppConfig.operativeAccounts makes the FRMAC-gated tiles refuse. It also makes the next
                // onCreateView fetch accounts again.
                AppConfig.setOperativeAccounts(null);
                message = getErrorMessage();
            } else if (requestFrom.equals("loadAlters")) {

                // Cleared before the error check, so a failed or empty reply leaves no stale
                // notifications and the bell reports none.
                AppConfig.notificationList.clear();
                if (hasError()) {
                    return;
                }
                // Alerts are read from under responseData, while the branches above read their
                // arrays from the top level of the reply.
                responseMap = (JSONObject) responseMap.get("responseData");
                if(responseMap==null || responseMap.size()<=0){
                    return;
                }
                ArrayList alertList = (JSONArray) responseMap.get("ALERTLIST");
                if (alertList != null && alertList.size() > 0) {
                    Iterator iterator = alertList.iterator();
                    while (iterator.hasNext()) {
                        HashMap alert = (JSONObject) iterator.next();
                        HashMap<String, String> notification = new HashMap<String, String>();
                        // Each alert needs MNOTIFY_MSG; a missing one throws, which ends the loop,
                        // keeps the alerts read so far and skips the badge update.
                        notification.put("MNOTIFY_MSG", alert.get("MNOTIFY_MSG").toString());

                        AppConfig.notificationList.add(notification);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String countText;
                            // Counts below ten are padded to two digits: 3 alerts show "03", and
                            // 12 show "12".
                            if (AppConfig.notificationList.size() <= 9){
                                countText = "0"+ String.valueOf(AppConfig.notificationList.size());
                            } else {
                                countText = String.valueOf(AppConfig.notificationList.size());
                            }
                            alertCountView.setVisibility(View.VISIBLE);
                            alertCountView.setText(countText);
                        }
                    });
                }
                return;
            } else if (requestFrom.equalsIgnoreCase("doLogout")) {
                // Clears the session string, then starts the splash screen with NEW_TASK and
                // CLEAR_TASK so the existing back stack is removed, and finishes this activity.
                AppConfig.loginSession = "";
                intent = new Intent(activity, BobSplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                activity.finish();
                return;
            } else {
                // Unknown tags end without an alert.
                return;
            }
            // Reached only from the first three branches, after each has set message.
            showAlert(message );
        } catch (Exception resExp) {
        }
    }

    /**
     * Asks whether to log out; Yes goes on as EXIT.
     */
    private void showConfirmDialog(String message) {
        // No has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleMenuAction("EXIT", "");
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
