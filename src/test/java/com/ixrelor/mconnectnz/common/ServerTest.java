package com.ixrelor.mconnectnz.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import bankstub.BankServer;

/**
 * Starts the bank server from stubs/ on 127.0.0.1 for each test, points the app at it, and logs
 * in the way the login screen does.
 */
public abstract class ServerTest {

    public static final String IMEI = "356938035643809";
    public static final String MPIN = "1357";

    protected BankServer server;

    @Before
    public void startServer() throws Exception {
        server = new BankServer(0).start();
        AppConfig.serverHost = "127.0.0.1:" + server.port();
        AppConfig.sessionCookie = "";
        AppConfig.flagC = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * checkIMEI for the seeded device, then the MPIN proof; on success the session, the customer
     * id and the MPIN salts stand in AppConfig as after the login screen.
     */
    public static JSONObject login(String mpin) throws Exception {
        AppConfig.sessionCookie = "";
        JSONObject request = new JSONObject();
        request.put("METHOD_NAME", "checkIMEI");
        request.put("IMEI", IMEI);
        JSONObject device = BaseActivity.post("checkIMEI", request);
        String cookie = (String) ((java.util.List) ((JSONObject) device.get("responseHeaders")).get("Set-Cookie")).get(0);
        AppConfig.sessionCookie = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        AppConfig.textF = (String) device.get("USER_ID");
        AppConfig.textQ = (String) device.get("PASSWORD_SALT");
        AppConfig.textP = (String) device.get("RANDOM_SALT");
        request = new JSONObject();
        request.put("METHOD_NAME", "doLogin");
        request.put("USER_ID", AppConfig.textF);
        request.put("HASHED_TPINPWD", HashUtils.hashConcatenated(HashUtils.doubleHash(mpin, AppConfig.textF, AppConfig.textQ), AppConfig.textP));
        JSONObject reply = BaseActivity.post("getCustData", request);
        AppConfig.flagC = reply.get("ERROR_CODE") == null;
        return reply;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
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
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    public static void awaitDialog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
        for (int i = 0; i < pairs.length; i += 2) {
            request.put(pairs[i], pairs[i + 1]);
        }
        return BaseActivity.post("getCustData", request);
    }

    /**
     * Waits until the screen starts another, checks its class and creates it with its intent.
     */
    public static <T extends Activity> T awaitStarted(final Activity from, Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sends a request of the logged-in app and returns the reply, as the caller of a screen
     * fetches what it caches before opening that screen.
     */
    public static JSONObject send(String method) throws Exception {
        return fetch(method, "CUST_ID", AppConfig.textF);
    }

    /**
     * Waits until the screen starts another and returns its intent.
     */
    public static Intent awaitNext(final Activity from) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }
}
