/*
 * Temporarily blocks a debit card, or sends the user to BobSetAccess to unblock it. The card
 * numbers and international flag come from intent extras. Current limits and channel modes come
 * from AppConfig.getCardLimitData(). If the ATM, POS and e-commerce modes all read "N", the button
 * shows the unblock label. Otherwise it shows the block label, collects an MPIN, and sends
 * setdebitCardLimit with every mode set to "N" while keeping the existing limits. handleResponse
 * reports the outcome in an alert.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import androidx.appcompat.app.AlertDialog;

import org.json.simple.JSONObject;

public class BobCardBlockUnBlock extends BaseActivity {

    TextView titleView;
    EditText cardNumberEdit, mpinEdit;
    Button blockButton;
    public static Context currentContext;
    public static Activity currentActivity;
    AlertDialog mpinDialog;
    /**
     * Empty defaults stay in place when a CARDLIMIT key is absent, and are then sent as empty
     * strings. The intlAllow default is replaced in onCreate by the extra, which is null if the
     * extra is absent.
     */
    String intlAllow = "Y", unmaskCardNumber = "", cardNumber = "", watmMode = "", posMode = "", ecomMode = "", atmLimit = "", posLimit = "",
            lastFileTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_block_unblock);
        try {
            currentActivity = this;
            currentContext = this;
            BaseActivity.currentActivity = this;

            unmaskCardNumber = getIntent().getStringExtra("UN_MASK_CARD_NUMBER");
            cardNumber = getIntent().getStringExtra("CARD_NUMBER");
            // getStringExtra returns null for any missing key, and these values are forwarded as
            // they are to the request or to BobSetAccess.
            intlAllow = getIntent().getStringExtra("INTL_ALLOW");

            titleView = (TextView) findViewById(R.id.title);
            cardNumberEdit = (EditText) findViewById(R.id.cardNumber);
            blockButton = (Button) findViewById(R.id.block);

            titleView.setTypeface(AppConfig.titleFont);
            cardNumberEdit.setTypeface(AppConfig.bodyFont);
            blockButton.setTypeface(AppConfig.buttonFont);

            cardNumberEdit.setText(cardNumber);
            // Removing the key listener makes the card number field read-only while still
            // displaying it.
            cardNumberEdit.setKeyListener(null);


            JSONObject map = (JSONObject) AppConfig.getCardLimitData();
            // If CARDLIMIT is absent, the containsKey call below throws, and the catch leaves the
            // button without a label update or click listener.
            JSONObject cardLimitData = (JSONObject) map.get("CARDLIMIT");

            if (cardLimitData.containsKey("WATMMode115")) {
                watmMode = cardLimitData.get("WATMMode115").toString();
            }
            if (cardLimitData.containsKey("WPOSMode115")) {
                posMode = cardLimitData.get("WPOSMode115").toString();
            }
            if (cardLimitData.containsKey("WEcomMode115")) {
                ecomMode = cardLimitData.get("WEcomMode115").toString();
            }
            if (cardLimitData.containsKey("WATMLimit121")) {
                atmLimit = cardLimitData.get("WATMLimit121").toString();
            }
            if (cardLimitData.containsKey("WPOSLimit122")) {
                posLimit = cardLimitData.get("WPOSLimit122").toString();
            }
            if (cardLimitData.containsKey("WLastfiletime60")) {
                lastFileTime = cardLimitData.get("WLastfiletime60").toString();
            }

            // The card counts as blocked only when all three modes equal "N", ignoring case. Any
            // other combination, including a missing key left as "", shows the block label.
            if (watmMode.equalsIgnoreCase("N")&&posMode.equalsIgnoreCase("N")&&ecomMode.equalsIgnoreCase("N")) {
                blockButton.setText(getResources().getString(R.string.lblunblock));
            } else {
                blockButton.setText(getResources().getString(R.string.lblblock));
            }

            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch compares the button's visible text with the literal "Temp Block",
                    // ignoring case. The MPIN dialog opens only when R.string.lblblock reads that
                    // way, and every other label leads to BobSetAccess.
                    if (blockButton.getText().toString().equalsIgnoreCase("Temp Block")) {
                        showMpinDialog();
                    } else {
                        Intent intent = new Intent(currentActivity, BobSetAccess.class);
                        intent.putExtra("CARD_NUMBER", cardNumber);
                        intent.putExtra("UN_MASK_CARD_NUMBER", unmaskCardNumber);
                        intent.putExtra("INTL_ALLOW", intlAllow);
                        startActivity(intent);
                        // Finishes this screen, so going back from BobSetAccess does not return
                        // here.
                        finish();
                    }
                }
            });

        } catch (Exception ex) {

        }

    }

    public void showMpinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.mpin_dialog, null);
        builder.setView(dialogView);

        TextView mpinTitle = (TextView) dialogView.findViewById(R.id.lblmpin);
        mpinEdit = (EditText) dialogView.findViewById(R.id.mpin);

        mpinTitle.setTypeface(AppConfig.bodyFont);
        mpinEdit.setTypeface(AppConfig.bodyFont);
        // The watcher both hides the digits and submits at 4 characters, so OK is one of two ways
        // to send.
        mpinEdit.addTextChangedListener(new MpinMaskWatcher(mpinEdit));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                requestLimitUpdate("setdebitCardLimit");
            }
        });


        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        mpinDialog = builder.create();
        mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpinDialog.show();
        styleDialog(mpinDialog, true, true);
    }

    /**
     * Only "setdebitCardLimit" is recognised, ignoring case. Any other name sends nothing.
     */
    private void requestLimitUpdate(String method) {
        if (method.equalsIgnoreCase("setdebitCardLimit")) {
            callService("getCustData", method);
        }
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject serviceRequest) {
        if (method.equalsIgnoreCase("setdebitCardLimit")) {
            serviceRequest.put("METHOD_NAME", method);
            // Sends the unmasked card number, while the masked CARD_NUMBER is used only for
            // display.
            serviceRequest.put("PAN2", unmaskCardNumber);
            // The existing limits and last file time are sent back unchanged, so only the channel
            // modes change.
            serviceRequest.put("LASTFILETIME60", lastFileTime);
            serviceRequest.put("ATMLIMIT121", atmLimit);
            serviceRequest.put("POSLIMIT122", posLimit);
            // All four modes, including contactless, which this screen never reads, are set to "N"
            // to block every channel.
            serviceRequest.put("WATMMode115", "N");
            serviceRequest.put("WPOSMode115", "N");
            serviceRequest.put("WEcomMode115", "N");
            serviceRequest.put("WContactLess115", "N");
            serviceRequest.put("REQTYPE", "A");
            serviceRequest.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(mpinEdit.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));
            serviceRequest.put("efields", "CUST_ID");
        }
        return serviceRequest;
    }

    @Override
    public void handleResponse(String method, JSONObject responseMap) {
        if (method.equals("setdebitCardLimit")) {
            String msg = "";

            if (hasError()) {
                if (!AppConfig.sessionActive) {
                    // The message differs in capitalisation from the one onResume shows.
                    showSessionExpired("Session expired! please login again");
                    // Returns before showAlert, so an expired session shows only the session
                    // prompt.
                    return;
                } else {
                    msg = getErrorMessage();
                }
            } else {
                // Any response without an error is reported as a successful temporary block.
                msg = "Your card has been blocked temporarily";
            }
            showAlert(msg);
        }
    }


    // Masks every typed MPIN digit with a dot image and submits once 4 digits are entered
    private class MpinMaskWatcher implements TextWatcher {

        private View view;

        private MpinMaskWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Rebuilds the field's content so each character is drawn as a dot image. The underlying
         * characters stay in the text, so getText() still returns the digits that buildRequest
         * hashes.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.mpin:
                    // Removed first, because the setText and append calls below would otherwise
                    // call this method again without end.
                    mpinEdit.removeTextChangedListener(this);
                    String content = String.valueOf(mpinEdit.getText());
                    mpinEdit.setText("");
                    SpannableString mpinText = new SpannableString(content);
                    char[] mpinArray = content.toCharArray();
                    // Each character gets its own ImageSpan and Drawable. For example, "123" gets
                    // spans over [0,1), [1,2) and [2,3).
                    for (int i = 0; i < mpinArray.length; i++) {
                        Drawable dr = getResources().getDrawable(R.mipmap.ic_lens);
                        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
                        mpinText.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    mpinEdit.append(mpinText);
                    // Re-attached only after the rewrite, so only the user's next edit triggers
                    // the watcher again.
                    mpinEdit.addTextChangedListener(this);
                    // After the rewrite the length still equals the number of typed characters, so
                    // reaching exactly 4 submits and closes the dialog.
                    if ((mpinEdit.getText().toString()).length() == 4) {
                        requestLimitUpdate("setdebitCardLimit");
                        mpinDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points BaseActivity back at this screen and checks the session each time it returns to
        // the front.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
