/*
 * Collects and checks the details of a new beneficiary whose kind comes from the launching
 * intent's TYPE extra, shows only the matching form section and hands the entered values to
 * BeneficiaryAddConfirmation. Proceed runs submitForm, which validates the visible fields in
 * order, writes KEY/DESC rows into AppConfig.confirmationDetails and starts the confirmation
 * screen with request code 1. Some fields trigger server lookups as the user types or leaves them:
 * requestLookup names the method, buildRequest fills its parameters from the views, and
 * handleResponse sends each answer to a handler that stores the result in a field and posts the
 * view update to the UI thread. The TPARTY path only completes after its account lookup has filled
 * the account name, and that lookup's answer calls submitForm itself. Operator and circle pickers
 * are filled from AppConfig.getBillerCategories() and shown as list dialogs.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plugs into BaseActivity by overriding buildRequest and handleResponse, and sets the inherited
 * currentActivity whenever it becomes the active screen.
 */
public class BeneficiaryAdd extends BaseActivity {

    /**
     * Both are set to the newest instance in onCreate, and the lookup handlers post their UI work
     * through activity, so a second instance replaces what the first one posts to.
     */
    public static Context appContext;
    public static Activity activity;
    /**
     * Written by the lookup handlers before their runnables are posted; each runnable reads the
     * field when it runs, so it shows the latest value and not necessarily the one from its own
     * response.
     */
    String customerName = "", resolvedBankName = "", resolvedBranchAddress = "";
    EditText nickNameInput, beneficiaryNameInput, ownAccountNumber, accountNumber, confirmAccountNumber, beneficiaryAddress, beneficiaryAddress2;
    EditText rfiBeneAddress, rfiAccountNumber, rfiConfirmAccountNumber, rfiBankName, rfiBranchPlace, rfiIfsc;
    EditText mobileNumber, mmidInput, aadharInput, mobileOperatorField, mobileCircleField, registeredMobileNumber;
    EditText dthOperatorField, dthSubscriberIdField;
    TextView titleView, bankNameLabel, bankNameView, branchNameLabel, branchNameView, ownAccountNameView, mmidBankNameLabel, mmidBankNameView;
    Bundle extras = null;
    /**
     * Compared with equalsIgnoreCase everywhere, so "neft" and "NEFT" pick the same form; any
     * value outside the listed kinds leaves every section hidden and makes submitForm return
     * without acting.
     */
    String beneficiaryType = "";
    Button proceedButton, cancelButton;
    ImageView contactPickerButton;
    MaterialBetterSpinner accountTypeSpinner;
    RelativeLayout withBankLayout, neftLayout, rfiLayout, p2mLayout, p2uLayout, mobileRegLayout, dthRegLayout;
    ArrayAdapter<String> serviceAdapter, circleAdapter;
    /**
     * Static and cleared at the start of each setup method, so all instances share one copy
     * holding the entries of the most recent setup, in the same order as the matching adapter.
     */
    public static ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> circleList = new ArrayList<HashMap<String, String>>();
    /**
     * Read and reset by the getIfsCode branch of handleResponse, so it affects one response at
     * most; when true at that moment, a successful answer calls submitForm instead of showing the
     * IFSC details.
     */
    boolean submitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benef_add);
        try {

            activity = BeneficiaryAdd.this;
            appContext = BeneficiaryAdd.this;
            currentActivity = BeneficiaryAdd.this;

            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);
            // The intent must carry NAME and TYPE; NAME is upper-cased for the title, and that
            // title text later goes to the confirmation screen as TITLE.
            titleView.setText(extras.getString("NAME").toUpperCase());

            beneficiaryType =  extras.getString("TYPE");
            // Returning "" discards the whole inserted chunk when any one character is not a
            // letter, digit or whitespace, and returning null keeps it as typed; pasting
            // "Ann-Marie" therefore inserts nothing at all, while "Ann Marie" goes in unchanged.
            InputFilter blockSpecialChars = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isWhitespace(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            InputFilter.LengthFilter fiftyMaxLengthfilter = new InputFilter.LengthFilter(50);
            InputFilter blockSplChar = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!Character.isLetterOrDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // A 25-character cap, applied together with the special-character filter to the
            // nickname and beneficiary name fields.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(25);

            InputFilter.LengthFilter elevenMaxLengthfilter = new InputFilter.LengthFilter(11);

            // Every section starts hidden, and then at most one of them is made visible below from
            // beneficiaryType.
            withBankLayout = (RelativeLayout) findViewById(R.id.WithBankLayout);
            withBankLayout.setVisibility(View.GONE);

            neftLayout = (RelativeLayout) findViewById(R.id.NeftImpsP2aLayout);
            neftLayout.setVisibility(View.GONE);

            p2mLayout = (RelativeLayout) findViewById(R.id.ImpsP2PMLayout);
            p2mLayout.setVisibility(View.GONE);

            p2uLayout = (RelativeLayout) findViewById(R.id.ImpsP2ULayout);
            p2uLayout.setVisibility(View.GONE);

            rfiLayout = (RelativeLayout) findViewById(R.id.RfiLayout);
            rfiLayout.setVisibility(View.GONE);

            mobileRegLayout = (RelativeLayout) findViewById(R.id.MobileRegLayout);
            mobileRegLayout.setVisibility(View.GONE);

            dthRegLayout = (RelativeLayout) findViewById(R.id.DTHRegLayout);
            dthRegLayout.setVisibility(View.GONE);


            // P2P and P2M share one section, while MOBILE and DTH each get their own; for example
            // TYPE "p2m" shows the mobile number and MMID section.
            if (beneficiaryType.equalsIgnoreCase("TPARTY")) {
                withBankLayout.setVisibility(View.VISIBLE);
            } else if (beneficiaryType.equalsIgnoreCase("RFI")) {
                rfiLayout.setVisibility(View.VISIBLE);
            }  else if (beneficiaryType.equalsIgnoreCase("NEFT")) {
                neftLayout.setVisibility(View.VISIBLE);
            } else if (beneficiaryType.equalsIgnoreCase("P2P") || beneficiaryType.equalsIgnoreCase("P2M")) {
                p2mLayout.setVisibility(View.VISIBLE);
            } else if (beneficiaryType.equalsIgnoreCase("P2U")) {
                p2uLayout.setVisibility(View.VISIBLE);
            } else if (beneficiaryType.equalsIgnoreCase("MOBILE") || beneficiaryType.equalsIgnoreCase("DTH")) {

                if (beneficiaryType.equalsIgnoreCase("MOBILE")) {
                    mobileRegLayout.setVisibility(View.VISIBLE);
                } else if (beneficiaryType.equalsIgnoreCase("DTH")) {
                    dthRegLayout.setVisibility(View.VISIBLE);
                }

            }

            nickNameInput =  (EditText) findViewById(R.id.nickName);
            beneficiaryNameInput =  (EditText) findViewById(R.id.benefName);

            rfiBeneAddress = (EditText) findViewById(R.id.beneAddrRFI);
            rfiAccountNumber = (EditText) findViewById(R.id.accNumRFI);
            rfiConfirmAccountNumber = (EditText) findViewById(R.id.confirmaccNumEditRFI);
            rfiBankName = (EditText) findViewById(R.id.benfBankNameRFI);
            rfiBranchPlace = (EditText) findViewById(R.id.benfBranchPlaceRFI);
            rfiIfsc = (EditText) findViewById(R.id.ifscRFI);
            accountTypeSpinner = (MaterialBetterSpinner) findViewById(R.id.benAccountTypeRFI);
            // Fixed choices for the RFI account type; submitForm's validateSpinner check on this
            // view comes before the bank name, branch and IFSC checks.
            String[] accountTypes = new String[] { "Savings", "Current" };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accountTypes);
            accountTypeSpinner.setAdapter(adapter);

            ownAccountNumber =  (EditText) findViewById(R.id.ouraccNum);
            ownAccountNameView =  (TextView) findViewById(R.id.ouraccName);
            accountNumber =  (EditText) findViewById(R.id.accNum);
            confirmAccountNumber =  (EditText) findViewById(R.id.confirmaccNumEdit);
            // Runs when the confirm field loses focus, and only for exactly 16 characters:
            // matching entries start the getNZIbkbankBrnName lookup using the confirm field's
            // text, and a mismatch opens the dialog that clears both account fields. With 15
            // characters nothing happens on leaving the field.
            confirmAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (confirmAccountNumber.getText().length() == 16) {
                            if (accountNumber.getText().toString().equals(confirmAccountNumber.getText().toString())) {
                                requestLookup("getNZIbkbankBrnName");
                            } else {
                                showMismatchDialog("Account Number and Confirm Account Number should be same");
                            }
                        }
                    }
                }
            });
            beneficiaryAddress =  (EditText) findViewById(R.id.edtbenaddress);

            beneficiaryAddress2 =  (EditText) findViewById(R.id.edtbenaddress1);
            bankNameLabel =  (TextView) findViewById(R.id.lblbankName);
            bankNameView =  (TextView) findViewById(R.id.bankName);
            branchNameLabel =  (TextView) findViewById(R.id.lblbranchName);
            branchNameView =  (TextView) findViewById(R.id.branchName);

            // The bank and branch rows stay hidden until a lookup answer or a returned picker
            // result makes them visible.
            bankNameLabel.setVisibility(View.GONE);
            bankNameView.setVisibility(View.GONE);
            branchNameLabel.setVisibility(View.GONE);
            branchNameView.setVisibility(View.GONE);

            mobileNumber = (EditText) findViewById(R.id.mobileNo);
            mmidInput =  (EditText) findViewById(R.id.mmid);
            mmidBankNameLabel =  (TextView) findViewById(R.id.lblmmidbankName);
            mmidBankNameView =  (TextView) findViewById(R.id.mmidbankName);
            aadharInput = (EditText) findViewById(R.id.aadharNo);
            mobileOperatorField = (EditText) findViewById(R.id.moboperatorSpinner);
            mobileCircleField = (EditText) findViewById(R.id.mobcircleSpinner);
            registeredMobileNumber = (EditText) findViewById(R.id.regmobileNo);
            contactPickerButton = (ImageView) findViewById(R.id.phbook);
            dthOperatorField = (EditText) findViewById(R.id.dthoperatorSpinner);
            dthSubscriberIdField = (EditText) findViewById(R.id.dthsubcriberid);

            bankNameLabel.setVisibility(View.GONE);
            bankNameView.setVisibility(View.GONE);
            branchNameLabel.setVisibility(View.GONE);
            branchNameView.setVisibility(View.GONE);

            // Only the MMID bank label is hidden here; the name view keeps its empty text until
            // the MMID watcher hides it or handleBankNameResponse fills and shows it.
            mmidBankNameLabel.setVisibility(View.GONE);

            // The filter order means a rejected chunk is dropped before the length cap is
            // considered.
            nickNameInput.setFilters(new InputFilter[]{blockSpecialChars, filterArray[0]});
            beneficiaryNameInput.setFilters(new InputFilter[]{blockSpecialChars, filterArray[0]});

            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            // Each watcher reacts according to the id of the view it was given, so one class
            // serves the own account number, registered mobile number and MMID fields.
            ownAccountNumber.addTextChangedListener(new FieldWatcher(ownAccountNumber));

            registeredMobileNumber.addTextChangedListener(new FieldWatcher(registeredMobileNumber));
            mmidInput.addTextChangedListener(new FieldWatcher(mmidInput));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });
            // Request code 8 is picked out first in onActivityResult, and a RESULT_OK reply is
            // read by readPhoneFromContact; a failure to start the picker is swallowed and nothing
            // happens.
            contactPickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, 8);
                    } catch (Exception e) {}
                }
            });
            // Runs after every view has been looked up and beneficiaryType is known, because both
            // setups change the operator and circle fields and the service setup branches on the
            // type.
            setupServiceSpinner();
            setupCircleSpinner();
            titleView.setTypeface(AppConfig.titleFont);
            nickNameInput.setTypeface(AppConfig.bodyFont);
            beneficiaryNameInput.setTypeface(AppConfig.bodyFont);
            ownAccountNameView.setTypeface(AppConfig.bodyFont);
            ownAccountNumber.setTypeface(AppConfig.bodyFont);
            accountNumber.setTypeface(AppConfig.bodyFont);
            confirmAccountNumber.setTypeface(AppConfig.bodyFont);
            bankNameLabel.setTypeface(AppConfig.bodyFont);
            bankNameView.setTypeface(AppConfig.bodyFont);
            branchNameLabel.setTypeface(AppConfig.bodyFont);
            branchNameView.setTypeface(AppConfig.bodyFont);
            mobileNumber.setTypeface(AppConfig.bodyFont);
            mmidInput.setTypeface(AppConfig.bodyFont);
            mmidBankNameLabel.setTypeface(AppConfig.bodyFont);
            mmidBankNameView.setTypeface(AppConfig.bodyFont);
            aadharInput.setTypeface(AppConfig.bodyFont);
            mobileOperatorField.setTypeface(AppConfig.bodyFont);
            mobileCircleField.setTypeface(AppConfig.bodyFont);
            registeredMobileNumber.setTypeface(AppConfig.bodyFont);
            dthOperatorField.setTypeface(AppConfig.bodyFont);
            dthSubscriberIdField.setTypeface(AppConfig.bodyFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);
        } catch (Exception ex) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static activity is the newest instance, so returning to this screen makes that
        // instance current again before the session check.
        currentActivity = activity;
        if (!isSessionValid()) showAlert("Session Expired! Please LOGIN again");
    }

    /**
     * Runs the checks for the current beneficiaryType in order and returns at the first one that
     * fails, so only one problem is reported per press. On success the matching collect method
     * rewrites AppConfig.confirmationDetails and the confirmation screen starts. Besides the
     * Proceed button, handleCustomerName calls this after each validateTpAc answer and
     * handleResponse calls it when submitPending was set, so it can run with no tap.
     */
    public void submitForm() {
        Intent beneficiaryConfirmIntent;
        if (beneficiaryType.equalsIgnoreCase("TPARTY")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateField(R.id.ouraccNum, getResources().getString(R.string.lblbenefadd_3), true, 16)) return;
            // validateSpinner checks the name view that only a successful validateTpAc
            // response fills, so TPARTY cannot pass until that lookup has returned. Every such
            // response calls submitForm again, so typing the 16th digit can open the confirmation
            // screen straight away if the other fields already pass.
            if (!validateSpinner(R.id.ouraccName, getResources().getString(R.string.lblbenefadd_3))) return;
            collectOwnAccountDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else if (beneficiaryType.equalsIgnoreCase("RFI")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateField(R.id.beneAddrRFI, getResources().getString(R.string.lblbenaddress), false, 50)) return;
            if (!validateField(R.id.accNumRFI, getResources().getString(R.string.lblbenefadd_3), false, 30)) return;
            if (!validateField(R.id.confirmaccNumEditRFI, getResources().getString(R.string.lblbenefadd_3), false, 30)) return;
            // Plain string equality with no trimming, so "1234" and "1234 " count as different and
            // stop submission with the message below.
            if (!rfiAccountNumber.getText().toString().equals(rfiConfirmAccountNumber.getText().toString())) {
                showErrorMessage("Account Number and Confirm Account Number need to be same");
                return;
            }
            if (!validateSpinner(R.id.benAccountTypeRFI, getResources().getString(R.string.lblbenefrapid_19))) return;
            if (!validateField(R.id.benfBankNameRFI, getResources().getString(R.string.lblbenefrapid_20), true, 1)) return;
            if (!validateField(R.id.benfBranchPlaceRFI, getResources().getString(R.string.lblbenefrapid_21), true, 1)) return;
            if (!validateField(R.id.ifscRFI, getResources().getString(R.string.lblbenefrapid_3), true, 11)) return;
            collectRfiDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        }  else if (beneficiaryType.equalsIgnoreCase("NEFT")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateFieldLength(R.id.accNum, getResources().getString(R.string.lblbenefadd_3), false, 16, 16)) return;
            if (!validateFieldLength(R.id.confirmaccNumEdit, getResources().getString(R.string.lblbenefadd_3), false, 16, 16)) return;
            if (!accountNumber.getText().toString().equals(confirmAccountNumber.getText().toString())) {
                showErrorMessage("Account Number and Confirm Account Number need to be same");
                return;
            }
            if (!validateField(R.id.edtbenaddress, getResources().getString(R.string.lblbenaddress), true, 1)) return;
            collectNeftDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else if (beneficiaryType.equalsIgnoreCase("P2P") || beneficiaryType.equalsIgnoreCase("P2M")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            // A bare length check on the raw text: "12345" is rejected and "123456" passes, with
            // no limit on content or maximum length here.
            if (String.valueOf(mobileNumber.getText()).length() < 6) {
                showAlert("Entered "+ getResources().getString(R.string.lblbenefadd_8) +" is invalid");
                return;
            }
            if (!validateField(R.id.mmid, getResources().getString(R.string.lblbenefadd_9), true, 7))  return;
            collectMmidDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else if (beneficiaryType.equalsIgnoreCase("P2U")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateField(R.id.aadharNo, getResources().getString(R.string.lblbenefadd_10), true, 12)) return;
            collectAadharDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else if (beneficiaryType.equalsIgnoreCase("MOBILE")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateField(R.id.moboperatorSpinner, getResources().getString(R.string.lblMobRecharge_5), false, 1)) return;
            if (!validateField(R.id.mobcircleSpinner, getResources().getString(R.string.lblMobRecharge_6), false, 1)) return;
            // Same six-character minimum as the P2P and P2M path, applied to the registered mobile
            // number that the contact picker or the keyboard fills.
            if (String.valueOf(registeredMobileNumber.getText()).length() < 6) {
                showAlert("Entered "+ getResources().getString(R.string.lblbenefadd_8) +" is invalid");
                return;
            }
            collectMobileDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else if (beneficiaryType.equalsIgnoreCase("DTH")) {
            if (!validateField(R.id.nickName, getResources().getString(R.string.lblbenefadd_1), false, 0)) return;
            if (!validateField(R.id.benefName, getResources().getString(R.string.lblbenefadd_2), false, 0)) return;
            if (!validateField(R.id.dthoperatorSpinner, getResources().getString(R.string.lbldth_3), false, 1)) return;
            if (!validateField(R.id.dthsubcriberid, getResources().getString(R.string.lbldth_5), false, 1)) return;
            collectDthDetails();
            beneficiaryConfirmIntent = new Intent(activity, BeneficiaryAddConfirmation.class);
        } else {
            return;
        }
        // TITLE carries the upper-cased NAME extra from the title view and TYPE the kind as given
        // in the launching intent.
        beneficiaryConfirmIntent.putExtra("TITLE", String.valueOf(titleView.getText()));
        beneficiaryConfirmIntent.putExtra("TYPE", beneficiaryType);
        // Request code 1 is handled in onActivityResult, which clears the shared confirmation rows
        // on both OK and cancel.
        startActivityForResult(beneficiaryConfirmIntent, 1);
    }

    /**
     * May be called off the UI thread, so the view update is posted. customerName is written
     * before posting, and the runnable reads the field when it runs. A missing CUST_NAME resets
     * the field and leaves the name shown empty, as the edit of the number left it.
     */
    public void handleCustomerName(JSONObject response) {
        if (response != null && response.containsKey("CUST_NAME")) {
            customerName = (String) response.get("CUST_NAME");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ownAccountNameView.setText(customerName);
                    submitForm();
                }
            });
        } else {
            customerName = "";
        }
    }

    /**
     * Fills the bank and branch fields from the first IFSCLIST entry and posts an update that
     * shows all four bank and branch views.
     */
    public void handleIfscResponse(JSONObject response) {
        if (response != null && response.containsKey("IFSCLIST")) {

            JSONArray responseList = (JSONArray) response.get("IFSCLIST");
            if ((responseList != null) && (responseList.size() > 0)) {
                // Only the first entry is read, and the loop breaks after it; with three entries
                // the other two are ignored.
                for (Object responseData : responseList) {
                    // Each list entry must be a JSONObject, or the cast throws.
                    HashMap responseMap = (JSONObject) responseData;
                    // A first entry without BANK_NAME or BRN_ADDR leaves that field holding
                    // whatever an earlier answer stored.
                    if (responseMap.containsKey("BANK_NAME")) resolvedBankName = responseMap.get("BANK_NAME").toString();
                    if (responseMap.containsKey("BRN_ADDR")) resolvedBranchAddress = responseMap.get("BRN_ADDR").toString();
                    break;
                }
            } else {
                // An empty or missing list still reaches the posted update below, so the rows
                // become visible with empty text.
                resolvedBankName = "";
                resolvedBranchAddress = "";
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bankNameLabel.setVisibility(View.VISIBLE);
                    bankNameView.setVisibility(View.VISIBLE);
                    branchNameLabel.setVisibility(View.VISIBLE);
                    branchNameView.setVisibility(View.VISIBLE);
                    bankNameView.setText(resolvedBankName);
                    branchNameView.setText(resolvedBranchAddress);
                }
            });
        } else {
            // Without an IFSCLIST key only the fields reset; nothing is posted, so the views keep
            // whatever they showed before.
            resolvedBankName = "";
            resolvedBranchAddress = "";
        }
    }

    /**
     * Reads the single BankName value for an MMID lookup and posts an update that shows and fills
     * the MMID bank name row; a missing key resets the field and leaves the views as they were.
     */
    public void handleBankNameResponse(JSONObject response) {
        if (response != null && response.containsKey("BankName")) {
            resolvedBankName = response.get("BankName").toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mmidBankNameLabel.setVisibility(View.VISIBLE);
                    mmidBankNameView.setVisibility(View.VISIBLE);
                    mmidBankNameView.setText(resolvedBankName);
                }
            });
        } else {
            resolvedBankName = "";
        }
    }


    @Override
    public JSONObject buildRequest(String methodName, JSONObject requestParams) {
        if (methodName.equalsIgnoreCase("validateTpAc")) {
            requestParams.put("METHOD_NAME", methodName);
            requestParams.put("CUST_ID", AppConfig.customerId);
            // Sends the current own account number text, which the ouraccNum watcher only lets
            // through at exactly 16 characters.
            requestParams.put("AC_NO", String.valueOf(ownAccountNumber.getText()));
            requestParams.put("efields", "AC_NO:CUST_ID");
        } else if (methodName.equalsIgnoreCase("getIfsCode")) {
            requestParams.put("METHOD_NAME", methodName);
            requestParams.put("CUST_ID", AppConfig.customerId);
            // The bank, branch and city filters go out as empty strings, so only the customer id
            // narrows this request.
            requestParams.put("BANK_NAME", "");
            requestParams.put("BRN_NAME", "");
            requestParams.put("CITY_NAME", "");
            requestParams.put("efields", "CUST_ID");
        } else if (methodName.equalsIgnoreCase("getNBINBankName")) {
            requestParams.put("METHOD_NAME", methodName);
            requestParams.put("CUST_ID", AppConfig.customerId);
            requestParams.put("BEN_MMID", String.valueOf(mmidInput.getText()));
            requestParams.put("efields", "CUST_ID");
        } else if (methodName.equalsIgnoreCase("getNZIbkbankBrnName")) {
            requestParams.put("METHOD_NAME", methodName);
            // Only the method name and the confirm field's number are added here, with no customer
            // id.
            requestParams.put("ACC_NUM", String.valueOf(confirmAccountNumber.getText()));
        }
        return requestParams;
    }

    /**
     * Sends each successful answer to its handler and returns. On an error, an inactive session
     * gets the session-expired alert, and any other error falls through to the alert with
     * getErrorMessage(); a method name outside the four gets no reaction at all.
     */
    @Override
    public void handleResponse(String methodName, JSONObject response) {
        // Matched case-sensitively here, while requestLookup and buildRequest accept the
        // other names in any case.
        if (methodName.equals("validateTpAc")) {
            if (!hasError()) {
                handleCustomerName(response);
                return;
            } else if (!AppConfig.sessionActive) {
                showAlert("Session Expired! Please LOGIN again");
                return;
            }
        } else if (methodName.equals("getIfsCode")) {
            if (!hasError()) {
                // The flag is copied and cleared before branching, so a submitForm started here
                // sees it already false and each setting of the flag affects only this one answer.
                boolean autoSubmit = submitPending;
                submitPending = false;
                if (autoSubmit) {
                    submitForm();
                } else {
                    handleIfscResponse(response);
                }
                return;
            }
            // Cleared on failure as well, so a later successful answer only shows the IFSC
            // details.
            submitPending = false;
            if (!AppConfig.sessionActive) {
                showAlert("Session Expired! Please LOGIN again");
                return;
            }
        } else if (methodName.equals("getNBINBankName")) {
            if (!hasError()) {
                handleBankNameResponse(response);
                return;
            } else  if (!AppConfig.sessionActive) {
                showAlert("Session Expired! Please LOGIN again");
                return;
            }
        } else if (methodName.equals("getNZIbkbankBrnName")) {
            if (!hasError()) {
                // showBranchDetails touches views directly, so it is posted here rather than
                // posting inside the handler as the other three handlers do.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBranchDetails(response);
                    }
                });
                return;
            } else  if (!AppConfig.sessionActive) {
                showAlert("Session Expired! Please LOGIN again");
                return;
            }
        } else {
            return;
        }
        // Reached only by an error while the session is still active, for any of the four methods.
        showAlert(getErrorMessage());
    }

    /**
     * Passes the four lookup names to callService under getCustData and ignores any other name;
     * the same names are what buildRequest and handleResponse branch on.
     */
    public void requestLookup(String methodName) {
        if (methodName.equals("validateTpAc") || methodName.equalsIgnoreCase("getIfsCode") || methodName.equalsIgnoreCase("getNBINBankName") || methodName.equalsIgnoreCase("getNZIbkbankBrnName")) {
            callService("getCustData", methodName);
        }

    }


    /**
     * Turns typing in the own account, MMID and registered mobile fields into lookups or focus
     * moves, chosen by the watched view's id.
     */
    private class FieldWatcher implements TextWatcher {

        private View watchedView;
        private FieldWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String methodName = "";
            int id = watchedView.getId();
            if (id == R.id.mmid) {
                // Exactly seven characters starts getNBINBankName; any other length clears and
                // hides the MMID bank name, so deleting one digit from a looked-up MMID hides the
                // name again.
                if ((mmidInput.getText().toString().length() == 7)) {
                    methodName = "getNBINBankName";
                } else {
                    mmidBankNameView.setText("");
                    mmidBankNameLabel.setVisibility(View.GONE);
                    mmidBankNameView.setVisibility(View.GONE);
                    return;
                }
            } else if (id == R.id.regmobileNo) {
                // More than six characters moves focus to the operator field, and each further
                // change re-requests it; typing the seventh digit of "1234567" is the first change
                // that moves focus.
                if (registeredMobileNumber.getText().toString().length() > 6) {
                    mobileOperatorField.requestFocus();
                }
                return;
            } else if (id == R.id.ouraccNum) {
                // Every edit clears the name that the last check found, so a changed number
                // passes submitForm only once its own check has named it. Exactly 16 characters
                // starts validateTpAc, and its response ends in submitForm.
                ownAccountNameView.setText("");
                if ((ownAccountNumber.getText().toString().length() == 16)) {
                    methodName = "validateTpAc";
                } else {
                    return;
                }
            } else {
                return;
            }
            requestLookup(methodName);

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Handles the contact picker (8), a returned bank name (3) and the confirmation screen (1);
     * currentActivity is reset first because this screen is active again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String bankNameFromBIC = "";
        currentActivity = activity;

        // Handled before the switch, so a cancelled pick or any non-OK result leaves the
        // registered number unchanged.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                readPhoneFromContact(data);
            }
            return;
        }

        switch (requestCode) {
            // On RESULT_OK the BANK_NAME extra is written into the bank name view and that row is
            // made visible.
            case 3:
                if (resultCode == RESULT_OK) {
                    bankNameFromBIC = data.getStringExtra("BANK_NAME");
                    data.getStringExtra("BIC_CODE");
                    if (!bankNameFromBIC.equalsIgnoreCase("") || !bankNameFromBIC.equals(null)) {
                        bankNameView.setText(bankNameFromBIC);
                        bankNameLabel.setVisibility(View.VISIBLE);
                        bankNameView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                // A confirmed add clears the shared rows and closes this form; a cancel clears
                // them but keeps the form open, and the next submitForm writes them again.
                if (resultCode == RESULT_OK) {
                    AppConfig.confirmationDetails.clear();
                    finish();
                }
                if (resultCode == RESULT_CANCELED) {
                    AppConfig.confirmationDetails.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs BANK_NAME to change anything, and BRANCH_NAME must then be present as well because its
     * value is turned into text with toString; it touches views directly, so callers run it on the
     * UI thread.
     */
    public void showBranchDetails(JSONObject result) {
        if (result.containsKey("BANK_NAME")) {
            bankNameLabel.setVisibility(View.VISIBLE);
            bankNameView.setVisibility(View.VISIBLE);
            branchNameLabel.setVisibility(View.VISIBLE);
            branchNameView.setVisibility(View.VISIBLE);
            bankNameView.setText(result.get("BANK_NAME").toString());
            branchNameView.setText(result.get("BRANCH_NAME").toString());
        }
    }

    /**
     * Posts a non-cancelable dialog so it can be called from any thread; OK is the only way out,
     * and it clears both account fields so the user types the pair again.
     */
    public void showMismatchDialog(String message) {
        try {
            final Activity self = this;
            final String msg = message;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    // Clearing both fields also makes the next loss of focus on the confirm field
                    // see fewer than 16 characters, so no lookup or dialog follows until the
                    // number is typed again.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            accountNumber.setText("");
                            confirmAccountNumber.setText("");
                            dialog.dismiss();
                        }
                    });
                    AlertDialog msgDialog = builder.create();
                    msgDialog.show();
                    styleDialog(msgDialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same posted non-cancelable dialog as showMismatchDialog, but OK only dismisses it and leaves
     * the fields as entered.
     */
    public void showErrorMessage(String message) {
        try {
            final Activity self = this;
            final String msg = message;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog msgDialog = builder.create();
                    msgDialog.show();
                    styleDialog(msgDialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Keeps digits only, then at most the last 10. Example: "+44 20 7946 0123" becomes
     * "442079460123" (12 digits), which ends up as "2079460123". If there is no row or column, the
     * exception is swallowed and the field stays unchanged. The cursor is closed either way.
     */
    private void readPhoneFromContact(Intent data) {
        try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
            cursor.moveToFirst();
            getContentResolver();
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String number = (cursor.getString(phoneIdx)).replaceAll("\\D","");
            cursor.getString(nameIdx);
            // keep only the last 10 digits
            if (number.length() > 10) number = number.substring(number.length() - 10, number.length());
            registeredMobileNumber.setText(number);
            // Moves on to the operator field, the next input in the mobile form after the number.
            mobileOperatorField.requestFocus();
        } catch (Exception e) {
        }
    }

    /**
     * Loads SERVLIST into the operator adapter and serviceList, then turns the MOBILE or DTH
     * operator field into a picker; with no categories from AppConfig nothing changes, and the
     * operator field stays an ordinary editable field.
     */
    public void setupServiceSpinner() {
        JSONObject responseData = (JSONObject) AppConfig.getBillerCategories();
        if (responseData != null) {
            serviceAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
            serviceList.clear();
            JSONArray responseList = (JSONArray) responseData.get("SERVLIST");
            if ((responseList != null) && (responseList.size() > 0)) {
                // Every entry must hold BILLS_SERVICE_NAME and BILLS_SERVICE_CODE, since both are
                // turned into text with toString; adapter position n and serviceList index n
                // describe the same entry.
                for (Object responseObject : responseList) {
                    HashMap tempMap = (JSONObject) responseObject;
                    serviceAdapter.add(tempMap.get("BILLS_SERVICE_NAME").toString());
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.clear();
                    temp.put("SERVICE_NAME", tempMap.get("BILLS_SERVICE_NAME").toString());
                    temp.put("SERVICE_CODE", tempMap.get("BILLS_SERVICE_CODE").toString());
                    serviceList.add(temp);
                }
            }
            // Only the visible operator field for MOBILE or DTH becomes a picker; other kinds keep
            // just the loaded lists.
            if (beneficiaryType.equalsIgnoreCase("MOBILE")) {

                // Without a key listener the field cannot be typed into, so the dialog below is
                // the only way to set its text.
                mobileOperatorField.setKeyListener(null);
                mobileOperatorField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_18dp, 0);
                mobileOperatorField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            // Acts on the finger lifting, and returning true consumes that event
                            // so the field does not handle it as well; an exception while opening
                            // the dialog is swallowed and the touch goes unhandled.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showMobileOperatorDialog();
                                return true;
                            }
                        } catch (Exception ex) {}
                        return false;
                    }
                });
            } else if (beneficiaryType.equalsIgnoreCase("DTH")) {

                dthOperatorField.setKeyListener(null);
                dthOperatorField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_18dp, 0);
                dthOperatorField.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showDthOperatorDialog();
                                return true;
                            }
                        } catch (Exception ex) {}
                        return false;
                    }
                });

            } else {
                return;
            }
        }
    }

    /**
     * Loads CLIST into the circle adapter and circleList in matching order, each entry needing CID
     * and CNAME, and makes the circle field a picker for every kind, though it is only visible in
     * the mobile section.
     */
    public void setupCircleSpinner() {
        JSONObject responseData = (JSONObject) AppConfig.getBillerCategories();
        if (responseData != null) {
            circleAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
            circleList.clear();
            JSONArray responseList = (JSONArray) responseData.get("CLIST");
            if ((responseList != null) && (responseList.size() > 0)) {
                for (Object responseObject : responseList) {
                    HashMap tempMap = (JSONObject) responseObject;
                    circleAdapter.add(tempMap.get("CNAME").toString());
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.clear();
                    temp.put("CID", tempMap.get("CID").toString());
                    temp.put("CNAME", tempMap.get("CNAME").toString());
                    circleList.add(temp);
                }
            }
            mobileCircleField.setKeyListener(null);
            mobileCircleField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_18dp, 0);
            mobileCircleField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showCircleDialog();
                            return true;
                        }
                    } catch (Exception ex) {}
                    return false;
                }
            });
        }
    }

    /**
     * Lists serviceAdapter under a custom title; tapping an item copies its text into the operator
     * field and closes the list, while CANCEL leaves the field unchanged.
     */
    public void showMobileOperatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.lblMobRecharge_5));
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppConfig.titleFont);
        builder.setCustomTitle(title);
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(serviceAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = serviceAdapter.getItem(which);
                mobileOperatorField.setText(strName);
            }
        });
        final AlertDialog dialog = builder.create();
        // styleDialog runs after show because the dialog's buttons are only available once it has
        // been shown.
        dialog.show();
        styleDialog(dialog);
    }

    /**
     * Same picker as the operator dialog, fed by circleAdapter and writing into the circle field.
     */
    public void showCircleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.lblMobRecharge_6));
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppConfig.titleFont);
        builder.setCustomTitle(title);
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(circleAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = circleAdapter.getItem(which);
                mobileCircleField.setText(strName);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        styleDialog(dialog);
    }

    /**
     * Uses the same serviceAdapter as the mobile operator dialog, so DTH and mobile operators come
     * from one SERVLIST.
     */
    public void showDthOperatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.lbldth_3));
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppConfig.titleFont);
        builder.setCustomTitle(title);
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(serviceAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = serviceAdapter.getItem(which);
                dthOperatorField.setText(strName);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        styleDialog(dialog);
    }

    /**
     * Each collect method clears AppConfig.confirmationDetails first and then appends KEY/DESC
     * rows in the order the confirmation screen receives them, so rows from an earlier attempt
     * never remain.
     */
    public void collectMmidDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_8));
        tempHashMap.put("DESC",String.valueOf(mobileNumber.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_9));
        tempHashMap.put("DESC",String.valueOf(mmidInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_6));
        // The MMID bank name is read from the view, so it is empty if the getNBINBankName lookup
        // has not filled it yet.
        tempHashMap.put("DESC",String.valueOf(mmidBankNameView.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Three rows for the P2U kind: nickname, beneficiary name and the aadharNo field, each
     * trimmed.
     */
    public void collectAadharDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_10));
        tempHashMap.put("DESC",String.valueOf(aadharInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Writes eight rows; the account number comes from the confirm field, which submitForm has
     * already checked equals the first one.
     */
    public void collectRfiDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_18));
        tempHashMap.put("DESC",String.valueOf(rfiBeneAddress.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_2));
        tempHashMap.put("DESC",String.valueOf(rfiConfirmAccountNumber.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_19));
        // The account type, bank name, branch place and IFSC values are stored untrimmed, unlike
        // the first four rows.
        tempHashMap.put("DESC",String.valueOf(accountTypeSpinner.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_20));
        tempHashMap.put("DESC",String.valueOf(rfiBankName.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_21));
        tempHashMap.put("DESC",String.valueOf(rfiBranchPlace.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefrapid_3));
        tempHashMap.put("DESC",String.valueOf(rfiIfsc.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Four trimmed rows for DTH: nickname, beneficiary name, the operator chosen in the dialog and
     * the subscriber id.
     */
    public void collectDthDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lbldth_3));
        tempHashMap.put("DESC",String.valueOf(dthOperatorField.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lbldth_5));
        tempHashMap.put("DESC",String.valueOf(dthSubscriberIdField.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Five rows for MOBILE; the operator and circle values are the texts the picker dialogs put
     * into those fields.
     */
    public void collectMobileDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblMobRecharge_5));
        tempHashMap.put("DESC",String.valueOf(mobileOperatorField.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblMobRecharge_6));
        tempHashMap.put("DESC",String.valueOf(mobileCircleField.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblMobRecharge_3));
        // The registered number is stored untrimmed, as typed or as readPhoneFromContact wrote it.
        tempHashMap.put("DESC",String.valueOf(registeredMobileNumber.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Three trimmed rows for TPARTY; the account name found by validateTpAc is not among them.
     */
    public void collectOwnAccountDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_3));
        tempHashMap.put("DESC",String.valueOf(ownAccountNumber.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Seven rows for NEFT, taking the account number from the confirm field that submitForm
     * checked against the first.
     */
    public void collectNeftDetails() {
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_1));
        tempHashMap.put("DESC",String.valueOf(nickNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_2));
        tempHashMap.put("DESC",String.valueOf(beneficiaryNameInput.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_3));
        tempHashMap.put("DESC",String.valueOf(confirmAccountNumber.getText()).trim());
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenaddress));
        // Both address lines are stored under the same label, untrimmed, the second even when it
        // is empty.
        tempHashMap.put("DESC",String.valueOf(beneficiaryAddress.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenaddress));
        tempHashMap.put("DESC",String.valueOf(beneficiaryAddress2.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_6));
        // Bank and branch come from the views that showBranchDetails fills after the confirm field
        // loses focus, so both are empty if that lookup has not answered.
        tempHashMap.put("DESC",String.valueOf(bankNameView.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);

        tempHashMap = new HashMap<String, String>();
        tempHashMap.put("KEY",getResources().getString(R.string.lblbenefadd_7));
        tempHashMap.put("DESC",String.valueOf(branchNameView.getText()));
        AppConfig.confirmationDetails.add(tempHashMap);
    }

    /**
     * Styles the message text and the negative button when they exist; the picker dialogs have no
     * message, so the null check skips that part, and calling this before show would also find no
     * button.
     */
    public void styleDialog(AlertDialog dlg) {
        TextView dlgMessage = (TextView)dlg.findViewById(android.R.id.message);
        if (dlgMessage != null) {
            dlgMessage.setTypeface(AppConfig.bodyFont);
            dlgMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button dlgCancel = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (dlgCancel != null) {
            dlgCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
            dlgCancel.setTypeface(AppConfig.buttonFont);
        }
    }
}
