/*
 * Runs the app's start-up checks and decides which screen comes next. onCreate loads shared fonts,
 * reads the app version and an SMS hash, and stops at an alert for a rooted or tampered device or
 * when there is no network. Otherwise it either jumps straight to the home screen for a live
 * session or asks for the phone-state permission. Once that permission is held, continueStartup
 * records the device id and sends INIT. handleResponse decrypts the INIT reply with the key kept
 * in initSalt, then sends checkIMEI, whose reply picks login, SMS registration or the update
 * dialog. Results go into static AppConfig fields that later screens read.
 */
package com.ixrelor.mconnectnz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.util.SimInfoReader;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.scottyab.rootbeer.RootBeer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BobSplashActivity extends BaseActivity {

    /**
     * First entry of SimInfoReader's SMS hash list, sent as SMS_HASH with checkIMEI; it stays
     * empty when the read throws or the platform is older than KitKat.
     */
    String smsHash = "";
    /**
     * Filled from the checkIMEI reply only when TOPIC_NAME is new, and otherwise left empty; it is
     * passed on as the TOPIC extra and is also read by UpdateLaterListener.
     */
    String topicName = "";
    /**
     * Key made when the INIT request is built; handleResponse needs this same value to decrypt
     * DATARESP, so nothing may replace it between the request and its reply.
     */
    String initSalt;
    /**
     * Codes returned by getNetworkType; these are this class's own values, not the
     * ConnectivityManager constants.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;
    /**
     * Set in requestPhoneStatePermission; it holds a flag, keyed by the permission name, that
     * records the permission was requested before.
     */
    private SharedPreferences permissionPrefs;
    /**
     * Ties each requestPermissions call to its result in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Marks the return from the app-settings screen in onActivityResult.
     */
    private final int SETTINGS_REQUEST_CODE = 101;
    /**
     * Static and filled lazily by getNetworkType, so a single manager is shared across instances.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * REGSMS value from checkIMEI, in the form provider number|sms key; UpdateLaterListener reads
     * it when the app is not available.
     */
    String regSms;

    /**
     * Both point to this activity and are set first in onCreate, because the dialogs, listeners
     * and network check use them.
     */
    Activity activity;
    Context context;

    /**
     * The order matters. Fonts, the cookie reset and the version go into AppConfig first. The root
     * and tamper check comes before the network check, and the network check comes before the
     * token and permission flow. Any exception thrown in the body is caught and dropped, which
     * leaves the splash layout on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        try {
            activity = this;
            context = this;

            AppConfig.titleFont = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            AppConfig.bodyFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            AppConfig.buttonFont = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

            // Clears a cookie left from an earlier run, so INIT starts without one unless the
            // session shortcut below restores it.
            AppConfig.sessionCookie = "";

            try {
                // The versionCode is stored as text, so for example 42 becomes "42".
                AppConfig.appVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Any exception from the version lookup or the hash read is swallowed here, so
                    // start-up continues with smsHash still empty.
                    smsHash = String.valueOf(new SimInfoReader(context).getSmsHashes().get(0));
                }
            } catch (Exception e) {
            }

            // Start-up ends at the alert if RootBeer reports root or isDeviceTampered returns
            // true.
            boolean isRooted = new RootBeer(context).isRooted();

            if (isRooted || isDeviceTampered()) {
                showAlert(getResources().getString(R.string.app_name) + " will not run on Rooted Devices");
            } else {
                if (isNetworkAvailable()) {
                    // The token arrives asynchronously and is stored when it does; nothing waits
                    // for it, so AppConfig.firebaseToken may still be unset while the next steps
                    // run.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            AppConfig.firebaseToken = instanceIdResult.getToken();
                        }
                    });

                    // an existing session opened with an action goes straight to the home screen
                    if (getIntent().hasExtra("ACTION") && !getIntent().getStringExtra("ACTION").equalsIgnoreCase("")
                            && AppConfig.loginSession != null && !AppConfig.loginSession.equalsIgnoreCase("")) {

                        // the live session's cookie, kept at login, goes with its requests again
                        AppConfig.sessionCookie = AppConfig.loginSession;
                        Intent intent = new Intent(BobSplashActivity.this, BobHomeClassic.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("ACTION", getIntent().getStringExtra("ACTION"));
                        BobSplashActivity.this.startActivity(intent);
                        finish();
                        return;
                    }

                    // requestPhoneStatePermission calls continueStartup at once when the
                    // permission is already granted, and continueStartup is what sends INIT.
                    requestPhoneStatePermission();
                    postInit();
                } else {
                    showAlert("Please check your Internet Connection.");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks one of three ways to get READ_PHONE_STATE: a rationale dialog that asks again, a
     * dialog that opens app settings when the saved flag shows an earlier request and no rationale
     * is offered, or a plain system request. Without the permission, start-up only resumes through
     * onRequestPermissionsResult or onActivityResult.
     */
    private void requestPhoneStatePermission() {
        permissionPrefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //We do not have this permission. Let's ask the user
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Telephone Permission");
                builder.setMessage("This app needs telephone permission to continue.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancel closes the splash, so the app goes no further without the
                        // permission.
                        finish();
                    }
                });
                builder.show();
            } else if (permissionPrefs.getBoolean(Manifest.permission.READ_PHONE_STATE, false)) {
                // asked before and refused for good: send the user to the app settings
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Telephone Permission");
                builder.setMessage("This app needs telephone permission to continue.");

                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // The result comes back to onActivityResult under SETTINGS_REQUEST_CODE,
                        // where the permission is checked again.
                        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
            }

            // remember that the permission has been asked for
            SharedPreferences.Editor editor = permissionPrefs.edit();
            // Written after whichever branch ran, including the first plain request, so a later
            // refusal with no rationale takes the settings branch; commit writes before returning.
            editor.putBoolean(Manifest.permission.READ_PHONE_STATE, true);
            editor.commit();
        } else {
            continueStartup();
        }
    }

    /**
     * Only results for PERMISSION_REQUEST_CODE are handled. A grant continues start-up. A refusal,
     * or an empty result array, falls to the rationale check: it shows the ask-again dialog when a
     * rationale is allowed, and the final alert otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                continueStartup();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Telephone Permission");
                builder.setMessage("This app needs telephone permission to continue.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
                builder.show();
            } else {
                showAlert("Sorry, We need Telephone Permission to continue. Please enable this permission for this app.");
            }
        }
    }

    /**
     * A null or empty value from getDeviceImei is taken to mean there is no SIM. On Lollipop and
     * later the method sends INIT, unless a live session, a non-empty ACTION extra and login data
     * allow a jump straight to the home screen; older platforms only get an alert.
     */
    private void continueStartup() {
        if (getDeviceImei() != null && !getDeviceImei().equalsIgnoreCase("")) {
            AppConfig.deviceId = getDeviceImei();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Unlike the check in onCreate, this one also needs getLoginData to be non-null,
                // and it does not copy loginSession into sessionCookie.
                if (getIntent().hasExtra("ACTION") && !getIntent().getStringExtra("ACTION").equalsIgnoreCase("")
                        && AppConfig.loginSession != null && !AppConfig.loginSession.equalsIgnoreCase("")
                        && AppConfig.getLoginData() != null) {

                    Intent intent = new Intent(BobSplashActivity.this, BobHomeClassic.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ACTION", getIntent().getStringExtra("ACTION"));
                    startActivity(intent);
                    finish();
                    return;
                }
                sendRequest("INIT");
            } else
                showAlert("Your Device does not the protocol that is required to Mconnectplus server. Please upgrade the Device");
        } else
            showAlert("There is no SIM present in your device. Please insert a valid SIM in your device to proceed");
    }

    /**
     * Returns true only for Wi-Fi or mobile; getNetworkType maps any other active network type to
     * TYPE_NONE, so such a network counts as offline.
     */
    public boolean isNetworkAvailable() {
        int network_type = getNetworkType(context);

        try {
            if (network_type == TYPE_WIFI || network_type == TYPE_MOBILE)
                return true;
            else if (network_type == TYPE_NONE)
                return false;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Maps the active network to this class's codes: Wi-Fi gives 1 and mobile data gives 2, while
     * no active network, another type or any exception gives 0.
     */
    public int getNetworkType(Context context) {
        int network_type = TYPE_NONE;

        try {
            // The given context is used only on the first call, because the manager is then cached
            // in the static field.
            if (connectivityManager == null)
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    network_type = TYPE_WIFI;
                else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    network_type = TYPE_MOBILE;
            }
        } catch (Exception e) {
        }

        return network_type;
    }

    /**
     * INIT goes to the getCustData service and checkIMEI to the service of the same name; the step
     * name is passed along too. Any other name does nothing.
     */
    public void sendRequest(String method) {
        if (method.equalsIgnoreCase("INIT")) {
            callService("getCustData", method);
        } else if (method.equalsIgnoreCase("checkIMEI")) {
            callService("checkIMEI", method);
        }
    }

    /**
     * Posts an UpdateDialogTask to the UI thread, with this activity as both the splash and the
     * dialog context.
     */
    public void showUpdateDialog(String remoteAppUrl, long availabilityStatus, String notificationNumber) {
        try {
            runOnUiThread(new UpdateDialogTask(this, this, remoteAppUrl, availabilityStatus));
        } catch (Exception e) {
        }
    }

    /**
     * Posts the progress indicator to the UI thread, then fills in the request for the step. For
     * INIT, DATA is the cipher output of the new key followed by the device id. For checkIMEI, the
     * device id and SMS hash go in as plain values, with efields naming IMEI. The same object is
     * returned, unchanged for any other name.
     */
    @Override
    public JSONObject buildRequest(String method_name, JSONObject request) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });

            if (method_name.equals("INIT")) {
                request.put("METHOD_NAME", "INIT");
                ServerCipher cipher = new ServerCipher();
                // A new key is made each time INIT is built, replacing the key from any earlier
                // attempt.
                initSalt = cipher.generateKey();
                request.put("DATA", cipher.encrypt(initSalt + AppConfig.deviceId));
            } else if (method_name.equals("checkIMEI")) {
                request.put("METHOD_NAME", "checkIMEI");
                request.put("IMEI", AppConfig.deviceId);
                request.put("SMS_HASH", smsHash);
                request.put("efields", "IMEI");
            }
        } catch (Exception e) {

        }

        return request;
    }

    /**
     * Branches on the step. A good INIT reply stores its decrypted data and the session cookie,
     * then triggers checkIMEI; a failed INIT switches environment 1 to 2 once and resends. A good
     * checkIMEI reply stores the cookie and user data and opens the next screen. Any other step
     * sends checkIMEI when it has no error. Failures that do not return earlier reach the final
     * alert.
     */
    @Override
    public void handleResponse(String method_name, JSONObject response) {
        try {
            if (method_name.equalsIgnoreCase("INIT")) {
                if (!hasError()) {
                    if (response.containsKey("DATARESP")) {
                        String encryptedData = (String) response.get("DATARESP");
                        // Decrypts with the same initSalt that buildRequest used for DATA.
                        AppConfig.setStringSlotI(ServerCipher.decrypt(initSalt, encryptedData));

                        // value of the first cookie from the Set-Cookie header
                        AppConfig.sessionCookie = ((String) ((JSONArray) ((JSONObject) response.get("responseHeaders")).get("Set-Cookie")).get(0)).split(";")[0].split("=")[1];
                        // checkIMEI is sent only once DATARESP has been handled; without DATARESP
                        // the method returns with no further request and no alert.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequest("checkIMEI");
                            }
                        });
                    }
                    return;
                } else {
                    // retry once against the second environment
                    if (GlobalClass.environment == 1) {
                        // Once switched, environment is no longer 1, so a second failure falls
                        // through to the error alert.
                        GlobalClass.environment = 2;
                        GlobalClass.pinCertificate(this, 2);
                        sendRequest("INIT");
                        return;
                    }
                }
            } else if (method_name.equals("checkIMEI")) {
                if (!hasError()) {
                    AppConfig.sessionCookie = ((String) ((JSONArray) ((JSONObject) response.get("responseHeaders")).get("Set-Cookie")).get(0)).split(";")[0].split("=")[1];
                    topicName = "";
                    // A topic is kept only when it is new, meaning none is saved or the saved one
                    // differs from TOPIC_NAME ignoring case; a matching topic leaves topicName
                    // empty.
                    if (response.containsKey("TOPIC_NAME")) {
                        if (com.ixrelor.mconnectnz.common.BaseActivity.getSavedTopic(context) == null)
                            topicName = String.valueOf(response.get("TOPIC_NAME"));
                        else if (!com.ixrelor.mconnectnz.common.BaseActivity.getSavedTopic(context).equalsIgnoreCase(String.valueOf(response.get("TOPIC_NAME"))))
                            topicName = String.valueOf(response.get("TOPIC_NAME"));
                    }

                    Intent intent;

                    // There are three paths. A non-empty UPD_FLG shows the update dialog, and an
                    // empty or null UPD_FLG goes to login or SMS registration. With no UPD_FLG the
                    // reply goes the same way but carries the ACTION extra. On each path, an AVL
                    // of 1 reads the user data and any other value reads REGSMS.
                    if (response.containsKey("UPD_FLG")) {
                        String forcedUpdateFlag = (String) response.get("UPD_FLG");
                        if (forcedUpdateFlag != null && !forcedUpdateFlag.equalsIgnoreCase("")) {
                            // AVL and PL are cast to long, so they must arrive as JSON integers,
                            // which the parser returns as Long; any other type throws and the
                            // catch drops the reply.
                            long app_available_status = (long) response.get("AVL");
                            // For example, a PL of 4 is stored as "4".
                            AppConfig.mpinLengthSetting = String.valueOf(((long) response.get("PL")));

                            if (app_available_status == 1) {
                                AppConfig.randomSalt = (String) response.get("RANDOM_SALT");
                                AppConfig.passwordSalt = (String) response.get("PASSWORD_SALT");
                                AppConfig.customerId = (String) response.get("USER_ID");
                                AppConfig.userName = (String) response.get("USER_NAME");

                            } else {
                                regSms = (String) response.get("REGSMS");
                            }

                            // The dialog's buttons choose the next screen, using the topicName and
                            // regSms stored here.
                            showUpdateDialog((String) response.get("APP_URL"), app_available_status, "");
                        } else {
                            long app_available_status = (long) response.get("AVL");
                            AppConfig.mpinLengthSetting = String.valueOf(((long) response.get("PL")));

                            if (app_available_status == 1) {
                                AppConfig.randomSalt = (String) response.get("RANDOM_SALT");
                                AppConfig.passwordSalt = (String) response.get("PASSWORD_SALT");
                                AppConfig.customerId = (String) response.get("USER_ID");
                                AppConfig.userName = (String) response.get("USER_NAME");

                                intent = new Intent(activity, BobLoginActivity.class);
                                intent.putExtra("TOPIC", topicName);
                                startActivity(intent);
                                finish();
                                return;

                            } else {
                                // REGSMS holds "provider number|sms key"
                                regSms = (String) response.get("REGSMS");
                                // A value such as 1234|KEY gives 1234 and KEY. Without a bar,
                                // regSmsParts[1] throws and the catch drops the reply. The splash
                                // is not finished on this path, unlike the login path.
                                String[] regSmsParts = regSms.split("\\|");
                                intent = new Intent(activity, BobSilentSMS.class);
                                intent.putExtra("PROVIDER_NUM", regSmsParts[0]);
                                intent.putExtra("SMS_KEY", regSmsParts[1]);
                                startActivity(intent);
                            }
                        }
                    } else {
                        long app_available_status = (long) response.get("AVL");
                        AppConfig.mpinLengthSetting = String.valueOf(((long) response.get("PL")));

                        if (app_available_status == 1) {
                            AppConfig.randomSalt = (String) response.get("RANDOM_SALT");
                            AppConfig.passwordSalt = (String) response.get("PASSWORD_SALT");

                            AppConfig.customerId = (String) response.get("USER_ID");
                            AppConfig.userName = (String) response.get("USER_NAME");

                            // An ACTION extra is carried on to login in a new, cleared task, so
                            // login replaces the back stack.
                            if (getIntent().hasExtra("ACTION") && !getIntent().getStringExtra("ACTION").equalsIgnoreCase("")) {
                                intent = new Intent(activity, BobLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("ACTION", getIntent().getStringExtra("ACTION"));
                                intent.putExtra("TOPIC", topicName);
                            } else {
                                intent = new Intent(activity, BobLoginActivity.class);
                                intent.putExtra("TOPIC", topicName);
                            }

                            BobSplashActivity.this.startActivity(intent);

                            finish();
                            return;

                        } else {
                            regSms = (String) response.get("REGSMS");
                            String[] regSmsParts = regSms.split("\\|");
                            intent = new Intent(activity, BobSilentSMS.class);
                            intent.putExtra("PROVIDER_NUM", regSmsParts[0]);
                            intent.putExtra("SMS_KEY", regSmsParts[1]);
                            startActivity(intent);
                        }
                    }
                    return;
                } else {
                    // An error with a code shows its message; one without a code falls through to
                    // the same alert below.
                    if (getErrorCode() != null) {
                        showAlert(getErrorMessage());
                        return;
                    }
                }
            } else {
                if (!hasError()) {
                    sendRequest("checkIMEI");
                    return;
                }
            }

            // Reached when the INIT retry is spent, when a checkIMEI error has no code, or when
            // any other step failed.
            showAlert(getErrorMessage());
        } catch (Exception e) {

        }
    }

    /**
     * Coming back from app settings resumes start-up only if the permission is now granted;
     * otherwise the splash stays as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Also sets currentActivity to this activity before the check.
        Activity mActivity = currentActivity = activity;

        if (requestCode == SETTINGS_REQUEST_CODE) {
            int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

            if (permission == PackageManager.PERMISSION_GRANTED) {
                continueStartup();
            }
        }
    }
}
