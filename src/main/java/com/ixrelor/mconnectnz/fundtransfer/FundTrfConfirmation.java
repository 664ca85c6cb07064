/*
 * Collects the user's MPIN for the transaction described by the launch extras and the shared
 * AppConfig.confirmationDetails list, then submits it and routes the reply. onCreate reads TITLE
 * and TYPE and binds the list. Proceed opens the MPIN dialog, and four digits or OK call
 * submitService, which sends NEFTTRF as ITTYIBKPYMT and every other type as validateService.
 * buildRequest fills the request from list positions, extras and AppConfig, plus a hashed PIN.
 * handleResponse frees the busy flags and chooses a dialog or openReceipt, and receipts come back
 * through onActivityResult to close this screen.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONObject;

import java.util.Calendar;

/**
 * Confirmation screen for many transaction types. It shows AppConfig.confirmationDetails, asks for
 * the MPIN, sends either validateService or ITTYIBKPYMT, then opens a receipt or shows a status
 * dialog. The caller gets RESULT_OK after success or after a receipt closes, and RESULT_CANCELED
 * from the edit button.
 */
public class FundTrfConfirmation extends BaseActivity {
    /**
     * Replaced on every showMpinDialog call, so buildRequest always hashes the text of the most
     * recent dialog's field.
     */
    EditText mpinField;
    /**
     * Most recent MPIN dialog. MpinWatcher dismisses it after an automatic submit.
     */
    AlertDialog mpinDialog;
    /**
     * The launch intent's extras. If the intent carried none, this stays null and the first
     * getString in onCreate throws inside that method's try block.
     */
    Bundle extras = null;
    /**
     * Service code from the TYPE extra. It selects the buildRequest branch, the method submitted
     * and the receipt branch, and every comparison is case-insensitive.
     */
    String transactionType = "";
    /**
     * Static, so it holds whichever instance ran onCreate last. It is set together with activity.
     */
    public static Context context;
    /**
     * Static reference to the latest instance. The adapter, receipt intents and currentActivity
     * all use it rather than this.
     */
    public static Activity activity;
    /**
     * Its upper-cased text is forwarded as the TITLE extra to every receipt screen.
     */
    TextView titleView;
    /**
     * Opens the MPIN dialog. Nothing is sent until an MPIN is entered there.
     */
    Button proceedButton;
    Button editButton;

    /**
     * Everything after setContentView sits in one try with an empty catch. A missing TITLE extra
     * makes toUpperCase throw, setup stops at that point, and the buttons are left without
     * listeners and with no message shown.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fund_trf_confirmation);
        try {
            activity = this;
            context = this;
            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);
            // Example: a TITLE of Own Account Transfer is shown as OWN ACCOUNT TRANSFER, and
            // receipts receive the upper-cased form.
            titleView.setText(extras.getString("TITLE").toUpperCase());
            transactionType = extras.getString("TYPE");
            proceedButton = (Button) findViewById(R.id.proceed);
            editButton = (Button) findViewById(R.id.edit);
            proceedButton.setTypeface(AppConfig.buttonFont);
            editButton.setTypeface(AppConfig.buttonFont);
            // Edit closes the screen with RESULT_CANCELED and an empty intent, and drops any MPIN
            // already typed.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
            });

            // Proceed never submits directly. Each press builds a fresh MPIN dialog.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMpinDialog();
                }
            });

            // Looked up by the framework id android.R.id.list, so the fund_trf_confirmation layout
            // must give its list that id. Otherwise findViewById returns null and setAdapter
            // throws into the empty catch.
            ListView listView = (ListView) findViewById(android.R.id.list);
            // buildRequest reads this same list by position, so the calling screen must fill
            // confirmationDetails in the exact order each transaction type expects below. A shorter
            // list throws IndexOutOfBoundsException while the request is being built.
            listView.setAdapter(new ConfirmationAdapter(activity, AppConfig.confirmationDetails,
                    activity));
        } catch (Exception e) {
        }
    }

    /**
     * Fills the given request in place and returns that same object. Only the method names
     * validateService and ITTYIBKPYMT add anything; these are the two names submitService accepts
     * and handleResponse checks, and any other name returns the request untouched. Values come
     * from three sources: the DESC of entries in AppConfig.confirmationDetails, taken by position;
     * launch extras; and AppConfig fields.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        // Every validateService request begins with METHOD_NAME and SERVICE_CODE and ends with
        // TRAN_PIN. A type that matches none of the branches below sends just those three keys.
        if (method.equals("validateService")) {
            request.put("METHOD_NAME", method);
            request.put("SERVICE_CODE", transactionType);
            // The MPIN dialog sends NEFTTRF as ITTYIBKPYMT, so this branch runs only when
            // validateService is submitted for that type some other way. It reads entries 0 to 4,
            // so at least five are needed.
            if (transactionType.equalsIgnoreCase("NEFTTRF")) {
                String BENEF_NAME = extras.getString("BENEF_NAME");
                String BENEFICIARY_ID = extras.getString("BENEFICIARY_ID");
                String BENEFICIARY_CODE_SL = extras.getString("BENEFICIARY_CODE_SL");
                request.put("BENEF_NAME", BENEF_NAME);
                request.put("BENEFICIARY_ID", BENEFICIARY_ID);
                request.put("BENEFICIARY_CODE_SL", BENEFICIARY_CODE_SL);
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("BENEF_ACNT_NUMBER", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("BENEF_IFSC_CODE", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("TRAN_CURR", "NZD");
                request.put("SEND_RECV_INFO1", AppConfig.confirmationDetails.get(4).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                // SCHEDULE_DATE takes entry 5 only when the list has exactly six entries. With
                // five entries, or with seven or more, an empty string is sent instead. Example:
                // size 6 sends entry 5's DESC, size 7 sends an empty string.
                if (AppConfig.confirmationDetails.size()==6)
                    request.put("SCHEDULE_DATE", AppConfig.confirmationDetails.get(5).get("DESC"));
                else request.put("SCHEDULE_DATE", "");
                // getString returns null for an absent key, so any missing extra is stored in the
                // request as a null value.
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                // efields lists other keys of this request, separated by colons. Every key it
                // names is set in this branch, so renaming one of those keys means editing this
                // string as well.
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("DCARDREQ")) {
                // Reads positions 0 to 3 (account, card name, card BIN, name on card), with
                // CUST_ID taken from AppConfig rather than the list. Its efields leaves out
                // TRAN_AMOUNT, which this branch never sets.
                request.put("CUST_ID", AppConfig.customerId);
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("CARD_TYPE", extras.getString("CARD_TYPE"));
                request.put("CARD_NAME", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("CARD_BIN", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("NAME_ON_CARD", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER");
            } else if (transactionType.equalsIgnoreCase("INETREGREQ")) {
                // Built only from extras, so the length of confirmationDetails does not matter
                // here, and no efields key is added. SERVICE_CODE is put again with the same
                // value, which leaves the map unchanged. Several request keys differ from the
                // extras they read: MOBILE_NUMBER becomes MOBILE_NUM, GENDER becomes
                // CORP_USER_GENDER, and ADDRESS1 becomes CUST_ADDR1.
                request.put("SERVICE_CODE", transactionType);
                request.put("NICK_NAME", "");
                request.put("AC_NUM", extras.getString("AC_NUM"));
                request.put("OVER_WRITE", "N");
                request.put("CONFIRM_REQ", "1");
                request.put("CBS_CUSTOMER_ID", extras.getString("CBS_CUSTOMER_ID"));//from intent
                request.put("SOL_ID", extras.getString("SOL_ID"));//from intent
                request.put("MOBILE_NUM", extras.getString("MOBILE_NUMBER"));//from intent
                request.put("EMAIL_ID", extras.getString("EMAIL_ID"));//from intent
                request.put("CUSTOMER_TYPE", extras.getString("CUSTOMER_TYPE"));//from intent
                request.put("PREF_USER_ID1", extras.getString("PREF_USER_ID1"));
                request.put("PREF_USER_ID2", extras.getString("PREF_USER_ID2"));
                request.put("PREF_USER_ID3", extras.getString("PREF_USER_ID3"));
                request.put("PROFILE_TYPE", extras.getString("PROFILE_TYPE"));//from intent
                request.put("CORP_USER_ID", extras.getString("CORP_USER_ID"));
                request.put("CORP_USER_FNAME", extras.getString("CORP_USER_FNAME"));//frm intent
                request.put("CORP_LAST_NAME", extras.getString("CORP_LAST_NAME"));
                request.put("CUSTOMER_NAME", extras.getString("CUSTOMER_NAME"));//from intent
                request.put("CORP_USER_GENDER", extras.getString("GENDER"));//from intent
                request.put("CUST_ADDR1", extras.getString("ADDRESS1"));//from intent
                request.put("CUST_ADDR2", extras.getString("ADDRESS2"));//frm intent
                request.put("CUST_CITY", extras.getString("CITY"));
                request.put("CUST_STATE", extras.getString("STATE"));
                request.put("CUST_CNTRY", extras.getString("COUNTRY"));//from intent
                request.put("CUST_PIN_CODE", extras.getString("PINCODE"));//from intent
            } else if (transactionType.equalsIgnoreCase("INETPWRST")) {
                // Also built only from extras. The CBS_CUSTOMER_ID extra is sent as
                // CUSTOMER_CODE_CBS, while CUSTOMER_CODE takes AppConfig.customerId. No efields
                // key is added.
                request.put("SERVICE_CODE", transactionType);
                request.put("NICK_NAME", "");
                request.put("AC_NUM", extras.getString("AC_NUM"));
                request.put("OVER_WRITE", "N");
                request.put("CONFIRM_REQ", "1");
                request.put("CUSTOMER_CODE_CBS", extras.getString("CBS_CUSTOMER_ID"));//from intent
                request.put("SOL_ID", extras.getString("SOL_ID"));//from intent
                request.put("PASSWORD_TYPE", extras.getString("PASSWORD_TYPE"));//from intent
                request.put("CUSTOMER_TYPE", extras.getString("CUSTOMER_TYPE"));//from intent
                request.put("RESET_REASON", extras.getString("RESET_REASON"));//from intent
                request.put("CUSTOMER_CODE", AppConfig.customerId);
                request.put("CUSTOMER_NAME", extras.getString("CUSTOMER_NAME"));//frm intent
            } else if (transactionType.equalsIgnoreCase("EMAILUPDT")) {
                // Built from extras. CUST_ID comes from the CUSTOMER_ID extra, not from
                // AppConfig.customerId, and NICK_NAME and DATA_BLOCK are fixed to empty.
                request.put("SERVICE_CODE", transactionType);
                request.put("NICK_NAME", "");
                request.put("OVER_WRITE", "N");
                request.put("CONFIRM_REQ", "1");
                request.put("DATA_BLOCK", "");
                request.put("CUST_ID", extras.getString("CUSTOMER_ID"));//from intent
                request.put("OLD_EMAIL_ID", extras.getString("OLD_EMAIL_ID"));//from intent
                request.put("NEW_EMAIL_ID", extras.getString("NEW_EMAIL_ID"));//from intent
            } else if (transactionType.equalsIgnoreCase("FDOPEN")) {
                // Takes every value from extras, so for deposit openings the list shown to the
                // user is for display only. This branch differs from RDOPEN only by the RENEW key.
                request.put("ACNT_NUMBER", extras.getString("ACNT_NUMBER"));
                request.put("TRAN_AMOUNT", extras.getString("TRAN_AMOUNT"));
                request.put("SCHM_CODE", extras.getString("SCHM_CODE"));
                request.put("MONTHS", extras.getString("MONTHS"));
                request.put("DAYS", extras.getString("DAYS"));
                request.put("RENEW", extras.getString("RENEW"));
                request.put("NOMIN", extras.getString("NOMIN"));
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("RDOPEN")) {
                // Same as FDOPEN without RENEW. openReceipt sends both types to DepositReceipt.
                request.put("ACNT_NUMBER", extras.getString("ACNT_NUMBER"));
                request.put("TRAN_AMOUNT", extras.getString("TRAN_AMOUNT"));
                request.put("SCHM_CODE", extras.getString("SCHM_CODE"));
                request.put("MONTHS", extras.getString("MONTHS"));
                request.put("DAYS", extras.getString("DAYS"));
                request.put("NOMIN", extras.getString("NOMIN"));
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            }else if (transactionType.equalsIgnoreCase("TPACQTRF")){
                // Reads positions 0, 1, 3 and 4 and skips 2, so five entries are needed with the
                // amount at position 3. SCHEDULE_DATE is always empty here, unlike NEFTTRF.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("BENEF_ACNTNO", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(4).get("DESC"));
                request.put("SCHEDULE_DATE", "");
                request.put("TRAN_CURR", "NZD");
                request.put("CONFIRM_REQ", "1");
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
              }
            else if (transactionType.equalsIgnoreCase("IMPSP2AQTRF")){
                // Reads positions 0, 1, 2, 5 and 6. Entries 3 and 4 are displayed but not sent,
                // and a list with fewer than seven entries throws. BENEF_ACNTTYPE is always empty.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("BENEF_ACNTNO", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("BENEF_ACNTTYPE", "");
                request.put("BENEF_IFSC", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(5).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(6).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            }
            else if (transactionType.equalsIgnoreCase("RFITRF")) {
                // Reads position 0 and positions 2 to 7, so eight entries are needed and entry 1
                // is display only. Example: with entries 0 to 7, TRAN_AMOUNT is entry 6 and
                // NARRATION is entry 7. BENEFVAL comes from an extra, not the list.
                String BENFVALUE = extras.getString("BENEFVAL");
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("BENEFNAME", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("BENEFAC", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("BENEFIFSC", AppConfig.confirmationDetails.get(4).get("DESC"));
                request.put("BENEFVAL", BENFVALUE);
                request.put("CONVRATE", AppConfig.confirmationDetails.get(5).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(6).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(7).get("DESC"));

                request.put("OVER_WRITE", "N");
                request.put("NICK_NAME", "");
                request.put("DATA_BLOCK", "");
                request.put("TRAN_CURR", "NZD");
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if(transactionType.equalsIgnoreCase("RFITRFNZ")){
                // The longest positional branch. It reads up to index 12, so thirteen entries are
                // needed, and entries 4 and 5 are not sent. BENF_ACC_TYPE comes from the
                // selectedACtype extra, many keys are fixed to empty, and GENDER is fixed to M.
                String BENFVALUE = extras.getString("BENEFVAL");
                String type = extras.getString("selectedACtype");
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("BENF_NAME", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("BENF_ADDR1", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("BENF_ADDR2", "");
                request.put("BENF_ACC_NUM", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("BENF_ACC_TYPE", type);
                request.put("CITY", AppConfig.confirmationDetails.get(6).get("DESC"));
                request.put("BENF_IFSC", AppConfig.confirmationDetails.get(7).get("DESC"));
                request.put("CONV_RATE", AppConfig.confirmationDetails.get(8).get("DESC"));
                request.put("INR_EQUIVALENT", AppConfig.confirmationDetails.get(9).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(10).get("DESC"));
                request.put("RFI_NARR1", AppConfig.confirmationDetails.get(11).get("DESC"));
                request.put("RFI_NARR2", "");
                request.put("RFI_NARR3", "");
                request.put("PURPOSE_CODE", AppConfig.confirmationDetails.get(12).get("DESC"));
                request.put("BENF_VAL", "");
                request.put("BENF_CODE", "");
                request.put("RFI_REF_NUM", "");
                request.put("RFI_STATUS", "");
                request.put("PIN_CODE", "");
                request.put("GENDER", "M");

                request.put("TRAN_DATE", "");
                request.put("OVER_WRITE", "N");
                request.put("NICK_NAME", "");
                request.put("DATA_BLOCK", "");
                request.put("CONFIRM_REQ", "1");
                request.put("TRAN_CURR", "NZD");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            }
            else if (transactionType.equalsIgnoreCase("CCPAYTRF")) {
                // Reads positions 0, 2 and 3, leaving entry 1 unsent. The card comes from the
                // CARD_SL extra.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("CARD_SL", extras.getString("CARD_SL"));
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("CLCREQ")) {
                // Three entries in order: account, amount, narration. openReceipt treats this
                // type's reply differently and expects an OTP payload inside RefNo.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");

            } else if (transactionType.equalsIgnoreCase("MVISA")) {
                // Every value comes from extras. The AMOUNT extra becomes TRAN_AMOUNT, and
                // MERCHANT_NAME fills both NARRATION and MERCHANT_NAME. SERVICE_CODE is
                // overwritten with the literal MVISA, so a TYPE of mvisa, which still matches
                // case-insensitively, is sent in upper case.
                request.put("SERVICE_CODE", "MVISA");
                request.put("CONFIRM_REQ", "1");
                request.put("ACNT_NUMBER", extras.getString("ACNT_NUMBER"));
                request.put("TRAN_AMOUNT", extras.getString("AMOUNT"));
                request.put("CARD_SL", extras.getString("CARD_SL"));
                request.put("MCC", extras.getString("MCC"));
                request.put("MERCHANT_ID", extras.getString("MERCHANT_ID"));
                request.put("COUNTRY_CODE", extras.getString("COUNTRY_CODE"));
                request.put("CURRENCY_CODE", extras.getString("CURRENCY_CODE"));
                request.put("NARRATION", extras.getString("MERCHANT_NAME"));
                request.put("MERCHANT_PAN", extras.getString("MERCHANT_PAN"));
                request.put("PRIMARY_ID", extras.getString("PRIMARY_ID"));
                request.put("MERCHANT_NAME", extras.getString("MERCHANT_NAME"));
                request.put("CITY_NAME", extras.getString("CITY_NAME"));
                request.put("STORE_ID", extras.getString("STORE_ID"));
                request.put("LOYALTY_NUMBER", extras.getString("LOYALTY_NUMBER"));
                request.put("REFERENCE_ID", extras.getString("REFERENCE_ID"));
                request.put("CONSUMER_ID", extras.getString("CONSUMER_ID"));
                request.put("TERMINAL_ID", extras.getString("TERMINAL_ID"));
                request.put("PURPOSE", extras.getString("PURPOSE"));
                request.put("BILL_ID", extras.getString("BILL_ID"));
                request.put("SECONDARY_ID", extras.getString("SECONDARY_ID"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if(transactionType.equalsIgnoreCase("TONETAG")){
                // Reads only entry 0 from the list; the rest comes from extras and
                // AppConfig.mobileNumber. NARRATION adds a prefix to the TID extra: a TID of 4521
                // gives TID 4521.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("NARRATION", "TID "+ extras.getString("TID"));
                request.put("MERCH_REF_CODE", extras.getString("REFCODE"));
                request.put("TRAN_AMOUNT", extras.getString("AMOUNTSTR"));
                request.put("ISSUER_BIN", extras.getString("BIN"));
                request.put("MOBILE_NUMBER", AppConfig.mobileNumber);
                request.put("CONFIRM_REQ", "1");
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("IMPSP2MQTRF") || transactionType.equalsIgnoreCase("IMPSP2PQTRF")) {
                // Both types share one layout: account, destination mobile, MMID, amount and
                // narration at positions 0 to 4.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("DEST_MOBILE", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("DEST_MMID", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(4).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("IMPSP2UQTRF")) {
                // Needs four entries, at positions 0 to 3.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("AADHAR_NUMBER", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(2).get("DESC"));
                request.put("NARRATION", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("CONFIRM_REQ", "1");
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            } else if (transactionType.equalsIgnoreCase("OWNACTRF") || transactionType.equalsIgnoreCase("TRF2RD")
                    || transactionType.equalsIgnoreCase("TRF2LOAN") || transactionType.equalsIgnoreCase("TRF2PPF")) {
                // All four types in this condition read positions 0, 1, 3 and 4, so entry 2 is
                // display only. SCHEDULE_DATE is always sent empty.
                request.put("ACNT_NUMBER", AppConfig.confirmationDetails.get(0).get("DESC"));
                request.put("DEST_ACNT_NUMBER", AppConfig.confirmationDetails.get(1).get("DESC"));
                request.put("TRAN_AMOUNT", AppConfig.confirmationDetails.get(3).get("DESC"));
                request.put("TRAN_CURR", "NZD");
                request.put("NARRATION", AppConfig.confirmationDetails.get(4).get("DESC"));
                request.put("SCHEDULE_DATE", "");
                request.put("CONFIRM_REQ", "1");
                request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
                request.put("NICK_NAME", extras.getString("NICK_NAME"));
                request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
                request.put("efields", "SERVICE_CODE:ACNT_NUMBER:TRAN_AMOUNT");
            }
            // The MPIN itself is never put in the request. It is double-hashed with customerId and
            // passwordSalt, then combined with randomSalt. mpinField is only assigned in showMpinDialog, so
            // this branch must not run before that dialog has been shown.
            request.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(
                    String.valueOf(mpinField.getText()), AppConfig.customerId, AppConfig.passwordSalt),
                    AppConfig.randomSalt));
        } else if (method.equals("ITTYIBKPYMT")) {
            // Reached from the MPIN dialog for NEFTTRF. It reads list positions 0, 1, 2 and 4, not
            // 3. SENDER_RECV_INFO is put twice, and the later put from the REMARKS extra is what
            // the request holds. Even so, get(4) runs first, so the list must still have five
            // entries.
            String BENEF_NAME = extras.getString("BENEF_NAME");
            String BENEFICIARY_ID = extras.getString("BENEFICIARY_ID");
            String BENEFICIARY_CODE_SL = extras.getString("BENEFICIARY_CODE_SL");
            // The ADDRESS extra is sent as ADDRESS_LINE1, and the ADDRESS1 extra as ADDRESS_LINE2.
            String addressLine1 = extras.getString("ADDRESS");
            String addressLine2 = extras.getString("ADDRESS1");
            request.put("METHOD_NAME", method);
            request.put("SERVICE_CODE", transactionType);
            request.put("BENEF_NAME", BENEF_NAME);
            // The BENEFICIARY_ID extra is sent under the key BENF_ID here, not BENEFICIARY_ID as
            // in the validateService NEFTTRF branch.
            request.put("BENF_ID", BENEFICIARY_ID);
            request.put("FUND_AC_NUM", AppConfig.confirmationDetails.get(0).get("DESC"));
            request.put("BENEF_IBAN", AppConfig.confirmationDetails.get(1).get("DESC"));
            request.put("IFSC", "");
            request.put("AMOUNT", AppConfig.confirmationDetails.get(2).get("DESC"));
            request.put("CURR", "NZD");
            request.put("INPUTCOUNT", "1");
            request.put("TYPE_OF_PAY", "NEFT");
            request.put("SENDER_RECV_INFO", AppConfig.confirmationDetails.get(4).get("DESC"));
            request.put("CONFIRM_REQ", "1");
            request.put("SENDER_RECV_INFO",extras.getString("REMARKS") );
            request.put("OVER_WRITE", extras.getString("OVER_WRITE"));
            request.put("NICK_NAME", extras.getString("NICK_NAME"));
            request.put("DATA_BLOCK", extras.getString("DATA_BLOCK"));
            request.put("ADDRESS_LINE1", addressLine1);
            request.put("ADDRESS_LINE2", addressLine2);
            // Same MPIN derivation as the validateService branch, so showMpinDialog must likewise
            // have run first.
            request.put("TRAN_PIN", HashUtils.hashConcatenated(HashUtils.doubleHash(
                    String.valueOf(mpinField.getText()), AppConfig.customerId, AppConfig.passwordSalt),
                    AppConfig.randomSalt));

        }
        return request;
    }

    /**
     * Both method names are handled the same way. requestInProgress and serviceIdle are reset
     * before anything else, so they are released even when a later step throws into the empty
     * catch.
     */
    @Override
    public void handleResponse(String from, JSONObject response) {
        try {
            requestInProgress = false;
            AppConfig.serviceIdle = true;
            if (from.equals("validateService")) {
                // The status checks take no arguments, and the response is only passed on to
                // openReceipt. A status message always produces a dialog; only a reply without one
                // reaches a receipt. Session expiry is tested first, so an expired session shows
                // the login prompt even when the status is a success.
                if (hasStatusMessage()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else if (isSuccessStatus()) {
                        showSuccessDialog(getStatusMessage());
                    } else {
                        showErrorDialog(getStatusMessage());
                    }
                } else {
                    openReceipt(response);
                }
            } else if (from.equals("ITTYIBKPYMT")) {

                // Same decision order as the validateService branch.
                if (hasStatusMessage()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else if (isSuccessStatus()) {
                        showSuccessDialog(getStatusMessage());
                    } else {
                        showErrorDialog(getStatusMessage());
                    }
                } else {
                    openReceipt(response);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both accepted names go through callService with the fixed first argument getCustData; only
     * the second argument differs.
     */
    public void submitService(String service) {
        if (service.equals("validateService") || service.equals("ITTYIBKPYMT")) {
            // serviceIdle stays false until handleResponse resets it. Any service name other than
            // these two is ignored.
            AppConfig.serviceIdle = false;
            callService("getCustData", service);
        }
    }

    /**
     * Automatic-submit listener on the MPIN field. It keeps the watched view so onTextChanged can
     * confirm the id before acting.
     */
    private class MpinWatcher implements TextWatcher {
        private View view;

        private MpinWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Submits as soon as the four-digit MPIN has been entered
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when the text length is exactly four. Typing 1, 12 and 123 does nothing,
            // and 1234 submits. Pasting five characters at once skips length four, so only the OK
            // button can then submit.
            if (view.getId() == R.id.mpin && mpinField.getText().toString().length() == 4) {

                // NEFTTRF is the only type sent as ITTYIBKPYMT; all others use validateService.
                // The OK button makes the same choice.
                if (transactionType.equalsIgnoreCase("NEFTTRF")) {
                    submitService("ITTYIBKPYMT");
                } else {
                    submitService("validateService");
                }
                // Dismissing the dialog does not clear mpinField, so the typed digits stay
                // readable for buildRequest.
                mpinDialog.dismiss();
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * *********************   MPIN dialog   *********************
     */
    public void showMpinDialog() {
        // Each call inflates a new layout and rebinds mpinField and mpinDialog, so the fields of
        // earlier dialogs are no longer read.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View viewInflate = getLayoutInflater().inflate(R.layout.mpin_dialog, null);

        dialogBuilder.setView(viewInflate);

        TextView lblmpin = (TextView) viewInflate.findViewById(R.id.lblmpin);
        mpinField = (EditText) viewInflate.findViewById(R.id.mpin);

        lblmpin.setTypeface(AppConfig.bodyFont);
        mpinField.setTypeface(AppConfig.bodyFont);

        mpinField.addTextChangedListener(new MpinWatcher(mpinField));

        // OK submits whatever has been typed, including fewer than four digits. MpinWatcher
        // handles the four-digit case without a tap.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (transactionType.equalsIgnoreCase("NEFTTRF")) {
                        submitService("ITTYIBKPYMT");
                    } else {
                        submitService("validateService");
                }
            }
        });

        // Cancel only closes the dialog. Nothing is sent, and proceed can open a new dialog.
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        mpinDialog = dialogBuilder.create();
        // ADJUST_RESIZE lets the dialog window resize when the soft keyboard opens for the MPIN
        // field.
        mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpinDialog.show();
        // styleDialog runs after show(), once the dialog's buttons exist. This call passes true,
        // true, while the status dialogs pass true, false.
        styleDialog(mpinDialog, true, true);
    }
    /*********************   showErrorDialog  ******************************/

    public void showErrorDialog(String message) {
        // The dialog is built inside runOnUiThread, so this method can be called from any thread.
        // It cannot be cancelled, and OK only closes it, leaving this screen open so the user can
        // press proceed again.
        try {
            // This local shadows the static context field, so the builder is given this instance.
            final FundTrfConfirmation context = this;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    final AlertDialog alert = builder.create();
                    alert.show();
                    styleDialog(alert, true, false);

                }
            });

        } catch (Exception e) {
        }
    }

    /****************************   Show Success dialog    *********************/
    public void showSuccessDialog(String message) {
        // Works like showErrorDialog, except that OK closes this screen with RESULT_OK. Because
        // setCancelable(false) stops the back key from dismissing the dialog, OK is the only way
        // out of it.
        try {
            final FundTrfConfirmation context = this;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent resultIntent = new Intent();
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                    styleDialog(alert, true, false);

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Chooses the result screen by transactionType and parses RefNo, a string separated by '~',
     * differently for each type. Every branch except CLCREQ starts a receipt activity with request
     * code 2, which onActivityResult turns into RESULT_OK for this screen's caller.
     */
    public void openReceipt(JSONObject response) {
        String[] statusStr;

        String trandate;
        int t_Second;
        int t_Minute;
        int t_Hour;


        // RefNo is split on '~', and its second part is split on '|'. Example: X~Msg|1234|500|10
        // gives MESSAGE Msg, OTP 1234, AMOUNT 500 and PERIOD 10. The values go on this activity's
        // own intent, not into fragment arguments. No activity is started, so this screen stays
        // open behind the dialog. The split runs outside the local try, so a RefNo without '~'
        // throws up to handleResponse.
        if (transactionType.equalsIgnoreCase("CLCREQ")) {
            /*************  OTP dialog receipt for cardless cash request ************************/

            statusStr = ((String) response.get("RefNo")).split("~")[1].split("\\|");

            try {
                DialogFragment newFragment = new CardlessCashReceiptDialog();
                getIntent().putExtra("MESSAGE", statusStr[0]);
                getIntent().putExtra("OTP", statusStr[1]);
                getIntent().putExtra("AMOUNT", statusStr[2]);
                getIntent().putExtra("PERIOD", statusStr[3]);
                newFragment.show(getFragmentManager(), "");
            } catch (Exception e) {
            }

        } else if (transactionType.equalsIgnoreCase("RDOPEN") || transactionType.equalsIgnoreCase("FDOPEN")) {
            // Example: S~9876~Deposit opened gives TRAN_ID and LABEL both 9876 and VALUES Deposit
            // opened. At least three '~' parts are needed.
            statusStr = ((String) response.get("RefNo")).split("~");
            String TRAN_ID = statusStr[1];
            String MSG = statusStr[2];


            Intent intent = new Intent(activity, DepositReceipt.class);

            intent.putExtra("TITLE", String.valueOf(titleView.getText()));
            intent.putExtra("TRAN_ID", statusStr[1]);
            intent.putExtra("LABEL", TRAN_ID);
            intent.putExtra("VALUES", MSG);

            startActivityForResult(intent, 2);
        } else if (transactionType.equalsIgnoreCase("NEFTTRF")) {
            // The whole RefNo becomes TRAN_ID here, unsplit, unlike the default branch below.
            trandate = (String) response.get("TranDate");
            String refNo = (String) response.get("RefNo");
            String[] statusmsgs = refNo.split("~");
            Calendar currentTime = Calendar.getInstance();

            t_Second = currentTime.get(Calendar.SECOND);
            t_Minute = currentTime.get(Calendar.MINUTE);
            t_Hour = currentTime.get(Calendar.HOUR);
            t_Hour = currentTime.get(Calendar.HOUR_OF_DAY);

            final Intent i = new Intent(activity, FundTrfReceipt.class);
            i.putExtra("TITLE", String.valueOf(titleView.getText()));
            i.putExtra("TRAN_ID", refNo);
            i.putExtra("TRAN_DATE", trandate);
            // TRAN_TIME comes from the device clock when the receipt opens. HOUR_OF_DAY runs 0 to
            // 23 and nothing is zero-padded, so 09:05:03 is sent as 9:5:3.
            i.putExtra("TRAN_TIME", "" + t_Hour + ":" + t_Minute + ":" + t_Second);
            i.putExtra("TYPE", transactionType);
            startActivityForResult(i, 2);
        } else {
            // Every other type lands here, including all the positional transfers. Example: a
            // RefNo of OK~TXN123 gives a TRAN_ID of TXN123.
            trandate = (String) response.get("TranDate");
            String refNo = (String) response.get("RefNo");
            String[] statusmsgs = refNo.split("~");
            Calendar currentTime = Calendar.getInstance();

            t_Second = currentTime.get(Calendar.SECOND);
            t_Minute = currentTime.get(Calendar.MINUTE);
            t_Hour = currentTime.get(Calendar.HOUR);
            t_Hour = currentTime.get(Calendar.HOUR_OF_DAY);

            final Intent i = new Intent(activity, FundTrfReceipt.class);
            i.putExtra("TITLE", String.valueOf(titleView.getText()));
            // This needs a '~' in RefNo. Without one, index 1 throws
            // ArrayIndexOutOfBoundsException, and the catch in handleResponse swallows it, so no
            // receipt opens.
            i.putExtra("TRAN_ID", statusmsgs[1]);
            i.putExtra("TRAN_DATE", trandate);
            i.putExtra("TRAN_TIME", "" + t_Hour + ":" + t_Minute + ":" + t_Second);
            i.putExtra("TYPE", transactionType);
            startActivityForResult(i, 2);
        }
    }

    /**
     * Closes the screen with RESULT_OK and an empty intent; the type and name arguments are not
     * put into it.
     */
    public void finishWithResult(String type, String name) {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Makes this screen currentActivity again when a receipt returns.
        currentActivity = activity;
        // Any result for request code 2, whether OK, cancel or back, is passed upward as
        // RESULT_OK, so the caller sees success once a receipt has been shown.
        if (requestCode == 2) {
            Intent returnIntent = new Intent();

            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED, as the edit button does.
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers this screen as currentActivity again and checks the session once
        // more, so coming back to it after expiry shows the login prompt.
        currentActivity = activity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
