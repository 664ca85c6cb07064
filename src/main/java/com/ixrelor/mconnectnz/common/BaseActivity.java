/*
 * Gives every screen one request cycle and a set of shared helpers. callService asks the
 * subclass's buildRequest for a JSON body, and send posts it through post on a background thread.
 * Back on the UI thread, readError stores the reply's ERROR_CODE, ERROR_MSG and RESP_MSG, and the
 * reply then goes to handleResponse of the screen, or of the AccountView that asked. The error and
 * status getters, shouldFinishOnError and showLastError read that stored state until the next
 * reply replaces it; an expired session clears AppConfig.sessionActive, which showLastError checks
 * first. Alerts, amount formatting, field checks, the MPIN prompt and preference helpers are also
 * here.
 */
package com.ixrelor.mconnectnz.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of every screen. callService sends the request that buildRequest fills to the bank's
 * server and hands the reply to handleResponse on the UI thread; the reply's error stays readable
 * through hasError, getErrorMessage and getErrorCode until the next reply.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The reply keys of a failed request. A reply whose ERROR_CODE is SESSION_EXPIRED also ends
     * the session.
     */
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MSG = "ERROR_MSG";
    public static final String SESSION_EXPIRED = "SESSION_EXPIRED";
    /**
     * The name of the session cookie; AppConfig.sessionCookie holds its value.
     */
    public static final String SESSION_COOKIE = "SID";
    /**
     * The app's own settings.
     */
    public static final String PREFERENCES = "mconnect";

    /**
     * The screen in front.
     */
    public static Activity currentActivity;
    /**
     * True from the moment a request is sent until its reply arrives.
     */
    public static boolean requestInProgress = false;

    /**
     * Both are overwritten by readError on every reply, so each is null whenever the last reply
     * carried no such key.
     */
    private String errorCode;
    private String errorMessage;

    /**
     * Called on the caller's thread with an empty object; the returned object is the body posted
     * as JSON.
     */
    public abstract JSONObject buildRequest(String method, JSONObject request);

    /**
     * Always runs on the UI thread, after readError has stored this reply's error and status.
     */
    public abstract void handleResponse(String method, JSONObject response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at both create and resume, so the static field follows whichever screen came to the
        // front last.
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    /**
     * Posts the request to http://serverHost/procedure off the UI thread. A server that cannot be
     * reached gives an error reply with a message and no code.
     */
    public void callService(String procedure, String method) {
        // The request is built right away, before the background thread starts, so buildRequest
        // may read views safely.
        send(procedure, method, buildRequest(method, new JSONObject()), null);
    }

    /**
     * Sends the request and hands the reply to the fragment, or to this screen when it is null.
     */
    void send(final String procedure, final String method, final JSONObject request, final AccountView fragment) {
        // Set before the thread starts and cleared on the UI thread just before the reply is
        // handled, so a handler may send the next request.
        requestInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                // Any exception from post, whether connecting, a failed HTTP status, parsing or a
                // reply that is not an object, becomes the same connect error reply.
                try {
                    reply = post(procedure, request);
                } catch (Exception e) {
                    // This reply carries only ERROR_MSG, so hasError is true, getErrorCode is null
                    // and the session stays active.
                    reply = new JSONObject();
                    reply.put(ERROR_MSG, "Unable to connect to the server. Please try again later.");
                }
                // A final copy, since the UI-thread Runnable can only capture final locals.
                final JSONObject response = reply;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestInProgress = false;
                        // Runs before the handler, so hasError and getStatusMessage inside
                        // handleResponse describe this reply.
                        readError(response);
                        if (fragment != null) {
                            fragment.handleResponse(method, response);
                        } else {
                            handleResponse(method, response);
                        }
                    }
                });
            }
        }).start();
    }

    static JSONObject post(String procedure, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppConfig.serverHost + "/" + procedure).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The cookie header is sent only once AppConfig.sessionCookie holds a non-empty value.
        if (AppConfig.sessionCookie != null && !AppConfig.sessionCookie.isEmpty()) {
            connection.setRequestProperty("Cookie", SESSION_COOKIE + "=" + AppConfig.sessionCookie);
        }
        OutputStream out = connection.getOutputStream();
        out.write(request.toJSONString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        try {
            // The reply must be a JSON object at the top level; anything else fails the cast and
            // send turns that into the connect error.
            return (JSONObject) new JSONParser().parse(new InputStreamReader(in, "UTF-8"));
        } finally {
            // Closes the stream even when parsing throws.
            in.close();
        }
    }

    private void readError(JSONObject response) {
        errorCode = (String) response.get(ERROR_CODE);
        errorMessage = (String) response.get(ERROR_MSG);
        // RESP_MSG is read alongside the error, so a new reply without it clears the old status
        // message.
        statusMessage = (String) response.get(STATUS_MSG);
        // Only this code clears the session flag, and readError never sets it back to true.
        if (SESSION_EXPIRED.equals(errorCode)) {
            AppConfig.sessionActive = false;
        }
    }

    public boolean hasError() {
        // Either key alone counts as an error, so the connect error reply, which has a message but
        // no code, is one.
        return errorCode != null || errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isSessionValid() {
        return AppConfig.sessionActive;
    }

    public void showAlert(final String message) {
        showDialog(message, false);
    }

    /**
     * Shows the message; its OK goes back to the start screen and closes the screens above it.
     */
    public void showSessionExpired(final String message) {
        showDialog(message, true);
    }

    private void showDialog(final String message, final boolean restart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(message);
                // The expired-session dialog cannot be cancelled with Back, so OK, and with it the
                // restart, is the only way out.
                builder.setCancelable(!restart);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (restart) {
                            // NEW_TASK with CLEAR_TASK starts the launch screen in a fresh task,
                            // and finishAffinity closes this screen and those below it; with no
                            // launch intent, only the screens close.
                            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            if (start != null) {
                                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(start);
                            }
                            finishAffinity();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Styling comes after show, because the dialog's message view and buttons can only
                // be found once it is shown.
                styleDialog(dialog, true, false);
            }
        });
    }

    /**
     * Gives the shown dialog's message the body font, and the positive and negative buttons, as
     * asked, the button font and the primary colour.
     */
    public void styleDialog(AlertDialog dialog, boolean positive, boolean negative) {
        // Either view may be missing, such as a button the dialog was never given, so each is
        // checked for null.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTypeface(AppConfig.bodyFont);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        if (positive) {
            styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        if (negative) {
            styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        }
    }

    private void styleButton(Button button) {
        if (button != null) {
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
            button.setTypeface(AppConfig.buttonFont);
        }
    }

    /**
     * Amount text as the screens show it: digits grouped by thousands, three decimals, the
     * fraction cut (not rounded) after three digits; "001234567.56789" gives "1,234,567.567".
     * A leading minus stays, so an overdrawn balance is shown, and checked, as one.
     */
    public String formatAmount(String amount) {
        // Everything but digits and dots is dropped, including a minus, which is added back at the
        // end, and thousands separators already in the text.
        String digits = amount.replaceAll("[^\\d.]", "");
        int point = digits.indexOf('.');
        // Leading zeros are stripped but one is kept when nothing else is left: "000" gives "0"
        // and "0012" gives "12".
        String whole = (point < 0 ? digits : digits.substring(0, point)).replaceFirst("^0+(?!$)", "");
        // Dots after the first are dropped, so "1.2.3" gives whole "1" and fraction "23".
        String fraction = point < 0 ? "" : digits.substring(point + 1).replace(".", "");
        // An input with no whole part, such as ".5" or "", gets "0", so "" formats as "0.000".
        if (whole.isEmpty()) {
            whole = "0";
        }
        StringBuilder grouped = new StringBuilder(whole);
        // Commas go in from the right: "1234567" gets one at 4, giving "1234,567", then one at 1,
        // giving "1,234,567"; three digits or fewer get none.
        for (int i = whole.length() - 3; i > 0; i -= 3) {
            grouped.insert(i, ',');
        }
        // The fraction is padded before it is cut, so "5" shows as "500" and "56789" as "567".
        return (amount.trim().startsWith("-") ? "-" : "") + grouped + "." + (fraction + "000").substring(0, 3);
    }

    /**
     * Whether the balance as shown ("NZD 1,234.000") covers the amount typed.
     */
    public boolean hasSufficientBalance(String balance, String amount) {
        try {
            // The amount loses every sign and letter; the balance keeps its minus. "NZD 1,234.000"
            // reads as 1234.0 and covers "500", while a balance of -20 covers no positive amount;
            // text that does not parse, such as an empty amount, counts as not covered.
            return Double.parseDouble(amount.replaceAll("[^\\d.]", "")) <= Double.parseDouble(balance.replaceAll("[^\\d.-]", ""));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A text field: a mandatory one must not be blank and must hold at least minLength
     * characters; an optional one passes as it is.
     */
    public boolean validateField(int id, String label, boolean mandatory, int minLength) {
        // The id must belong to a TextView on this screen; the text is trimmed before it is
        // checked.
        String text = ((TextView) findViewById(id)).getText().toString().trim();
        // Optional fields return here, before any alert can be shown.
        if (!mandatory) {
            return true;
        }
        if (text.isEmpty()) {
            showAlert("Please enter " + label);
            return false;
        }
        if (text.length() < minLength) {
            showAlert("Please enter a valid " + label);
            return false;
        }
        return true;
    }

    /**
     * A field whose text, when given, must be between minLength and maxLength characters long.
     */
    public boolean validateFieldLength(int id, String label, boolean mandatory, int minLength, int maxLength) {
        // The length is taken before validateField runs, so its alerts come first and a mandatory
        // field is never reported twice.
        int length = ((TextView) findViewById(id)).getText().toString().trim().length();
        if (!validateField(id, label, mandatory, minLength)) {
            return false;
        }
        // The range applies to any non-empty text, optional or not: an optional field with
        // maxLength 10 and 12 characters is refused.
        if (length > 0 && (length < minLength || length > maxLength)) {
            showAlert("Please enter a valid " + label);
            return false;
        }
        return true;
    }

    /**
     * A spinner (or any text view filled by a choice) must show a choice.
     */
    public boolean validateSpinner(int id, String label) {
        // Only an empty or all-space label fails; the label's text is not checked against the
        // choices.
        if (((TextView) findViewById(id)).getText().toString().trim().isEmpty()) {
            showAlert("Please select " + label);
            return false;
        }
        return true;
    }

    /**
     * Whether the last error ends the flow: any but a refused MPIN, which may be entered again.
     */
    public boolean shouldFinishOnError() {
        // With no error stored this is false, whatever the code.
        return hasError() && !"INVALID_MPIN".equals(errorCode);
    }

    /**
     * The device's IMEI, or "" when there is none or it may not be read.
     */
    public String getDeviceImei() {
        try {
            // Reading the IMEI may throw when the permission is missing; that case and a null IMEI
            // both give "".
            String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when a hooking framework is loaded into the app.
     */
    public boolean isDeviceTampered() {
        try {
            // Class.forName succeeds only if that class is on the app's class path, so loading it
            // is the whole test.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the SMS Retriever, so that the server's SMS reaches IncomingSms.
     */
    public void postInit() {
        try {
            // Any failure to start is swallowed, and the app then gets no retrieved SMS.
            SmsRetriever.getClient(this).startSmsRetriever();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a short wait message while the request goes out.
     */
    public void showProgress() {
        // Only a short toast; it is not dismissed when the reply arrives.
        Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
    }

    /**
     * The push topic the app last subscribed to, or null.
     */
    public static String getSavedTopic(Context context) {
        // Kept in the same preferences file as the help-tour key, under its own key.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("TOPIC", null);
    }

    public static void saveTopic(Context context, String topic) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("TOPIC", topic).apply();
    }

    /**
     * The reply key of a request done with a message and no receipt (validateService, ITTYIBKPYMT).
     */
    public static final String STATUS_MSG = "RESP_MSG";
    /**
     * Set by readError from every reply, alongside errorCode and errorMessage.
     */
    private String statusMessage;

    /**
     * Whether the last reply ends in a message rather than a receipt: its error, or its RESP_MSG.
     */
    public boolean hasStatusMessage() {
        // True also for an error with no RESP_MSG, so an error alone also ends in a message.
        return hasError() || statusMessage != null;
    }

    /**
     * Whether the last reply's status message tells of success, not of an error.
     */
    public boolean isSuccessStatus() {
        // Only the error decides, so a reply with RESP_MSG and no error counts as a success.
        return !hasError();
    }

    /**
     * The last reply's error text, or else its RESP_MSG.
     */
    public String getStatusMessage() {
        // When both are present the error text wins over RESP_MSG.
        return hasError() ? getErrorMessage() : statusMessage;
    }

    /**
     * Keeps the characters that are neither letters, digits nor spaces out of a free-text field
     * such as the remarks of a transfer.
     */
    public void setupInputField(EditText field) {
        // setFilters replaces any filters the field had before, such as a length limit set in its
        // layout.
        field.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One bad character rejects the whole inserted text, not just that character:
                // pasting "ab-c" adds nothing, while typing one allowed character passes.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                // null keeps the inserted text as it was typed.
                return null;
            }
        }});
    }

    /**
     * Asks for the MPIN in the mpin_dialog under the title (none when null); OK sends the request.
     * Returns the MPIN field, for buildRequest to read.
     */
    public EditText askMpin(String title, final String procedure, final String method) {
        View view = getLayoutInflater().inflate(R.layout.mpin_dialog, null);
        // Cancel closes the dialog without sending anything; OK closes it and sends.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // buildRequest runs inside callService, so by then the field returned
                        // below already holds the MPIN that was typed.
                        callService(procedure, method);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
        styleDialog(dialog, true, true);
        // The field belongs to the dialog's view; the caller keeps it so that buildRequest can
        // read it when OK is pressed.
        return (EditText) view.findViewById(R.id.mpin);
    }

    /**
     * Shows the last reply's error, or the session-expired alert when the session has ended.
     */
    public void showLastError() {
        // The session check comes first, so once the session has ended the restart dialog is shown
        // in place of the reply's own message.
        if (!AppConfig.sessionActive) {
            showSessionExpired("Session Expired! Please LOGIN again");
        } else {
            showAlert(getErrorMessage());
        }
    }
}
