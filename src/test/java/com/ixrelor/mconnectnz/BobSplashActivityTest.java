/*
 * Starts the app from its launcher entry against the test server. A registered device goes to
 * login and on to home with the right mPIN. An unknown IMEI goes through SMS registration, the
 * OTP, the terms and a first mPIN. The splash's update, network and root checks each stop the
 * start with a dialog. The @Before step resets the static state the splash reads, launch() is
 * shared with other tests, and smsSent() must run before otpRead() because it stores the SMS text
 * that otpRead() delivers.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import android.telephony.SmsManager;

/**
 * The start from the launcher, and the login it leads to. Its first test is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class BobSplashActivityTest extends ServerTest {

    private android.app.Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // On a device FirebaseInitProvider starts Firebase; Robolectric starts no providers.
        if (FirebaseApp.getApps(app).isEmpty()) {
            // Guarded by the check above, because a second initialization of the default Firebase
            // app throws.
            FirebaseApp.initializeApp(app);
        }
        // Static fields survive between tests in the same process, so both are reset: the device
        // reads as not rooted, and the splash must look the connectivity manager up again.
        ShadowRootBeer.rooted = false;
        BobSplashActivity.connectivityManager = null;
        // Granted up front so the splash asks for no permission and can read the IMEI and send the
        // SMS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        imei(IMEI);
    }

    private void imei(String imei) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
    }

    /** The launcher's start of the app, as far as the screen the splash opens. */
    static <T extends android.app.Activity> T launch(Class<T> next) throws Exception {
        // Built like the launcher's intent, with MAIN and LAUNCHER, so the splash sees a real
        // start from the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BobSplashActivity.class);
        BobSplashActivity splash = Robolectric.buildActivity(BobSplashActivity.class, launcher).setup().get();
        System.out.println("started BobSplashActivity against the bank server at " + AppConfig.serverHost);
        T screen = awaitStarted(splash, next);
        System.out.println("startup reached " + next.getSimpleName());
        return screen;
    }

    @Test
    public void aRegisteredDeviceReachesLoginAndTheRightMpinReachesHome() throws Exception {
        BobLoginActivity login = launch(BobLoginActivity.class);
        assertNotNull(AppConfig.getStringSlotI());

        ((EditText) login.findViewById(R.id.mpin)).setText("9999");
        login.findViewById(R.id.login).performClick();
        // A wrong mPIN keeps the screen on login, and the same field is reused below for the right
        // one.
        awaitDialog("Invalid mPIN. Please try again.");

        ((EditText) login.findViewById(R.id.mpin)).setText(MPIN);
        login.findViewById(R.id.login).performClick();
        awaitStarted(login, BobHomeClassic.class);
        assertEquals(true, AppConfig.sessionActive);
        assertEquals("100200300", AppConfig.customerId);
    }

    /**
     * Text of the SMS the server answered with, stored by smsSent() for otpRead() and for choosing
     * a wrong OTP.
     */
    private String otpSms;

    /** From the launcher with an unknown IMEI to the OTP screen; the bank's SMS gateway answers its SMS. */
    private BobOtpActivity smsSent() throws Exception {
        // An IMEI not registered on the server, so the splash takes the registration path.
        imei("356938035649999");
        BobSilentSMS registration = launch(BobSilentSMS.class);
        // The registration SMS the app sent is read back from the SMS shadow and handed to the
        // server as if it came from the phone.
        TextSmsParams sms = ((ShadowSmsManager) shadowOf(SmsManager.getDefault())).getLastSentTextMessageParams();
        assertEquals("+64210000100", sms.getDestinationAddress());
        otpSms = server.receiveSms("0211234567", sms.getText());
        return awaitStarted(registration, BobOtpActivity.class);
    }

    /** The bank's SMS as the SMS Retriever delivers it, then the terms agreed. */
    private BobChangeMpin otpRead(BobOtpActivity otp) throws Exception {
        // Broadcast as the SMS Retriever would send it, with a success status, so the OTP screen's
        // receiver fills in the code itself.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, otpSms));
        BobTermsCondition terms = awaitStarted(otp, BobTermsCondition.class);
        terms.findViewById(R.id.agree).performClick();
        return awaitStarted(terms, BobChangeMpin.class);
    }

    private static void setMpin(BobChangeMpin screen, String mpin, String confirm) {
        ((EditText) screen.findViewById(R.id.changeMpin)).setText(mpin);
        ((EditText) screen.findViewById(R.id.confirmMpin)).setText(confirm);
        screen.findViewById(R.id.proceed).performClick();
    }

    @Test
    public void anUnknownDeviceRegistersAndLogsInWithItsFirstMpin() throws Exception {
        BobChangeMpin firstMpin = otpRead(smsSent());
        setMpin(firstMpin, "2468", "2468");
        awaitDialog("mPIN set successfully. Please LOGIN with your new mPIN.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the mPIN is set, the app restarts at the splash, which now knows the device and
        // opens login.
        BobLoginActivity login = awaitStarted(awaitStarted(firstMpin, BobSplashActivity.class), BobLoginActivity.class);
        ((EditText) login.findViewById(R.id.mpin)).setText("2468");
        login.findViewById(R.id.login).performClick();
        awaitStarted(login, BobHomeClassic.class);
        assertEquals("100200300", AppConfig.customerId);
    }

    @Test
    public void aWrongOtpIsRefusedAndTheFirstMpinIsChecked() throws Exception {
        BobOtpActivity otp = smsSent();
        EditText otpField = (EditText) otp.findViewById(R.id.otp);
        // A five-digit code gets the format message, unlike the wrong six-digit code below.
        otpField.setText("12345");
        otp.findViewById(R.id.proceed).performClick();
        awaitDialog("Please enter a valid OTP");
        // Picks a six-digit code whose first digit differs from the real one, taking the code as
        // what follows the prefix. It uses 111111 when the real code starts with 0 and 000000
        // otherwise, so the server always refuses it.
        otpField.setText(otpSms.startsWith("<#> 0") ? "111111" : "000000");
        otp.findViewById(R.id.proceed).performClick();
        awaitDialog("Invalid OTP. Please try again.");

        BobChangeMpin firstMpin = otpRead(otp);
        // Two digits fail the length rule before the two fields are compared.
        setMpin(firstMpin, "24", "24");
        awaitDialog("Please enter your 4 digit mPIN.");
        setMpin(firstMpin, "2468", "2460");
        awaitDialog("mPIN and Confirm mPIN do not match.");
    }

    @Test
    public void theUpdatePromptAndTheChecksBeforeStart() throws Exception {
        imei("356938035643810");
        BobSplashActivity splash = Robolectric.buildActivity(BobSplashActivity.class).setup().get();
        // With this IMEI the start shows the update prompt; the negative button declines it, and
        // the start continues to login.
        awaitDialog("A new version of MConnect NZ is available. Please update.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitStarted(splash, BobLoginActivity.class);

        // With no active network, the next splash must stop at the connectivity dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(BobSplashActivity.class).setup();
        awaitDialog("Please check your Internet Connection.");

        // Cleared again so the next splash does not reuse the manager from the previous start.
        BobSplashActivity.connectivityManager = null;
        ShadowRootBeer.rooted = true;
        Robolectric.buildActivity(BobSplashActivity.class).setup();
        awaitDialog("MConnect NZ will not run on Rooted Devices");
    }
}
