/*
 * Collects a merchant identifier, an amount and an optional tip for a card payment, and hands them
 * to a confirmation screen. The merchant identifier can be typed in or filled from a QR scan. The
 * scan button asks for camera permission, then starts the scanner under request code 1, and the
 * text it returns goes into the merchant field. Proceed validates the inputs, rebuilds the shared
 * confirmation rows and starts the confirmation screen under request code 2; that screen's result
 * decides whether this one closes. The text watcher on the merchant field and the scannedFromQr
 * flag together decide when the stored merchant details are discarded.
 */
package com.ixrelor.mconnectnz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;

import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Reads the launch extras CTYPE, ACNT_NUMBER, MASK_CARD_NUMBER, CARD_NUMBER and CARD_SL. All but
 * CTYPE are looked up in the stored Bundle each time the form is submitted, not when the screen is
 * created.
 */
public class BobmVisaPayment extends BaseActivity {

    /**
     * Static handles to the live instance, set in onCreate. The click callbacks use
     * currentActivity as the host for the permission request and as the context for Intents.
     */
    public static Activity currentActivity;
    public static Context currentContext;

    TextView titleView, manualEntryLabel;

    EditText merchantIdField, amountField, tipAmountField;

    Button qrCodeButton, proceedButton, cancelButton;

    Bundle extras = null;

    /**
     * customerType holds the CTYPE extra. amountValue is rebuilt on every submit as the amount
     * plus the tip.
     */
    String customerType = "", amountValue = "";

    /**
     * Set just before scanned text is written into the merchant field, so the watcher can tell
     * that one change apart from a manual edit.
     */
    boolean scannedFromQr = false;

    /**
     * Merchant details sent to the confirmation screen as extras. Each starts empty and is reset
     * to empty whenever the merchant field is edited by hand.
     */
    String merchantName = "", mccCode = "", acquirerId = "", countryCode = "", currencyCode = "", merchantPan = "", primaryId = "",
            merchantLegalName = "", cityName = "", storeId = "", loyaltyNumber = "", referenceId = "", consumerId = "", terminalId = "",
            purpose = "", billId = "", secondaryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_mvisa_payment);
        try {
            currentActivity = BobmVisaPayment.this;
            currentContext = BobmVisaPayment.this;
            // The base class keeps its own static current activity. It is set here, and again in
            // onResume and onActivityResult, each time this screen comes back to the front.
            BaseActivity.currentActivity = BobmVisaPayment.this;
            extras = getIntent().getExtras();

            titleView = (TextView) findViewById(R.id.title);
            manualEntryLabel = (TextView) findViewById(R.id.lblmanualenter);

            merchantIdField = (EditText) findViewById(R.id.mvisaid);
            amountField = (EditText) findViewById(R.id.amount);
            tipAmountField = (EditText) findViewById(R.id.tipamount);

            qrCodeButton = (Button) findViewById(R.id.qrCode);
            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            titleView.setTypeface(AppConfig.titleFont);
            manualEntryLabel.setTypeface(AppConfig.bodyFont);
            merchantIdField.setTypeface(AppConfig.bodyFont);
            amountField.setTypeface(AppConfig.bodyFont);
            tipAmountField.setTypeface(AppConfig.bodyFont);

            customerType = extras.getString("CTYPE");

            qrCodeButton.setTypeface(AppConfig.buttonFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);

            qrCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera permission is requested first. The callback's onDenied shows the refusal
                    // message, and onGranted opens the scanner with request code 1, which
                    // onActivityResult matches.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(BobmVisaPayment.currentActivity, new String[]{Manifest.permission.CAMERA},
                            new PermissionsResultAction() {

                        @Override
                        public void onDenied(String permissionName) {
                            showAlert("Sorry, we need CAMERA Permission for QR Code Scanning.");
                        }

                        @Override
                        public void onGranted() {
                            Intent qrCodeScanner = new Intent(currentActivity, BobmVisaScan.class);
                            startActivityForResult(qrCodeScanner, 1);
                        }
                    });
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPayment();
                }
            });

            // Every change to the merchant field passes through this watcher, including the
            // setText made after a scan.
            merchantIdField.addTextChangedListener(new MerchantIdTextWatcher(merchantIdField));
        } catch (Exception e) {}
    }

    /**
     * Runs the checks in order and stops at the first one that fails. The merchant id and amount
     * must pass validateField, neither the amount nor the tip may be a lone dot, and the amount
     * may not parse to zero. Only after all of that are the confirmation rows and extras built.
     */
    public void submitPayment() {
        if (!validateField(R.id.mvisaid, getResources().getString(R.string.lblmvisa_payment_1), true, 1)) return;
        if (!validateField(R.id.amount, getResources().getString(R.string.lblmvisa_payment_2), true, 1)) return;
        // The decimal keyboard lets a lone "." through, which is no number.
        if (String.valueOf(amountField.getText()).equals(".")) {
            showAlert("Please enter a valid " + getResources().getString(R.string.lblmvisa_payment_2));
            return;
        }
        if (String.valueOf(tipAmountField.getText()).equals(".")) {
            showAlert("Please enter a valid " + getResources().getString(R.string.lblmvisa_payment_3));
            return;
        }

        // The text is parsed as a number, so any form of zero stops here: "0", "0.00" and ".0" all
        // give 0.
        if (Double.parseDouble(String.valueOf(amountField.getText())) == 0) {
            showAlert("Amount cannot be zero.");
        } else {
            // The shared list is cleared first so that rows from an earlier attempt don't carry
            // over. Each row is a map with KEY for the label and DESC for the value, added in a
            // fixed order: account, masked card, merchant id, merchant name if known, amount, then
            // tip if one was entered.
            AppConfig.confirmationDetails.clear();

            HashMap<String, String> accountRow = new HashMap<String, String>();
            accountRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_5));
            accountRow.put("DESC", extras.getString("ACNT_NUMBER"));
            AppConfig.confirmationDetails.add(accountRow);

            HashMap<String, String> cardRow = new HashMap<String, String>();
            cardRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_6));
            cardRow.put("DESC", extras.getString("MASK_CARD_NUMBER"));
            AppConfig.confirmationDetails.add(cardRow);

            HashMap<String, String> merchantIdRow = new HashMap<String, String>();
            merchantIdRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_1));
            merchantIdRow.put("DESC", String.valueOf(merchantIdField.getText()).trim());
            AppConfig.confirmationDetails.add(merchantIdRow);

            // The name row appears only when merchant details are held. After any hand edit of the
            // merchant field the name is empty, so the row is left out.
            if ((merchantName != null) && (!merchantName.equalsIgnoreCase(""))) {
                HashMap<String, String> merchantNameRow = new HashMap<String, String>();
                merchantNameRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_4));
                merchantNameRow.put("DESC", merchantName);
                AppConfig.confirmationDetails.add(merchantNameRow);
            }

            // This row shows the amount as typed, without the tip. The tip gets its own row, and
            // only the AMOUNT extra carries the total.
            HashMap<String, String> amountRow = new HashMap<String, String>();
            amountRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_2));
            amountRow.put("DESC", String.valueOf(amountField.getText()));
            AppConfig.confirmationDetails.add(amountRow);

            if (!String.valueOf(tipAmountField.getText()).equalsIgnoreCase("")) {
                HashMap<String, String> tipRow = new HashMap<String, String>();
                tipRow.put("KEY", getResources().getString(R.string.lblmvisa_payment_3));
                tipRow.put("DESC", String.valueOf(tipAmountField.getText()));
                AppConfig.confirmationDetails.add(tipRow);
            }

            amountValue = String.valueOf(amountField.getText());

            if (!String.valueOf(tipAmountField.getText()).equalsIgnoreCase("")) {
                // BigDecimal keeps the decimal digits exact. For example, "100.50" plus "5" gives
                // "105.50", with none of the rounding that adding doubles can introduce.
                amountValue = String.valueOf(new BigDecimal(amountValue).add(new BigDecimal(String.valueOf(tipAmountField.getText()))));
            }

            // CARD_NUMBER and CARD_SL are passed straight through from this screen's own launch
            // extras. Request code 2 is matched in onActivityResult.
            Intent confirmation = new Intent(BobmVisaPayment.currentActivity, FundTrfConfirmation.class);
            confirmation.putExtra("TITLE", String.valueOf(titleView.getText()));
            confirmation.putExtra("TYPE", "MVISA");
            confirmation.putExtra("ACNT_NUMBER", extras.getString("ACNT_NUMBER"));
            confirmation.putExtra("CARD_NUMBER", extras.getString("CARD_NUMBER"));
            confirmation.putExtra("CARD_SL", extras.getString("CARD_SL"));
            confirmation.putExtra("MERCHANT_ID", String.valueOf(merchantIdField.getText()));
            confirmation.putExtra("MERCHANT_NAME", merchantName);
            confirmation.putExtra("AMOUNT", amountValue);
            confirmation.putExtra("MCC", mccCode);
            confirmation.putExtra("COUNTRY_CODE", countryCode);
            confirmation.putExtra("CURRENCY_CODE", currencyCode);
            confirmation.putExtra("MERCHANT_PAN", merchantPan);
            confirmation.putExtra("PRIMARY_ID", primaryId);
            confirmation.putExtra("MERCHANT_LEGAL_NAME", merchantLegalName);
            confirmation.putExtra("CITY_NAME", cityName);
            confirmation.putExtra("STORE_ID", storeId);
            confirmation.putExtra("LOYALTY_NUMBER", loyaltyNumber);
            confirmation.putExtra("REFERENCE_ID", referenceId);
            confirmation.putExtra("CONSUMER_ID", consumerId);
            confirmation.putExtra("TERMINAL_ID", terminalId);
            confirmation.putExtra("PURPOSE", purpose);
            confirmation.putExtra("BILL_ID", billId);
            confirmation.putExtra("SECONDARY_ID", secondaryId);
            startActivityForResult(confirmation, 2);
        }
    }

    /**
     * Returns the request unchanged and builds nothing. The handleResponse override below is
     * likewise empty.
     */
    @Override
    public JSONObject buildRequest(String functionName, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String functionName, JSONObject response) {
    }

    /**
     * Passes permission results on to the permissions library, which then calls onGranted or
     * onDenied on the callback set up by the scan button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity.currentActivity = BobmVisaPayment.this;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // The flag is set before setText so the watcher keeps the merchant details for
                    // the change this causes, then clears the flag. A non-OK result from the
                    // scanner does nothing. An OK result without an Intent throws here and shows
                    // the invalid-code alert.
                    scannedFromQr = true;
                    merchantIdField.setText(data.getStringExtra("DATA"));
                } catch (Exception e) {
                    showAlert("Invalid QR code");
                }
            }
        } else if (requestCode == 2) {
            // Request code 2 is the confirmation screen. OK clears the shared rows and closes this
            // screen. Cancel clears them too but leaves the form open so it can be changed and
            // submitted again.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = BobmVisaPayment.this;
        // The session is checked every time the screen comes to the front, including on return
        // from the scanner or the confirmation screen.
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    /**
     * Holds the view it watches. The id check limits the reset to the merchant field.
     */
    private class MerchantIdTextWatcher implements TextWatcher {

        private View watchedView;

        private MerchantIdTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (watchedView.getId() == R.id.mvisaid) {
                // A hand edit wipes all the merchant details, since they would no longer belong to
                // the typed id. The change caused by a scan only consumes the flag, so the first
                // edit after a scan does clear them.
                if (!scannedFromQr) {
                    acquirerId = "";
                    merchantName = "";
                    mccCode = "";
                    countryCode = "";
                    currencyCode = "";
                    merchantPan = "";
                    primaryId = "";
                    merchantLegalName = "";
                    cityName = "";
                    storeId = "";
                    loyaltyNumber = "";
                    referenceId = "";
                    consumerId = "";
                    terminalId = "";
                    purpose = "";
                    billId = "";
                    secondaryId = "";
                } else {
                    scannedFromQr = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
