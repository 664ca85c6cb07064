/*
 * Base of the tests that talk to the bank stub. startServer starts a fresh BankServer on a free
 * port before each test and points AppConfig at it, and stopServer stops it afterwards. login runs
 * the device check and the real login screen, and fetch and send post requests with that session.
 * The await helpers run the main looper while the app's replies arrive, and most other helpers are
 * built on them.
 */
package com.ixrelor.mconnectnz.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.BobLoginActivity;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import bankstub.BankServer;

/**
 * Starts the bank server from stubs/ on 127.0.0.1 for each test, points the app at it, and logs
 * in the way the login screen does.
 */
public abstract class ServerTest {

    /**
     * The seeded device's IMEI, sent with checkIMEI.
     */
    public static final String IMEI = "356938035643809";
    /**
     * The MPIN that logs in; the tests use 9999 as a wrong one.
     */
    public static final String MPIN = "1357";

    protected BankServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        server = new BankServer(0).start();
        AppConfig.serverHost = "127.0.0.1:" + server.port();
        // Clears the session of any earlier test, so each test starts logged out.
        AppConfig.sessionCookie = "";
        AppConfig.sessionActive = false;
        // a reply the last test left waiting never comes
        BaseActivity.requestInProgress = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * checkIMEI for the seeded device, as the splash sends it, then the MPIN typed into the login
     * screen. Returns the login data the screen stored, or the refusal's ERROR_CODE.
     */
    public static JSONObject login(String mpin) throws Exception {
        // Cleared before checkIMEI, so only the cookie that call returns is kept.
        AppConfig.sessionCookie = "";
        JSONObject request = new JSONObject();
        request.put("METHOD_NAME", "checkIMEI");
        request.put("IMEI", IMEI);
        JSONObject device = BaseActivity.post("checkIMEI", request);
        String cookie = (String) ((java.util.List) ((JSONObject) device.get("responseHeaders")).get("Set-Cookie")).get(0);
        // Takes the text between the first = and the first ; of the first Set-Cookie header:
        // SID=abc; Path=/ gives abc. A header with no ; after the = makes substring throw.
        AppConfig.sessionCookie = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        AppConfig.customerId = (String) device.get("USER_ID");
        AppConfig.passwordSalt = (String) device.get("PASSWORD_SALT");
        AppConfig.randomSalt = (String) device.get("RANDOM_SALT");
        final BobLoginActivity screen = Robolectric.buildActivity(BobLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mpin)).setText(mpin);
        screen.findViewById(R.id.login).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting ends on success, when the screen closes, or on refusal, when the screen
                // holds an error code.
                return screen.isFinishing() || screen.getErrorCode() != null;
            }
        });
        if (screen.isFinishing()) {
            // the home screen it opens is left to the test
            shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).getNextStartedActivityForResult();
            return (JSONObject) AppConfig.getLoginData();
        }
        JSONObject refusal = new JSONObject();
        refusal.put("ERROR_CODE", screen.getErrorCode());
        return refusal;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idling plus a 10 ms sleep, which is ten seconds of sleep alone
        // and more with the work done. The sleep lets reply threads progress, and idling first
        // runs what they posted before the condition is read.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The message of the dialog shown last, or null.
     */
    public static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so an old message is not read again.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog with no standard message view also gives null.
        return message == null ? null : String.valueOf(message.getText());
    }

    public static void awaitDialog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is called on the expected text, so a null from dialogMessage only means
                // not yet.
                return message.equals(dialogMessage());
            }
        });
    }

    /**
     * Sends a request as a screen does, with the session of the last login: the method and its
     * keys and values in pairs.
     */
    public static JSONObject fetch(String method, String... pairs) throws Exception {
        JSONObject request = new JSONObject();
        request.put("METHOD_NAME", method);
        // Pairs are read in order, key then value; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            request.put(pairs[i], pairs[i + 1]);
        }
        // Every method goes to the getCustData endpoint and is named by METHOD_NAME.
        return BaseActivity.post("getCustData", request);
    }

    /**
     * Waits until the screen starts another, checks its class and creates it with its intent.
     */
    public static <T extends Activity> T awaitStarted(Activity from, Class<T> type) throws Exception {
        Intent intent = awaitNext(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sends a request of the logged-in app and returns the reply, as the caller of a screen
     * fetches what it caches before opening that screen.
     */
    public static JSONObject send(String method) throws Exception {
        // The customer id is the one the last login stored.
        return fetch(method, "CUST_ID", AppConfig.customerId);
    }

    /**
     * Waits until the screen starts another and returns its intent.
     */
    public static Intent awaitNext(final Activity from) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking waits without consuming the start.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // Robolectric logs each start in its list of starts for a result too: it goes from both
        shadowOf(from).getNextStartedActivityForResult();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Logs in and opens the home screen as the login screen does, once it has loaded the accounts
     * and alerts and its tiles take a tap (a second after the last one).
     */
    public static BobHomeClassic home() throws Exception {
        login(MPIN);
        // a home restart that an account link of an earlier test left pending
        AppConfig.refreshHome = false;
        // Emptied so that confirmation data from an earlier test is not carried in.
        AppConfig.confirmationDetails.clear();
        BobHomeClassic home = Robolectric.buildActivity(BobHomeClassic.class).setup().get();
        // The home screen has loaded once the operative accounts are cached and no request is
        // still pending.
        await(() -> AppConfig.getOperativeAccounts() != null && !BaseActivity.requestInProgress);
        // Moves the clock 1100 ms, past the second after which the tiles take a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return home;
    }

    /**
     * Opens the home screen's side menu and taps its row of that label.
     */
    public static void drawer(BobHomeClassic home, String label) {
        home.findViewById(R.id.menu).performClick();
        ListView menu = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment).getView();
        // The row is the label's index in drawer_labels; a label that is not there gives -1.
        int row = Arrays.asList(home.getResources().getStringArray(R.array.drawer_labels)).indexOf(label);
        menu.performItemClick(null, row, row);
    }
}
