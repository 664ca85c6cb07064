/*
 * Runs the signed-in home screen. It wires ten menu tiles, a side drawer, a notification badge, a
 * profile picture and a guided tour, and turns each tap into either a screen launch or a named
 * server request. Requests pass through requestServiceData, which forwards only listed names to
 * callService. buildRequest then fills the outgoing map for that name, and handleResponse stores
 * the reply in AppConfig and opens the next screen or dialog. currentAction, set by handleAction,
 * is read by both callbacks, so one service name can lead to different screens. On entry the
 * operative accounts are fetched first and the notifications request follows them.
 */
package com.ixrelor.mconnectnz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.ixrelor.mconnectnz.account.DepositReceiptHist;
import com.ixrelor.mconnectnz.account.TransactionHist;
import com.ixrelor.mconnectnz.beneficiary.BeneficiaryList;
import com.ixrelor.mconnectnz.common.AccountView;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ImageViewRounded;
import com.ixrelor.mconnectnz.common.ProfilePicCapture;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.ixrelor.mconnectnz.fundtransfer.BobCardlessCash;
import com.ixrelor.mconnectnz.fundtransfer.BobFundTransfer;
import com.ixrelor.mconnectnz.fundtransfer.BobIMPSTransfer;
import com.ixrelor.mconnectnz.fundtransfer.BobImpsP2P;
import com.ixrelor.mconnectnz.fundtransfer.BobOwnAccnt;
import com.ixrelor.mconnectnz.fundtransfer.BobWithinBank;
import com.ixrelor.mconnectnz.fundtransfer.ManageMMID;
import com.ixrelor.mconnectnz.mcommerce.BobBharatBillPay;
import com.ixrelor.mconnectnz.mcommerce.BobCardPayment;
import com.ixrelor.mconnectnz.mcommerce.BobCardRegister;
import com.ixrelor.mconnectnz.mcommerce.BobDTHRecharge;
import com.ixrelor.mconnectnz.mcommerce.BobMobRecharge;
import com.ixrelor.mconnectnz.mcommerce.BobQuickBillPay;
import com.ixrelor.mconnectnz.mcommerce.BobRegisteredBillPay;
import com.ixrelor.mconnectnz.mcommerce.CreditCardDialog;
import com.ixrelor.mconnectnz.mcommerce.MobDthBeneficiaryList;
import com.ixrelor.mconnectnz.mysetup.BobMySetup;
import com.ixrelor.mconnectnz.mysetup.LimitInfoDialog;
import com.ixrelor.mconnectnz.mysetup.MyLimits;
import com.ixrelor.mconnectnz.request.BobAadhaarSeed;
import com.ixrelor.mconnectnz.request.BobChequeBookRequest;
import com.ixrelor.mconnectnz.request.BobDebitCardRequest;
import com.ixrelor.mconnectnz.request.BobFdRdInfoList;
import com.ixrelor.mconnectnz.request.BobGreenpin;
import com.ixrelor.mconnectnz.request.BobIntCertificate;
import com.ixrelor.mconnectnz.request.BobInternetBankingRegistration;
import com.ixrelor.mconnectnz.request.BobInternetBankingResetPassword;
import com.ixrelor.mconnectnz.request.BobOpenFD;
import com.ixrelor.mconnectnz.request.BobOpenRD;
import com.ixrelor.mconnectnz.request.BobPremium;
import com.ixrelor.mconnectnz.request.BobReqStmt;
import com.ixrelor.mconnectnz.request.BobRequest;
import com.ixrelor.mconnectnz.request.BobSetEmail;
import com.ixrelor.mconnectnz.request.BobStatusInquiryCheque;
import com.ixrelor.mconnectnz.request.BobStopCheque;
import com.ixrelor.mconnectnz.request.WebViewScreen;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Adding a service means changing three places that are kept in step by name: the list in
 * requestServiceData, a branch in buildRequest and a branch in handleResponse. A name missing from
 * the list is never sent by requestServiceData.
 */
public class BobHomeClassic extends BaseActivity implements ServiceCallback {
    /**
     * Set to this in onCreate and again in onNewIntent. The anonymous listeners use it as their
     * Context and for getFragmentManager, because inside them this refers to the listener object.
     */
    Activity activity;
    TextView menuText1, menuText2, menuText3, menuText4, menuText5, menuText6, menuText7, menuText8, menuText9, menuText10;
    ImageView menuButton, notifyButton, logoutButton, helpButton;
    TextView alertCountText;
    LinearLayout menuLayout1, menuLayout2, menuLayout3, menuLayout4;
    LinearLayout menuLayout5, menuLayout6, menuLayout7, menuLayout8;
    LinearLayout menuLayout9, menuLayout10;
    String pendingServiceName = "", pendingServiceParam = "";
    BobHomeClassicFragment homeFragment;
    DrawerLayout drawerLayout;
    ImageViewRounded profileImageView;
    public static Boolean sessionFlag = false;
    /**
     * All ten tile listeners share this one timestamp. It is read through
     * SystemClock.elapsedRealtime, which keeps counting during sleep and ignores wall-clock
     * changes. A tap on one tile within 1000 ms of an accepted tap on another tile is dropped as
     * well.
     */
    private long lastClickTime = 0;
    /**
     * Holds the last action name passed to handleAction. buildRequest uses it to pick the
     * bill-type fields, and handleResponse uses it to pick the beneficiary and recharge screens.
     * Tile taps that call requestServiceData directly leave it unchanged, so it keeps the previous
     * action's value.
     */
    String currentAction = "";
    boolean refreshPending = false;
    private boolean helpShown = false;

    /**
     * Assigned only in onNewIntent. loadProfileBitmap, the accessibility check and the help-tour
     * key lookups all read it, so they depend on onNewIntent having run first.
     */
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before onNewIntent, because the findViewById calls there return
        // null without an inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_home_classic);
        activity = this;
        // An EXIT extra of true skips all view setup and sends doLogout at once; the doLogout
        // reply clears the session and restarts at the splash screen. Any other launch goes to
        // onNewIntent, so the first launch and later intents share one setup path.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            callService("getCustData", "doLogout");
        }
        else {
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent argIntent) {
        super.onNewIntent(argIntent);
        // All setup runs inside one try. An exception at any step, such as a null drawer fragment,
        // silently skips the later steps and leaves the screen only partly wired.
        try {
            Bundle bundle = argIntent.getExtras();
            if (bundle != null) {
                bundle.containsKey("REFERESH");
            }
            // Both fields are assigned here as well as in onCreate, because this method also runs
            // for intents delivered to an existing instance.
            activity = this;
            appContext = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The drawer fragment is found by its id in the inflated layout. setUpDrawer gives it
            // the DrawerLayout it controls; a null result throws here and ends setup.
            homeFragment = (BobHomeClassicFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment);
            drawerLayout = findViewById(R.id.drawer_layout);
            homeFragment.setUpDrawer(drawerLayout);
            // setupViews runs before the profile picture is bound. setupViews catches its own
            // exceptions, so a failure inside it does not stop the picture code below.
            setupViews();
            profileImageView = findViewById(R.id.profileImage);
            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CAMERA request goes through PermissionsManager. When the system answers,
                    // onRequestPermissionsResult forwards the result, and onGranted or onDenied
                    // runs here. On a grant, ProfilePicCapture starts with request code 1, which
                    // onActivityResult matches.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            try {
                                Intent intent = new Intent(activity, ProfilePicCapture.class);
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onDenied(String permissionName) {
                            showAlert("Sorry, we need CAMERA Permission to update profile picture.");
                        }
                    });
                }
            });
            // Shows the saved picture file, or the default drawable when the file is absent or
            // cannot be decoded.
            profileImageView.setImageBitmap(loadProfileBitmap());
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 opens the accounts screen whatever resultCode came back. Request code 1
        // reloads the picture only on RESULT_OK, so a cancelled capture keeps the old image.
        if (requestCode == 101){
            openAccountsIfAvailable();
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            profileImageView.setImageBitmap(loadProfileBitmap());
        }
    }

    /**
     * Opens OperativeAccountsActivity only when the cached operative accounts hold a non-empty
     * FRMAC JSONArray, the same test the tiles use. A FRMAC value of another type throws a
     * ClassCastException, which is swallowed, so the user then sees neither the screen nor the
     * alert.
     */
    private void openAccountsIfAvailable() {
        try{
            JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
            if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
                startActivity(new Intent(activity, OperativeAccountsActivity.class));
            }
            else {
                showAlert("Unable to fetch accounts");
            }
        }catch (Exception e){
        }
    }

    /**
     * Reads myProfile.jpg from the app's private files directory. decodeStream returns null for
     * bytes it cannot decode, and a missing file throws FileNotFoundException. Both cases fall
     * back to the ic_userprofile1 drawable.
     */
    private Bitmap loadProfileBitmap() {
        try {
            File f = new File(appContext.getFilesDir(), "myProfile.jpg");
            FileInputStream in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                return bitmap;
            } else {
                return BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_userprofile1);
            }
        }
        catch(Exception e){
            return BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_userprofile1);
        }
    }

    /**
     * Binds every header and tile view, sets text sizes and the greeting, then starts the first
     * data request. One try surrounds all of it. An early exception, for example login data
     * without USERDATA, leaves the tiles below without click listeners.
     */
    private void setupViews() {
        try {
            menuButton = findViewById(R.id.menu);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the drawer from the END edge, and only when it is not already open.
                    if(!drawerLayout.isDrawerOpen(GravityCompat.END))
                        drawerLayout.openDrawer(GravityCompat.END);
                }
            });

            alertCountText = findViewById(R.id.alertCount);
            // Stays hidden until a successful notifications reply fills AppConfig.notificationList
            // and sets the count.
            alertCountText.setVisibility(View.GONE);

            notifyButton = findViewById(R.id.notify);
            notifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the shared list that the notifications reply fills. An empty list
                        // shows a message instead of an empty dialog.
                        if (AppConfig.notificationList.size() > 0) {
                            NotificationsDialog dialog = new NotificationsDialog();
                            dialog.show(activity.getFragmentManager(), "");
                        } else {
                            showAlert("You have no Notifications");
                        }
                    } catch (Exception e) {
                    }
                }
            });

            logoutButton = findViewById(R.id.logout);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog("Do you want to LOGOUT from Mconnect Plus");
                }
            });

            helpButton = findViewById(R.id.help);
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpOverlay();
                }
            });
            menuLayout1 = findViewById(R.id.layoutMenu1);
            menuLayout1.setClickable(true);
            menuLayout2 = findViewById(R.id.layoutMenu2);
            menuLayout2.setClickable(true);
            menuLayout3 = findViewById(R.id.layoutMenu3);
            menuLayout3.setClickable(true);
            menuLayout4 = findViewById(R.id.layoutMenu4);
            menuLayout4.setClickable(true);
            menuLayout5 = findViewById(R.id.layoutMenu5);
            menuLayout5.setClickable(true);
            menuLayout6 = findViewById(R.id.layoutMenu6);
            menuLayout6.setClickable(true);
            menuLayout7 = findViewById(R.id.layoutMenu7);
            menuLayout7.setClickable(true);
            menuLayout8 = findViewById(R.id.layoutMenu8);
            menuLayout8.setClickable(true);
            menuLayout9 = findViewById(R.id.layoutMenu9);//BOB Favourites
            menuLayout9.setClickable(true);
            menuLayout10 = findViewById(R.id.layoutMenu10);//Financial Limit
            menuLayout10.setClickable(true);

            menuText1 = findViewById(R.id.txtMenu1);
            menuText2 = findViewById(R.id.txtMenu2);
            menuText3 = findViewById(R.id.txtMenu3);
            menuText4 = findViewById(R.id.txtMenu4);
            menuText5 = findViewById(R.id.txtMenu5);
            menuText6 = findViewById(R.id.txtMenu6);
            menuText7 = findViewById(R.id.txtMenu7);
            menuText8 = findViewById(R.id.txtMenu8);
            menuText9 = findViewById(R.id.txtMenu9);
            menuText10 = findViewById(R.id.txtMenu10);

            try {
                // Starts at 12 dp, then chooses by the screen-size bucket taken from the masked
                // screenLayout bits. Only SMALL gets 10. LARGE, XLARGE, NORMAL and an undefined
                // size all reach the default label and get 12. This block has its own catch, so a
                // failure here does not stop the rest of setupViews.
                setMenuTextSize(12);
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    default:
                        setMenuTextSize(12);
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_SMALL:
                        setMenuTextSize(10);
                        break;

                }
            } catch (Exception x) {
            }

            menuText1.setTypeface(AppConfig.bodyFont);
            menuText2.setTypeface(AppConfig.bodyFont);
            menuText3.setTypeface(AppConfig.bodyFont);
            menuText4.setTypeface(AppConfig.bodyFont);
            menuText5.setTypeface(AppConfig.bodyFont);
            menuText6.setTypeface(AppConfig.bodyFont);
            menuText7.setTypeface(AppConfig.bodyFont);
            menuText8.setTypeface(AppConfig.bodyFont);
            menuText9.setTypeface(AppConfig.bodyFont);
            menuText10.setTypeface(AppConfig.bodyFont);

            // USERDATA is read without a null check. If the login data or that key is missing, the
            // NullPointerException ends setupViews here.
            JSONObject userData = (JSONObject) AppConfig.getLoginData();
            userData = (JSONObject) userData.get("USERDATA");

            // Both default to empty strings. A reply without customerName or LOGIN_DATETIME shows
            // a blank name, and "Last Login:" with nothing after it.
            String userName = "", lastLogin = "";
            if (userData.containsKey("customerName"))
                userName = userData.get("customerName").toString();

            if (userData.containsKey("LOGIN_DATETIME"))
                lastLogin = userData.get("LOGIN_DATETIME").toString();

            TextView welcomeText = findViewById(R.id.WelcomeMsg);
            TextView userText = findViewById(R.id.UserName);
            TextView lastLoginDateText = findViewById(R.id.lblLoginDate);
            TextView lastLoginTimeText = findViewById(R.id.lblLoginTime);
            welcomeText.setTypeface(AppConfig.titleFont);
            userText.setTypeface(AppConfig.titleFont);
            lastLoginDateText.setTypeface(AppConfig.titleFont);
            lastLoginTimeText.setTypeface(AppConfig.titleFont);

            // HOUR_OF_DAY runs from 0 to 23 in the device's time zone, so the three ranges cover
            // every hour. 11:59 gives Good Morning, 12:00 to 15:59 gives Good Afternoon, and 16:00
            // onward gives Good Evening.
            int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (timeOfDay >= 0 && timeOfDay < 12) {
                welcomeText.setText("Good Morning");
            } else if (timeOfDay >= 12 && timeOfDay < 16) {
                welcomeText.setText("Good Afternoon");
            } else if (timeOfDay >= 16 && timeOfDay < 24) {
                welcomeText.setText("Good Evening");
            }
            userText.setText(userName);
            lastLoginDateText.setText("Last Login:" + lastLogin);


            //region Menu Button Click Events (taps within a second of the last one are ignored)

            menuLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked case: an accepted tap at 5000 ms sets lastClickTime to 5000. A tap at
                    // 5600 is 600 ms later, so it returns without updating the timestamp. A tap at
                    // 6100 is 1100 ms later and is accepted. Rejected taps never move the
                    // timestamp, so steady tapping still gets through about once per second.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Fetches customer details. On success, handleResponse opens BobAccount only
                    // if the reply's ACCOUNTS array is non-empty.
                    requestCustomerDetails();//Customer information
                }
            });


            menuLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openFundTransfer();//Funds Transfer
                }
            });


            menuLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openRequestStatement();
                }
            });

            menuLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openServiceRequest();
                }
            });

            menuLayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openMySetup();
                }
            });

            menuLayout6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // Sends the same service as the TRAN_HIST action. The reply opens
                    // TransactionHist only when TXNHIST has entries.
                    requestTransactionHistory();
                }
            });

            menuLayout7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openFdRdList();
                }
            });

            menuLayout8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openChangeMpin();
                }
            });

            menuLayout9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    openFavourites();
                }
            });

            menuLayout10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    // The reply is stored in AppConfig and shown in LimitInfoDialog rather than in
                    // a new screen.
                    requestFinLimitServices();
                }
            });

            //endregion

            if (AppConfig.getOperativeAccounts() == null) {
                // With no cached accounts, the accounts request goes first. handleResponse asks
                // for notifications only after that request succeeds, so the two always run in
                // this order.
                requestServiceData("getOperativeAccounts");
            } else {
                // With accounts cached, an ACTION extra on the activity's current intent goes to
                // handleAction after the same FRMAC check the tiles use. An empty ACTION does
                // nothing. On this path notifications are not refreshed; only an intent with no
                // ACTION at all requests them.
                if (getIntent().hasExtra("ACTION")) {
                    if (getIntent().hasExtra("ACTION") && !getIntent().getStringExtra("ACTION").equalsIgnoreCase("")) {
                        JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                        if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
                            handleAction(getIntent().getStringExtra("ACTION"));
                        } else {
                            showAlert("Unable to fetch accounts");
                        }
                    }
                } else {
                    requestServiceData("loadAlters");
                }
            }

            // With an accessibility service enabled, all ten labels switch to 12 sp. That size
            // scales with the user's font-size setting, replacing the dp sizes set above, which
            // ignore it.
            AccessibilityManager accessibilityManager = (AccessibilityManager) appContext.getSystemService(ACCESSIBILITY_SERVICE);
            if(accessibilityManager.isEnabled()) {
                menuText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                menuText10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

        }catch (Exception e){
        }

    }

    /**
     * Applies one size to all ten labels. The unit is dp, which follows screen density but not the
     * user's font scale. The menuText fields must already be bound, or the first null throws.
     */
    private void setMenuTextSize(float size){
        menuText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText6.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText7.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText8.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText9.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
        menuText10.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  size);
    }

    /**
     * Builds a ten-step guided tour over the menu icons and the drawer button. The trailing id(n)
     * argument gives the step order, so imgMenu9, imgMenu10 and imgMenu8 come 7th, 8th and 9th.
     * Only the last step passes true to cancelable and transparentTarget. Any failure is swallowed
     * and no tour is shown.
     */
    private void showHelpOverlay(){
        try{
            TapTargetSequence sequence = new TapTargetSequence(activity);
            sequence.targets(
                    TapTarget.forView(findViewById(R.id.imgMenu1), getResources().getString(R.string.lblfocushelpKey_1), getResources().getString(R.string.lblfocushelpDes_1)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(1),
                    TapTarget.forView(findViewById(R.id.imgMenu2), getResources().getString(R.string.lblfocushelpKey_2), getResources().getString(R.string.lblfocushelpDes_2)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(2),
                    TapTarget.forView(findViewById(R.id.imgMenu3), getResources().getString(R.string.lblfocushelpKey_3), getResources().getString(R.string.lblfocushelpDes_3)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(3),
                    TapTarget.forView(findViewById(R.id.imgMenu4), getResources().getString(R.string.lblmenu4), getResources().getString(R.string.lblfocushelpDes_4)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(4),
                    TapTarget.forView(findViewById(R.id.imgMenu5), getResources().getString(R.string.lblfocushelpKey_5), getResources().getString(R.string.lblfocushelpDes_5)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(5),
                    TapTarget.forView(findViewById(R.id.imgMenu6), getResources().getString(R.string.lblfocushelpKey_6), getResources().getString(R.string.lblfocushelpDes_6)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(6),
                    TapTarget.forView(findViewById(R.id.imgMenu9), getResources().getString(R.string.lblfocushelpKey_7), getResources().getString(R.string.lblfocushelpDes_7)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(7),


                    TapTarget.forView(findViewById(R.id.imgMenu10), getResources().getString(R.string.lblfocushelpKey_11), getResources().getString(R.string.lblfocushelpDes_11)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(8),

                    TapTarget.forView(findViewById(R.id.imgMenu8), getResources().getString(R.string.lblfocushelpKey_9), getResources().getString(R.string.lblfocushelpDes_9)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(false).transparentTarget(false).id(9),

                    TapTarget.forView(findViewById(R.id.menu), getResources().getString(R.string.lblfocushelpKey_10), getResources().getString(R.string.lblfocushelpDes_10)).dimColor(R.color.black)
                            .outerCircleColor(R.color.help_color).targetCircleColor(R.color.white).titleTextSize(16).titleTextColor(R.color.white).descriptionTextSize(12).descriptionTextColor(R.color.black).textTypeface(AppConfig.bodyFont).dimColor(R.color.black).drawShadow(true).cancelable(true).transparentTarget(true).id(10))
                    .listener(new TapTargetSequence.Listener() {
                        // The three callbacks are empty. Finishing, skipping a step or cancelling
                        // changes no state here. Whether the tour appears again depends only on
                        // the saved tour key checked in the notifications reply handling.
                        @Override
                        public void onSequenceFinish() {

                        }

                        @Override
                        public void onSequenceStep(TapTarget showSequenceStepView, boolean wasSkipped) {

                        }

                        @Override
                        public void onSequenceCanceled(TapTarget showSequenceStepView) {

                        }
                    }).start();

        }catch (Exception e){
        }

    }

    /**
     * Exceptions from starting the request are swallowed, so a failure gives the user no feedback.
     */
    public void requestCustomerDetails(){
        try{
            requestServiceData("get360CustDetails");
        }catch (Exception e){
        }
    }

    /**
     * This method has no try block, unlike its neighbours. An exception here reaches the tile's
     * click listener that called it.
     */
    public void requestFinLimitServices(){

        requestServiceData("getAllFinLimitServices");
    }

    /**
     * Opens BobFundTransfer only when the cached accounts hold a non-empty FRMAC array. A null
     * cache, a missing key or an empty array shows "Unable to fetch accounts" instead.
     * openServiceRequest, openFdRdList and openFavourites apply the same test.
     */
    public void openFundTransfer(){
        JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
        if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
            startActivity(new Intent(activity, BobFundTransfer.class));
        } else {
            showAlert("Unable to fetch accounts");
        }
    }

    /**
     * Opens with no account check, so it works even when the account fetch failed. openMySetup and
     * openChangeMpin behave the same way.
     */
    public void openRequestStatement(){
        startActivity(new Intent(activity, BobReqStmt.class));
    }

    public void openServiceRequest(){
        JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
        if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
            startActivity(new Intent(activity, BobRequest.class));
        } else {
            showAlert("Unable to fetch accounts");
        }
    }

    public void openMySetup(){
        startActivity(new Intent(activity, BobMySetup.class));
    }

    public void requestTransactionHistory(){//BOB Transaction History
        try{
            requestServiceData("getTransactionHistNew");
        }catch (Exception e){
        }
    }

    public void openFdRdList(){
        JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
        if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
            startActivity(new Intent(activity, BobFdRdInfoList.class));
        } else {
            showAlert("Unable to fetch accounts");
        }
    }

    public void openChangeMpin(){//Change password(MPIN)
        startActivity(new Intent(activity, BobAfterLoginChangeMpin.class));
    }

    public void openFavourites(){
        JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
        if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
            startActivity(new Intent(activity, BobFavouriteList.class));
        } else {
            showAlert("Unable to fetch accounts");
        }
    }

    /**
     * Handles two kinds of action. Screen actions start an activity at once; service actions only
     * set serviceName, and the request is sent after the switch. currentAction is saved first
     * because buildRequest and handleResponse read it. Matching is exact and case-sensitive. An
     * unknown name matches no case and does nothing, and a null name throws from the String
     * switch.
     */
    public void handleAction(String actionName) {
        currentAction = actionName;
        String serviceName = "";
        switch (actionName) {
            case "INTCERT":
                serviceName="getCertFinYrList";
                break;
            case "SETEMAIL":
                serviceName = "getCustEMailID";
                break;
            case "TPACTRF":
                Intent intent = new Intent(activity, BobWithinBank.class);
                startActivity(intent);
                break;
            case "OWNACTRF":
                Intent intent1 = new Intent(activity, BobOwnAccnt.class);
                startActivity(intent1);
                break;
            case "TRAN_HIST":
                serviceName = "getTransactionHistNew";
                break;
            case "ACSTMT":
                Intent intent2 = new Intent(activity, BobReqStmt.class);
                startActivity(intent2);
                break;
            case "IMPSTRF":
                Intent intent3 = new Intent(activity, BobIMPSTransfer.class);
                startActivity(intent3);
                break;
            case "IMPSP2P":
                Intent intent4= new Intent(activity, BobImpsP2P.class);
                startActivity(intent4);
                break;

            case "CHQBKREQ":
                Intent intent5 = new Intent(activity, BobChequeBookRequest.class);
                startActivity(intent5);
                break;
            // BILL_MANG and BENEF_MANG send the same request, and handleResponse tells them apart
            // through currentAction. BILL_MANG chains a second request for billers; BENEF_MANG
            // opens BeneficiaryList.
            case "BILL_MANG":
                serviceName = "getAllBeneficiary";
                break;
            case "BENEF_MANG":
                serviceName = "getAllBeneficiary";
                break;
            // Both recharge actions share one service. Worked case: DTH makes buildRequest add
            // CATCODE DTH and BILLS_TYPE 5,6, and the reply opens BobDTHRecharge. MOBRECHARGE adds
            // BILLS_TYPE 3 instead, and the reply opens BobMobRecharge.
            case "MOBRECHARGE":
                serviceName = "billdesk1stlevelServices";
                break;
            case "DTH":
                serviceName = "billdesk1stlevelServices";
                break;
            case "AADHAR":
                Intent intent6 = new Intent(activity, BobAadhaarSeed.class);
                startActivity(intent6);
                break;
            case "BILL_REGPAY":
                Intent intent7= new Intent(activity, BobRegisteredBillPay.class);
                startActivity(intent7);
                break;
            case "BOB_CREDITCARD":
                serviceName = "validateCCReg";
                break;
            case "FUND":
                Intent intent8 = new Intent(activity, BobFundTransfer.class);
                startActivity(intent8);
                break;

            case "DEPOSIT":
                Intent intent9 = new Intent(activity, BobFdRdInfoList.class);
                startActivity(intent9);
                break;

            case "FDOPEN":
                serviceName = "getFDSchemeType";
                break;

            case "RDOPEN":
                serviceName = "getRDSchemeType";
                break;

            case "FDRD_RECEIPT":
                serviceName = "getDepositAcList";
                break;

            case "STPCHQREQ":
                Intent intent11 = new Intent(activity, BobStopCheque.class);
                startActivity(intent11);
                break;

            case "CHQSTAT":
                Intent intent12 = new Intent(activity, BobStatusInquiryCheque.class);
                startActivity(intent12);
                break;

            case "INETREG":
                Intent intent13 = new Intent(activity, BobInternetBankingRegistration.class);
                startActivity(intent13);
                break;

            case "INETPWDSET":
                Intent intent14 = new Intent(activity, BobInternetBankingResetPassword.class);
                startActivity(intent14);
                break;

            case "DEBITCARDREQ":
                Intent intent15 = new Intent(activity, BobDebitCardRequest.class);
                startActivity(intent15);
                break;
            case "DEBITCARDSET":
                serviceName = "getBOBDebitCards";
                break;
            case "DEBITCARDBLOCK":
                Intent intent19 = new Intent(activity, BobCardHotlistingList.class);
                startActivity(intent19);
                break;

            // Opens WebViewScreen with the fixed address in its URL extra; no request is sent.
            case "RAISE_COMPAINT":
                String  completeUrl = "https://payments.billdesk.com/ubp/BBPSCustomerlogin?action=login&bankid=BOB";
                Intent intent17 = new Intent(activity, WebViewScreen.class);
                intent17.putExtra("URL", completeUrl);
                startActivity(intent17);
                break;

            case "SPENDANLY":
                serviceName = "getCategorySummay";
                break;

            case "CLCREQ":
                Intent intent18 = new Intent(activity, BobCardlessCash.class);
                startActivity(intent18);
                break;

            case "MMID":
                Intent intent16 = new Intent(activity, ManageMMID.class);
                startActivity(intent16);
                break;

            case "MVISA":
                Intent intent23 = new Intent(activity, BobmVisaList.class);
                startActivity(intent23);
                break;
            // The only case in this switch with an account check. Without a non-empty FRMAC array,
            // the favourites screen stays closed and an alert shows.
            case "TRAN_FAV":
                JSONObject responseMap = (JSONObject) AppConfig.getOperativeAccounts();
                if (responseMap != null && responseMap.containsKey("FRMAC") && ((JSONArray) responseMap.get("FRMAC")).size() > 0) {
                    Intent intent21 = new Intent(activity, BobFavouriteList.class);
                    startActivity(intent21);
                } else {
                    showAlert("Unable to fetch accounts");
                }
                break;
            case "QUICK_BILL_PAY":
                serviceName = "billdeskInstaPayServices";
                break;
            case "PREMIUM":
                Intent intent24 = new Intent(activity, BobPremium.class);
                startActivity(intent24);
                break;

        }
        // Only service actions reach the request here; screen actions leave serviceName empty.
        if (!serviceName.equalsIgnoreCase("")) {
            requestServiceData(serviceName);

        }
    }

    /**
     * Forwards a name to callService, under the getCustData group, only when the name is on this
     * list. Anything else, doLogout included, is dropped without notice, which is why doLogout is
     * sent by calling callService directly. Comparison is case-sensitive, and the names repeated
     * in the list have no effect.
     */
    public void requestServiceData(String serviceName){
        if (serviceName.equals("get360CustDetails") || serviceName.equals("getTransactionHistNew")
                || serviceName.equals("getOperativeAccounts") || serviceName.equals("loadAlters")
                || serviceName.equals("createWMSUserSession") || serviceName.equals("normalizeWMSSession") || serviceName.equals("getPBaclist")
                || serviceName.equals("getAllBeneficiary") || serviceName.equals("get360CustDetails") || serviceName.equals("getCategorySummay")
                || serviceName.equals("normalizeWMSSession") || serviceName.equals("getTransactionHistNew") || serviceName.equals("billdesk1stlevelServices")
                || serviceName.equals("billdeskInstaPayServices") || serviceName.equals("billdeskBBPayServices")
                || serviceName.equals("validateCCReg")
                ||serviceName.equals("billdeskViewServices")
                ||serviceName.equals("getFDSchemeType") || serviceName.equals("getRDSchemeType") || serviceName.equals("getDepositAcList") ||serviceName.equals("getCertFinYrList") || serviceName.equals("getCustEMailID")||serviceName.equals("getBOBDebitCards")||serviceName.equals("getAllFinLimitServices")) {
            callService("getCustData", serviceName);
        }

    }

    /**
     * Adds METHOD_NAME and the fields the named service needs to outMap, then returns it. Branches
     * that fall through to the end also tag CUST_ID under efields; branches that return early do
     * not. An unknown name returns the map unchanged. Most names compare ignoring case, but
     * getOperativeAccounts must match exactly.
     */
    @Override
    public JSONObject buildRequest(String svcName, JSONObject outMap) {
        if (svcName.equalsIgnoreCase("get360CustDetails")) {
            outMap.put("METHOD_NAME", svcName);
            // This branch has no return, so get360CustDetails also gets the efields tag at the
            // end.
            outMap.put("CUST_ID", AppConfig.customerId);

        } else if (svcName.equalsIgnoreCase("getTransactionHistNew")) {
            outMap.put("METHOD_NAME", svcName);
            // Only TXN_NUM and TABLE_NAME carry values; every filter field is sent as an empty
            // string. This branch returns before the efields tag.
            outMap.put("TXN_NUM", "0");
            outMap.put("TABLE_NAME", "WFMAIN");
            outMap.put("ACCOUNT_NUMBER", "");
            outMap.put("SERVICE_CODE", "");
            outMap.put("TO_DATE", "");
            outMap.put("FROM_AMT", "");
            outMap.put("TO_AMT", "");
            outMap.put("STATUS", "");
            return outMap;

        } else if (svcName.equals("getOperativeAccounts") || svcName.equalsIgnoreCase("loadAlters")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);

        } else if (svcName.equalsIgnoreCase("createWMSUserSession") || svcName.equalsIgnoreCase("doLogout")) {
            // doLogout sends the customer id but returns here, so it gets no efields tag.
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);
            return outMap;

        } else if (svcName.equalsIgnoreCase("normalizeWMSSession")) {
            outMap.put("METHOD_NAME", svcName);
            return outMap;

        } else if (svcName.equalsIgnoreCase("getAllBeneficiary")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);

        } else if (svcName.equalsIgnoreCase("getCategorySummay")) {
            outMap.put("METHOD_NAME", svcName);
            return outMap;

        }else if (svcName.equalsIgnoreCase("getPBaclist")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);
            return outMap;

        } else if (svcName.equalsIgnoreCase("billdesk1stlevelServices")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);
            // The bill types asked for depend on the action that started the request. MOBRECHARGE
            // adds BILLS_TYPE 3 and DTH adds 5,6. Any other currentAction adds neither key, and
            // the map still returns with METHOD_NAME, CUST_ID and the efields tag.
            if(currentAction.equalsIgnoreCase("MOBRECHARGE")) {
                outMap.put("CATCODE", currentAction);
                outMap.put("BILLS_TYPE", "3");
            }
            else if(currentAction.equalsIgnoreCase("DTH")){
                outMap.put("CATCODE", currentAction);
                outMap.put("BILLS_TYPE", "5,6");
            }
        }
        else if (svcName.equalsIgnoreCase("billdeskInstaPayServices") || svcName.equalsIgnoreCase("billdeskBBPayServices")) {
            outMap.put("METHOD_NAME", svcName);
            return outMap;
        } else if (svcName.equalsIgnoreCase("validateCCReg")||svcName.equalsIgnoreCase("billdeskViewServices") || svcName.equalsIgnoreCase("getFDSchemeType") || svcName.equalsIgnoreCase("getRDSchemeType") || svcName.equalsIgnoreCase("getDepositAcList")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);
        }
        else if (svcName.equalsIgnoreCase("getCertFinYrList")) {
            outMap.put("METHOD_NAME", svcName);
            return outMap;
        }
        else if (svcName.equalsIgnoreCase("getCustEMailID")) {
            outMap.put("METHOD_NAME", svcName);
            // getCustEMailID sends CUST_ID but returns before the efields tag, unlike the branches
            // that fall through.
            outMap.put("CUST_ID", AppConfig.customerId);
            return outMap;
        }else if (svcName.equalsIgnoreCase("getBOBDebitCards")) {
            outMap.put("METHOD_NAME", svcName);
            outMap.put("CUST_ID", AppConfig.customerId);
        }
        else if (svcName.equalsIgnoreCase("getAllFinLimitServices")) {
            outMap.put("METHOD_NAME", svcName);
            // Sends fixed channel and service-type codes and no customer id.
            outMap.put("CHANNEL_CODE", "NATIVE");
            outMap.put("SERVICE_TYPE_CODE", "RETAILBOUQ");
            return outMap;
        }
        else {
            return outMap;
        }
        // Reached only by the branches without their own return: getOperativeAccounts, loadAlters,
        // get360CustDetails, getAllBeneficiary, getBOBDebitCards, the recharge category service,
        // and the group holding the scheme, deposit and card-validation names.
        outMap.put("efields", "CUST_ID");
        return outMap;
    }

    /**
     * Every branch follows one pattern. On error, an inactive session shows the expiry notice and
     * returns; otherwise the server's message is shown. On success, the reply goes into an
     * AppConfig setter and the next screen or dialog opens. requestInProgress is cleared first,
     * for every service name. The try swallows every exception, so a reply missing an expected key
     * opens nothing and shows nothing.
     */
    @Override
    public void handleResponse(final String svcName, final JSONObject rs) {
        try {
            requestInProgress = false;
            if (svcName.equals("get360CustDetails")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    // The details are stored before the ACCOUNTS check, so they stay in AppConfig
                    // even when the alert is shown. A reply without ACCOUNTS throws inside the
                    // try, and nothing further happens.
                    AppConfig.setCustomerDetails(rs);
                    if (((JSONArray) rs.get("ACCOUNTS")).size() > 0) {
                        Intent intent = new Intent(this, BobAccount.class);
                        startActivity(intent);
                    } else {
                        showAlert("Account details not found.");
                    }
                }

            } else if (svcName.equals("getTransactionHistNew")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    AppConfig.setTransactionHistory(rs);
                    if (((JSONArray) rs.get("TXNHIST")).size() > 0) {
                        Intent intent = new Intent(this, TransactionHist.class);
                        startActivity(intent);
                    } else {
                        showAlert("Transaction details not found.");
                    }
                }

            } else if (svcName.equals("getOperativeAccounts")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    // A failed fetch clears the cache to null. Every gated tile then shows "Unable
                    // to fetch accounts", and the next setupViews run fetches the accounts again.
                    AppConfig.setOperativeAccounts(null);
                    showAlert(getErrorMessage());
                } else {
                    AppConfig.setOperativeAccounts(rs);
                    // Success chains the notifications request, so the badge is filled only after
                    // the accounts arrive.
                    requestServiceData("loadAlters");
                }

            } else if (svcName.equals("loadAlters")) {
                // The list is emptied before the error check, so a failed reply leaves no stale
                // notifications behind for the notify button.
                AppConfig.notificationList.clear();
                if (hasError()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // show the help tour once per key value
                            if (AccountView.getHelpTourKey(appContext) == null || !AccountView.getHelpTourKey(appContext).equalsIgnoreCase(AppConfig.helpTourKey)) {
                                // The key is saved before the tour starts. The tour therefore
                                // shows once per distinct AppConfig.helpTourKey value, compared
                                // ignoring case, even if the user leaves it halfway. The error
                                // path still offers the tour; only a successful reply with no
                                // alerts skips it.
                                AccountView.saveHelpTourKey(appContext, AppConfig.helpTourKey);
                                showHelpOverlay();

                            }
                        }
                    });

                } else {
                    JSONObject responseData = (JSONObject) rs.get("responseData");
                    // A missing or empty responseData or ALERTLIST returns here. The badge stays
                    // hidden and the tour check below is skipped.
                    if (responseData == null || responseData.size() <= 0)
                        return;
                    JSONArray alertList = (JSONArray) responseData.get("ALERTLIST");
                    if (alertList == null || alertList.size() <= 0)
                        return;
                    Iterator iterator = alertList.iterator();
                    while (iterator.hasNext()) {
                        JSONObject alert = (JSONObject) iterator.next();
                        HashMap<String, String> notification = new HashMap<String, String>();
                        // Each alert becomes a one-entry map keyed MNOTIFY_MSG. An alert without
                        // that key throws, which ends the loop: earlier alerts stay added and the
                        // badge is not updated.
                        notification.put("MNOTIFY_MSG", alert.get("MNOTIFY_MSG").toString());
                        AppConfig.notificationList.add(notification);
                    }
                    // The badge and the tour are posted with runOnUiThread, so the view changes
                    // happen on the UI thread whichever thread delivers the reply.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String countText;
                            // Counts up to 9 are padded to two digits: 3 alerts show 03 and 9 show
                            // 09, while 10 shows 10. Zero cannot reach this point, because an
                            // empty list returned earlier.
                            if (AppConfig.notificationList.size() <= 9) countText = "0" + AppConfig.notificationList.size();
                            else countText = String.valueOf(AppConfig.notificationList.size());
                            alertCountText.setVisibility(View.VISIBLE);
                            alertCountText.setText(countText);
                            // show the help tour once per key value
                            if (AccountView.getHelpTourKey(appContext) == null || !AccountView.getHelpTourKey(appContext).equalsIgnoreCase(AppConfig.helpTourKey)) {
                                AccountView.saveHelpTourKey(appContext, AppConfig.helpTourKey);
                                showHelpOverlay();

                            }
                        }
                    });
                }

            } else if (svcName.equals("createWMSUserSession")) {

            } else if (svcName.equalsIgnoreCase("doLogout")) {
                // There is no hasError check, so any doLogout reply clears the local session and
                // restarts at BobSplashActivity. NEW_TASK with CLEAR_TASK removes every activity
                // of the task before the splash starts, and finish ends this one.
                AppConfig.loginSession = "";
                Intent intent = new Intent(activity, BobSplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                activity.finish();

            } else if (svcName.equalsIgnoreCase("normalizeWMSSession")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }

            } else if (svcName.equals("getAllBeneficiary")) {

                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                    return;
                } else {AppConfig.setBeneficiaryList(rs);
                }
                // The next step is picked by the action that started the request. BILL_MANG chains
                // a second request for billdeskViewServices, and every other action opens
                // BeneficiaryList. Both follow only a list received without error.
                if(currentAction.equalsIgnoreCase("BILL_MANG")){
                    requestServiceData("billdeskViewServices");
                }
                else {
                    Intent intent = new Intent(this, BeneficiaryList.class);
                    startActivity(intent);
                }
            }
            else if (svcName.equalsIgnoreCase("getCategorySummay")) {
            } else if (svcName.equals("getPBaclist")) {
            } else if (svcName.equals("billdeskViewServices")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        AppConfig.setBillerBeneficiaries(null);
                    }
                } else {
                    AppConfig.setBillerBeneficiaries(rs);
                }
                // This screen opens after every reply. On error with an active session, the biller
                // beneficiaries are set to null first. With an expired session, the expiry notice
                // is shown and, since there is no return, the screen starts as well.
                Intent intent=new Intent(this, MobDthBeneficiaryList.class);
                startActivity(intent);


            } else if (svcName.equals("billdesk1stlevelServices")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    AppConfig.setBillerCategories(rs);
                    // Any action other than MOBRECHARGE, DTH included, opens BobDTHRecharge.
                    if(currentAction.equalsIgnoreCase("MOBRECHARGE")) {
                        Intent intent = new Intent(this, BobMobRecharge.class);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(this, BobDTHRecharge.class);
                        startActivity(intent);
                    }
                }

            }
            else if (svcName.equals("billdeskInstaPayServices")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    AppConfig.setInstaPayServices(rs);
                    Intent intent = new Intent(this, BobQuickBillPay.class);
                    startActivity(intent);
                }
            }
            else if (svcName.equals("billdeskBBPayServices")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    AppConfig.setBbpsServices(rs);
                    Intent intent = new Intent(this, BobBharatBillPay.class);
                    startActivity(intent);
                }
            }
            else if (svcName.equals("validateCCReg")) {
                if(hasError()){
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }else {
                    // Only an explicit COUNT of 0 opens BobCardRegister. A reply with no COUNT, or
                    // with any other value, shows CreditCardDialog and first stores the list when
                    // CCLIST is present. So COUNT 2 gives the dialog, a missing COUNT gives the
                    // dialog, and COUNT 0 gives registration.
                    if (!rs.containsKey("COUNT") || !rs.get("COUNT").toString().equalsIgnoreCase("0")) {
                        if (rs.containsKey("CCLIST")) {
                            AppConfig.setCreditCardList(rs);
                        }
                        CreditCardDialog dialog = new CreditCardDialog();
                        dialog.show(activity.getFragmentManager(), "");
                        return;
                    }

                    Intent intent = new Intent(this, BobCardRegister.class);
                    startActivity(intent);
                }
            }
            else if (svcName.equals("getFDSchemeType")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else{AppConfig.setSchemeTypes(rs);

                    Intent intent=new Intent(this,BobOpenFD.class);
                    startActivity(intent);
                }

            }
            else if (svcName.equals("getRDSchemeType")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else{   AppConfig.setSchemeTypes(rs);
                    Intent intent=new Intent(this,BobOpenRD.class);
                    startActivity(intent);
                }

            }
            else if (svcName.equals("getDepositAcList")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else{
                    AppConfig.setDepositAccounts(rs);
                    Intent intent=new Intent(this,DepositReceiptHist.class);
                    startActivity(intent);
                }

            }
            else if (svcName.equals("getCertFinYrList")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else {
                    Intent intent=new Intent(this,BobIntCertificate.class);
                    // String.valueOf on an absent MESSAGE returns the text null, and that text is
                    // what BobIntCertificate receives as FIN_YEAR.
                    intent.putExtra("FIN_YEAR",  String.valueOf(rs.get("MESSAGE")));
                    startActivity(intent);
                }

            }
            else if (svcName.equals("getCustEMailID")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session expired! please login again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else {
                    String emailId = "";
                    // A missing EMAIL_ID passes an empty string, so BobSetEmail still opens.
                    if (rs.containsKey("EMAIL_ID"))
                        emailId = rs.get("EMAIL_ID").toString();
                    Intent intent=new Intent(this,BobSetEmail.class);
                    intent.putExtra("EMAIL_ID", emailId);
                    startActivity(intent);
                }

            }else if (svcName.equals("getBOBDebitCards")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session expired! please login again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else {
                    // The debit-card reply is stored and BobGreenpin opens, without any check of
                    // how many cards came back.
                    AppConfig.setDebitCards(rs);
                    Intent intent=new Intent(this,BobGreenpin.class);
                    startActivity(intent);
                }
            }else if (svcName.equals("getAllFinLimitServices")) {
                if(hasError()) {
                    if(!AppConfig.sessionActive){
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }
                else {
                    AppConfig.setFinLimitServices(rs);
                    LimitInfoDialog dialog = new LimitInfoDialog();
                    // Uses the activity's framework fragment manager, the same one the other
                    // dialogs here reach through activity.getFragmentManager.
                    dialog.show(getFragmentManager(), "");

                }

            }



        } catch (Exception e) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the profile picture's CAMERA request waits in PermissionsManager for this answer
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        // Only request code 100 opens the accounts, and only when the first entry was granted. An
        // empty grantResults array, as from a cancelled request, does nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            openAccountsIfAvailable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When refreshHome is set, the screen is rebuilt by finishing and restarting with the same
        // intent. The flag is cleared before the restart, so the new instance does not loop. The
        // session check below then runs on every resume.
        if (AppConfig.refreshHome) {
            AppConfig.refreshHome = false;
            finish();
            startActivity(getIntent());
        }
        AppConfig.refreshHome = false;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly: No keeps it open and Yes
        // logs out.
        showLogoutDialog("Do you want to LOGOUT from Mconnect Plus");
    }

    @Override
    public void handleMenuAction(String actionName, String targetScreen) {
        // Names compare ignoring case, and unknown names are ignored. OPENFD and OPENRD send the
        // same scheme requests as handleAction's FDOPEN and RDOPEN, but without setting
        // currentAction.
        if (actionName.equalsIgnoreCase("P2P")){
            Intent intent = new Intent(activity, BobImpsP2P.class);
            startActivity(intent);
        }
        else if (actionName.equalsIgnoreCase("OPENPAYMENT")) {
            Intent intent = new Intent(activity, BobCardPayment.class);
            startActivity(intent);
        }
        else if (actionName.equalsIgnoreCase("OPENFD")) {
            String serviceName = "getFDSchemeType";
            requestServiceData(serviceName);
        }
        else if (actionName.equalsIgnoreCase("OPENRD")) {
            String serviceName = "getRDSchemeType";
            requestServiceData(serviceName);
        }
        else if (actionName.equalsIgnoreCase("LOGOUT")) {
            // Sent straight through callService, because doLogout is not on requestServiceData's
            // list.
            callService("getCustData", "doLogout");
        }

        // OPENLIMIT is tested in a separate if outside the else chain. Since the names differ, at
        // most one branch runs for any name.
        if(actionName.equalsIgnoreCase("OPENLIMIT")) {
            Intent intent = new Intent(activity, MyLimits.class);
            startActivity(intent);
        }

    }

    /**
     * Asks whether to log out; Yes sends doLogout.
     */
    private void showLogoutDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callService("getCustData", "doLogout");
                    }
                })
                .setNegativeButton("No", null)
                .create();
        dialog.show();
        // Styling runs after show(), because an AlertDialog builds its content and buttons only
        // when first shown. The No button has no listener, so it only dismisses the dialog.
        styleDialog(dialog, true, true);
    }
}
