/*
 * Lets the user choose where a debit card may be used, across the atm, pos and ecommerce channels,
 * each with a plain and an international switch, and sends the choice to the server under an MPIN.
 * onCreate reads the card from the Intent extras, loads the stored modes and limits from the
 * CARDLIMIT map in AppConfig.getCardLimitData, and sets the switches from them. Proceed turns each
 * switch pair into a mode letter and opens the MPIN dialog. A fourth digit or the OK button then
 * calls the service, and buildRequest combines those modes with the loaded values and a hashed
 * MPIN. handleResponse shows the server's message, whose OK returns RESULT_OK and closes the
 * screen.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.HashUtils;
import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONObject;

import java.util.HashMap;

public class BobSetAccess extends BaseActivity {
    public static Activity activity;
    TextView titleView;
    TextView atmLabel,posLabel,ecommerceLabel,atmIntlLabel,posIntlLabel,ecommerceIntlLabel;
    TextView subtitle1View;
    TextView subtitle2View;
    Switch atmSwitch,posSwitch,ecommerceSwitch,atmIntlSwitch,posIntlSwitch,ecommerceIntlSwitch;
    Button proceedButton, cancelButton;
    EditText cardNumberInput, mpinInput;
    public static Context context;
    /**
     * Holds the newest MPIN dialog so the text watcher can dismiss it after the fourth digit.
     */
    androidx.appcompat.app.AlertDialog dialog;
    /**
     * contactlessMode, the two limits and lastFileTime are loaded from the stored card data in
     * onCreate and sent back unchanged, since no control on this screen edits them. Each stays
     * empty if its key is absent.
     */
    String contactlessMode = "";
    /**
     * Stored modes read from CARDLIMIT. They are used only by restoreSwitchStates to set the
     * switches when the screen opens.
     */
    String atmStoredMode = "";
    String posStoredMode = "";
    String ecommerceStoredMode = "";
    String atmLimit = "";
    String posLimit = "";
    String lastFileTime = "";
    /**
     * Set from the switches each time Proceed is pressed and null until then. buildRequest sends
     * whatever the last press left.
     */
    String atmMode;
    String posMode;
    String ecommerceMode;
    String cardNumber = "";
    String unmaskedCardNumber;
    /**
     * Overwritten in onCreate by the INTL_ALLOW extra, so this default only lasts until then. A
     * missing extra gives null, and the equalsIgnoreCase call in onCreate then throws into its
     * catch.
     */
    String intlAllowed = "Y";

    /**
     * Only setdebitCardLimit is passed on to callService; any other name does nothing.
     */
    private void requestCardLimitUpdate(String method) {
        if (method.equalsIgnoreCase("setdebitCardLimit")) {
            callService("getCustData",method);
        }
    }

    private void restoreSwitchStates(){// initial ON OFF settings from the stored card modes

        if(atmStoredMode.equalsIgnoreCase("D")){
            atmSwitch.setChecked(true);
            atmIntlSwitch.setChecked(false);
        }
        else if(atmStoredMode.equalsIgnoreCase("I")){
            atmSwitch.setChecked(false);
            atmIntlSwitch.setChecked(true);
        }
        else if(atmStoredMode.equalsIgnoreCase("B")) {
            atmSwitch.setChecked(true);
            atmIntlSwitch.setChecked(true);
        }
        else{
            atmSwitch.setChecked(false);
            atmIntlSwitch.setChecked(false);
        }

        if(posStoredMode.equalsIgnoreCase("D")){
            posSwitch.setChecked(true);
            posIntlSwitch.setChecked(false);
        }
        else if(posStoredMode.equalsIgnoreCase("I")){
            posSwitch.setChecked(false);
            posIntlSwitch.setChecked(true);
        }
        else if(posStoredMode.equalsIgnoreCase("B")) {
            posSwitch.setChecked(true);
            posIntlSwitch.setChecked(true);
        }
        else{
            posSwitch.setChecked(false);
            posIntlSwitch.setChecked(false);
        }

        if(ecommerceStoredMode.equalsIgnoreCase("D")){
            ecommerceSwitch.setChecked(true);
            ecommerceIntlSwitch.setChecked(false);
        }
        else if(ecommerceStoredMode.equalsIgnoreCase("I")){
            ecommerceSwitch.setChecked(false);
            ecommerceIntlSwitch.setChecked(true);
        }
        else if(ecommerceStoredMode.equalsIgnoreCase("B")) {
            ecommerceSwitch.setChecked(true);
            ecommerceIntlSwitch.setChecked(true);
        }
        else{
            ecommerceSwitch.setChecked(false);
            ecommerceIntlSwitch.setChecked(false);
        }
    }

    /**
     * Posts the dialog to the UI thread, so it can be called from handleResponse whatever thread
     * that runs on. The dialog cannot be cancelled, so OK is the only way out. OK hands RESULT_OK
     * with an empty Intent to the screen that started this one and then closes it.
     */
    public void showResultDialog(final String result) {
        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BobSetAccess.this);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(result);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK,new Intent());
                            finish();
                        }
                    });
                    androidx.appcompat.app.AlertDialog alertdialog = builder.create();
                    alertdialog.show();
                    styleDialog(alertdialog, true, false);
                }
            });
        } catch (Exception e){
            // Empty
        }
    }

    /**
     * Builds a new dialog and MPIN field on every call. The request can go out two ways: from the
     * OK button, or from the watcher as soon as four digits are in. The Cancel button does nothing
     * beyond the dialog closing.
     */
    public void showMpinDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = getLayoutInflater().inflate(R.layout.mpin_dialog, null);
        builder.setView(dialogView);
        TextView mpinLabel = (TextView) dialogView.findViewById(R.id.lblmpin);
        mpinInput = (EditText) dialogView.findViewById(R.id.mpin);
        mpinLabel.setTypeface(AppConfig.bodyFont);
        mpinInput.setTypeface(AppConfig.bodyFont);
        // mpinInput is replaced each time the dialog opens, and buildRequest reads the newest
        // one.
        mpinInput.addTextChangedListener(new MpinMaskWatcher(mpinInput));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                requestCardLimitUpdate("setdebitCardLimit");
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialog = builder.create();
        // Resizes the dialog window when the soft keyboard opens, instead of letting the keyboard
        // cover it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        styleDialog(dialog, true, true);
    }

    // Masks each entered MPIN digit with an image and submits once four digits are entered
    private class MpinMaskWatcher implements TextWatcher {
        private View view;

        private MpinMaskWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The listener is removed before setText and append because both change the text and would
         * call this method again; it is added back afterwards. The digits stay in the field's
         * text, but each one is covered by an ImageSpan of the lens image, so only the image is
         * drawn. Example: three digits only redraw the field, while the fourth makes the length 4,
         * sends the request and closes the dialog.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when attached to the MPIN field, the single view it is given.
            if (this.view.getId() == R.id.mpin) {
                mpinInput.removeTextChangedListener(this);
                String mpinString = mpinInput.getText()+"";
                mpinInput.setText("");
                SpannableString spanTxt = new SpannableString(mpinString);
                for (int i = 0; i < (mpinString.toCharArray()).length; i++) {
                    Drawable d = getResources().getDrawable(R.mipmap.ic_lens);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    spanTxt.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                mpinInput.append(spanTxt);
                mpinInput.addTextChangedListener(this);
                if(mpinInput.getText().toString().length() == 4){
                    requestCardLimitUpdate("setdebitCardLimit");
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Sends the three modes fixed by the last Proceed press together with the values loaded in
     * onCreate, under the server's key names, with REQTYPE always "A". It reads mpinInput, so it
     * relies on showMpinDialog having run first.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject data) {
        if (method.equalsIgnoreCase("setdebitCardLimit")) {
            data.put("METHOD_NAME", method);
            data.put("PAN2", unmaskedCardNumber);
            data.put("LASTFILETIME60", lastFileTime);
            data.put("ATMLIMIT121", atmLimit);
            data.put("POSLIMIT122", posLimit);
            data.put("WATMMode115", atmMode);
            data.put("WPOSMode115", posMode);
            data.put("WEcomMode115", ecommerceMode);
            data.put("WContactLess115", contactlessMode);
            data.put("REQTYPE", "A");
            // The MPIN is never sent as typed. It is double-hashed with AppConfig.customerId and
            // AppConfig.passwordSalt, and that result is hashed together with AppConfig.randomSalt.
            String hashMpin = HashUtils.doubleHash(String.valueOf(mpinInput.getText()), AppConfig.customerId, AppConfig.passwordSalt);
            data.put("TRAN_PIN", HashUtils.hashConcatenated(hashMpin, AppConfig.randomSalt));
            data.put("efields" , "CUST_ID");
        }
        return data;
    }

    /**
     * Only setdebitCardLimit is handled. On success RESP_MSG goes to the result dialog, whose OK
     * closes this screen. On error with AppConfig.sessionActive false the user is sent to log in
     * again; otherwise the server's error text is shown and the screen stays open.
     */
    @Override
    public void handleResponse(String method, JSONObject response)  {
        if (method.equals("setdebitCardLimit")) {
            if(!hasError()) {
                showResultDialog(response.get("RESP_MSG").toString());
            } else {
                if (!AppConfig.sessionActive) {
                    showSessionExpired("Session expired! please login again");
                } else {
                    String msg = getErrorMessage();
                    showAlert(msg);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_access);
        try {
            activity = this;
            context = this;
            currentActivity = this;

            // The unmasked number is only sent in the request, while the CARD_NUMBER extra is what
            // the screen displays.
            unmaskedCardNumber = getIntent().getStringExtra("UN_MASK_CARD_NUMBER");
            cardNumber = getIntent().getStringExtra("CARD_NUMBER");
            intlAllowed = getIntent().getStringExtra("INTL_ALLOW");
            cardNumberInput = (EditText) findViewById(R.id.cardNumber);
            atmLabel = (TextView) findViewById(R.id.lblatm);
            atmIntlLabel = (TextView) findViewById(R.id.lblatminternational);
            posLabel = (TextView) findViewById(R.id.lblpos);
            posIntlLabel = (TextView) findViewById(R.id.lblposinternational);
            ecommerceLabel = (TextView) findViewById(R.id.lblecommerce);
            ecommerceIntlLabel = (TextView) findViewById(R.id.lblecommerceinternational);
            subtitle1View = (TextView) findViewById(R.id.subtitle1);
            subtitle2View = (TextView) findViewById(R.id.subtitle2);
            titleView = (TextView) findViewById(R.id.title);

            atmSwitch = (Switch) findViewById(R.id.atmswitch);
            atmIntlSwitch = (Switch) findViewById(R.id.atmswitch_int);
            posSwitch = (Switch) findViewById(R.id.posswitch);
            posIntlSwitch = (Switch) findViewById(R.id.posswitch_int);
            ecommerceSwitch = (Switch) findViewById(R.id.ecommerceswitch);
            ecommerceIntlSwitch = (Switch) findViewById(R.id.ecommerceswitch_int);
            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            //setting fonts
            titleView.setTypeface(AppConfig.titleFont);
            subtitle1View.setTypeface(AppConfig.titleFont);
            subtitle2View.setTypeface(AppConfig.titleFont);
            atmLabel.setTypeface(AppConfig.bodyFont);
            atmIntlLabel.setTypeface(AppConfig.bodyFont);
            posIntlLabel.setTypeface(AppConfig.bodyFont);
            posLabel.setTypeface(AppConfig.bodyFont);
            ecommerceLabel.setTypeface(AppConfig.bodyFont);
            ecommerceIntlLabel.setTypeface(AppConfig.bodyFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);
            cardNumberInput.setTypeface(AppConfig.bodyFont);

            cardNumberInput.setText(cardNumber);
            // With no key listener the field still shows the number but takes no typed input.
            cardNumberInput.setKeyListener(null);
            // Only "N", in any case, disables the international switches; any other value, such as
            // "Y", enables them. The ecommerce international switch follows the same rule below.
            if (intlAllowed.equalsIgnoreCase("N")) {
                atmIntlSwitch.setEnabled(false);
                posIntlSwitch.setEnabled(false);
            }
            else {
                atmIntlSwitch.setEnabled(true);
                posIntlSwitch.setEnabled(true);
            }

            ecommerceIntlSwitch.setEnabled(!intlAllowed.equalsIgnoreCase("N"));

            // Expects AppConfig.getCardLimitData to hold a JSONObject with a CARDLIMIT map. If it
            // doesn't, the exception skips the rest of setup, including the button listeners, and
            // the catch below says so.
            JSONObject cardLimitResponse = (JSONObject) AppConfig.getCardLimitData();
            HashMap cardData = (JSONObject)cardLimitResponse.get("CARDLIMIT");

            // Every key is optional. An absent mode key leaves its field empty, so both of that
            // channel's switches start off.
            if (cardData.containsKey("WContactLess115")) {
                contactlessMode = cardData.get("WContactLess115").toString();
            }

            if (cardData.containsKey("WATMMode115")) {
                atmStoredMode = cardData.get("WATMMode115").toString();
            }

            if (cardData.containsKey("WPOSMode115")) {
                posStoredMode = cardData.get("WPOSMode115").toString();
            }

            if (cardData.containsKey("WEcomMode115")) {
                ecommerceStoredMode = cardData.get("WEcomMode115").toString();
            }


            if (cardData.containsKey("WATMLimit121")) {
                atmLimit = cardData.get("WATMLimit121").toString();
            }

            if (cardData.containsKey("WPOSLimit122")) {
                posLimit = cardData.get("WPOSLimit122").toString();
            }

            if (cardData.containsKey("WLastfiletime60")) {
                lastFileTime = cardData.get("WLastfiletime60").toString();
            }

            // Must run after the stored modes are read above, because it looks only at those
            // fields.
            restoreSwitchStates();

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The reverse of restoreSwitchStates: both switches on gives B, only the
                    // international one gives I, only the plain one gives D, and neither gives N.
                    // Example: ATM on and ATM international off gives atmMode "D".
                    if(atmSwitch.isChecked() && atmIntlSwitch.isChecked())
                        atmMode = "B";
                    else if(!atmSwitch.isChecked() && atmIntlSwitch.isChecked())
                        atmMode = "I";
                    else if(atmSwitch.isChecked() && !atmIntlSwitch.isChecked())
                        atmMode = "D";
                    else
                        atmMode = "N";

                    if(posSwitch.isChecked() && posIntlSwitch.isChecked())
                        posMode = "B";
                    else if(!posSwitch.isChecked() && posIntlSwitch.isChecked())
                        posMode = "I";
                    else if(posSwitch.isChecked() && !posIntlSwitch.isChecked())
                        posMode = "D";
                    else
                        posMode = "N";

                    if(ecommerceSwitch.isChecked() && ecommerceIntlSwitch.isChecked())
                        ecommerceMode = "B";
                    else if(!ecommerceSwitch.isChecked() && ecommerceIntlSwitch.isChecked())
                        ecommerceMode = "I";
                    else if(ecommerceSwitch.isChecked() && !ecommerceIntlSwitch.isChecked())
                        ecommerceMode = "D";
                    else
                        ecommerceMode = "N";

                    // The modes are fixed here, before the MPIN dialog, and buildRequest reads
                    // them when the request is built.
                    showMpinDialog();
                }
            });

            // Closes without setting a result, unlike the OK button in showResultDialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } catch (Exception e) {
            // Any failure above ends up here, such as a missing extra or missing card limit data.
            // Only this alert is shown, and whatever setup had not yet run stays undone.
            showAlert("Error! cannot proceed");
        }
    }


    /**
     * Runs on every return to this screen. It points currentActivity here again and re-checks the
     * session, sending the user to log in when it is no longer valid.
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
