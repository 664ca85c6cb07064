/*
 * Runs a person-to-person transfer form: the user picks a debit account, enters a mobile number
 * and MMID (picked from a beneficiary list or typed), an amount and remarks, and can save the
 * transfer as a favourite under a nick name. Each server exchange starts in requestServerCall,
 * which hands a key to callService; buildRequest fills the parameters for that key and
 * handleResponse branches on the same key. Confirmation rows are collected in the shared
 * AppConfig.confirmationDetails list before FundTrfConfirmation is opened with request code 2,
 * while the beneficiary list uses request code 1, and onActivityResult tells the two apart. The
 * static currentActivity set in onCreate is what the callbacks use to post UI work and to build
 * intents.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;

public class BobImpsP2P extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null when the screen is opened without extras; any extras at all make onCreate treat
     * the launch as a saved favourite and read a "DB" string from them.
     */
    Bundle intentExtras = null;
    TextView titleText, balanceLabel, balanceText, favLabel, bankNameLabel, bankNameText;
    EditText mobileNumberInput, mmidInput, amountInput, remarksInput, nickNameInput;
    ImageView favImage;
    SwitchCompat favSwitch;
    LinearLayout favLayout;
    TextInputLayout nickNameLayout;
    MaterialBetterSpinner fromAccountSpinner;
    Button selectBeneficiaryButton, proceedButton, cancelButton;
    /**
     * availableBalance holds the balance as shown, already formatted, and bankName holds the last
     * looked-up bank; both are set back to "" when a response lacks the expected key.
     */
    String beneficiaryName = "", beneficiaryId = "", beneficiarySl = "",availableBalance, bankName= "";
    /**
     * Both statics are set to this instance in onCreate, and the response callbacks use
     * currentActivity for runOnUiThread and as the intent context.
     */
    public static Activity currentActivity;
    public static Context appContext;

    /**
     * Appends five KEY/DESC rows in a fixed order (from account, mobile number, MMID, amount,
     * remarks) without clearing the list first, so callers must clear
     * AppConfig.confirmationDetails or rows from an earlier attempt would pile up.
     */
    public void storeFormEntries() {
        HashMap<String, String> hashMapSl = new HashMap<>();
        hashMapSl.put("KEY", getResources().getString(R.string.lblimpsp2m_1));
        // Only the account and the mobile number are trimmed; MMID, amount and remarks go into the
        // rows exactly as typed.
        hashMapSl.put("DESC", String.valueOf(fromAccountSpinner.getText()).trim());
        AppConfig.confirmationDetails.add(hashMapSl);
        hashMapSl = new HashMap<>();
        hashMapSl.put("KEY", getResources().getString(R.string.lblimpsp2m_3));
        hashMapSl.put("DESC", String.valueOf(mobileNumberInput.getText()).trim());
        AppConfig.confirmationDetails.add(hashMapSl);
        hashMapSl = new HashMap<>();
        hashMapSl.put("KEY", getResources().getString(R.string.lblimpsp2m_4));
        hashMapSl.put("DESC", String.valueOf(mmidInput.getText()));
        AppConfig.confirmationDetails.add(hashMapSl);
        hashMapSl = new HashMap<>();
        hashMapSl.put("KEY", getResources().getString(R.string.lblbenefneft_6));
        hashMapSl.put("DESC", String.valueOf(amountInput.getText()));
        AppConfig.confirmationDetails.add(hashMapSl);
        hashMapSl = new HashMap<>();
        hashMapSl.put("KEY", getResources().getString(R.string.lblbenefneft_7));
        hashMapSl.put("DESC", String.valueOf(remarksInput.getText()));
        AppConfig.confirmationDetails.add(hashMapSl);
    }
    /**
     * Can run off the UI thread, so every view change is posted through runOnUiThread; the field
     * is written first and read inside the posted runnable.
     */
    public void showBalance(JSONObject responseData) {
        if (responseData != null && responseData.containsKey("AvailBal")) {
            availableBalance = (String) responseData.get("AvailBal");
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // An empty AvailBal skips formatAmount, so the label reads "NZD " with nothing
                    // after it; any other value is formatted before the prefix is added.
                    if (!availableBalance.equalsIgnoreCase(""))
                        availableBalance = formatAmount(availableBalance);
                    balanceText.setTypeface(AppConfig.bodyFont);
                    balanceText.setText("NZD " + availableBalance);
                    // Focus moves to the mobile number so the user carries on down the form once
                    // the balance is shown.
                    mobileNumberInput.requestFocus();
                }
            });
        } else {
            availableBalance = "";
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    balanceText.setText("");
                }
            });
        }
    }

    /**
     * Hands the response to AppConfig so the list screen can read it, then opens the list with
     * TYPE "P2P" under request code 1, whose result onActivityResult copies into the form.
     */
    public void openBeneficiarySelect(JSONObject responseData) {
        AppConfig.setBeneficiaryList(responseData);
        Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
        intent.putExtra("TYPE", "P2P");
        startActivityForResult(intent, 1);
    }

    /**
     * With a BankName the label and value are shown and focus moves to the amount; without one
     * only the field is cleared and the views keep whatever they showed before.
     */
    public void showBankName(JSONObject responseData) {
        if (responseData != null && responseData.containsKey("BankName")) {
            bankName = responseData.get("BankName").toString();
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    bankNameLabel.setVisibility(View.VISIBLE);
                    bankNameText.setVisibility(View.VISIBLE);
                    bankNameText.setText(bankName);
                    amountInput.requestFocus();
                }
            });
        } else {
            bankName = "";
        }

    }

    /**
     * Asks the server's message as a yes/no question in a dialog that cannot be dismissed by
     * tapping outside. "Yes" builds the rows again and opens the confirmation screen with
     * OVER_WRITE "Y"; "No" closes the dialog and leaves the form as it was. Any exception while
     * posting is swallowed.
     */
    public void showConfirmDialog(final String message) {
        try {
            final BobImpsP2P activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                    builderSingle.setTitle(getResources().getString(R.string.app_name));
                    builderSingle.setMessage(message);
                    builderSingle.setCancelable(false);
                    builderSingle.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            storeFormEntries();
                            String dataStr = "";
                            // The data block joins the five fields with "@@@", the same layout
                            // onCreate splits from "DB"; for example account A, mobile M, MMID X,
                            // amount 100 and empty remarks give "A@@@M@@@X@@@100@@@".
                            if (favSwitch.isChecked()) {
                                dataStr = (fromAccountSpinner.getText()) + "@@@" +
                                        (mobileNumberInput.getText()) + "@@@" +
                                        (mmidInput.getText()) + "@@@" +
                                        (amountInput.getText()) + "@@@" +
                                        (remarksInput.getText());
                            }
                            Intent quickTrfIntent = new Intent(currentActivity, FundTrfConfirmation.class);
                            quickTrfIntent.putExtra("TITLE", String.valueOf(titleText.getText()));
                            quickTrfIntent.putExtra("TYPE", "IMPSP2PQTRF");
                            // This path alone sends "Y"; both other routes to the confirmation
                            // screen send "N".
                            quickTrfIntent.putExtra("OVER_WRITE", "Y");
                            quickTrfIntent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
                            quickTrfIntent.putExtra("DATA_BLOCK", dataStr);
                            startActivityForResult(quickTrfIntent, 2);
                        }
                    });
                    builderSingle.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog alert = builderSingle.create();
                    alert.show();
                    styleDialog(alert, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Checks stop at the first failure, in this order: account, mobile number, MMID, amount,
     * balance, remarks, then nick name; each failing check returns before any row is stored or any
     * screen is opened.
     */
    public void validateAndProceed() {
        if (!(validateSpinner(R.id.fromaccntSpinner, getResources().getString(R.string.lblimpsp2m_1))))
            return;
        // The 7 passed for the MMID is the same length at which MmidTextWatcher starts the bank
        // lookup.
        if (!(validateField(R.id.mobileNo, getResources().getString(R.string.lblimpsp2m_3), true, 10)))
            return;
        if (!(validateField(R.id.mmid, getResources().getString(R.string.lblimpsp2m_4), true, 7)))
            return;
        if (!(validateField(R.id.amount, getResources().getString(R.string.lblimpsp2m_6), true, 1)))
            return;
        // The balance check is given the label text as displayed, "NZD " prefix included, not the
        // availableBalance field.
        if(!hasSufficientBalance(String.valueOf(balanceText.getText()), String.valueOf(amountInput.getText()))) {
            showAlert("Insufficient balance");
            return;
        }
        if (!(validateField(R.id.remarks, getResources().getString(R.string.lblimpsp2m_7), false, 0)))
            return;
        if (favSwitch.isChecked()) {
            // Only an exactly empty nick name is rejected; one made only of spaces passes.
            if (String.valueOf(nickNameInput.getText()).equalsIgnoreCase(""))
            {
                showAlert("Nick name cannot be blank");
                return;
            }
        }

        // Emptied before both branches so each proceed starts from no rows, whichever route later
        // fills them.
        AppConfig.confirmationDetails.clear();
        if(favSwitch.isChecked())
        {
            // With a favourite, the confirmation screen opens only after the nick name check. The
            // validateFavNickName branch of handleResponse continues from here.
            requestServerCall("validateFavNickName");
        }
        else {
            // The switch is off in this branch, so the check below never passes and DATA_BLOCK is
            // sent as an empty string.
            storeFormEntries();
            String dataStr = "";
            if (favSwitch.isChecked()) {
                dataStr = (fromAccountSpinner.getText()) + "@@@" +
                        (mobileNumberInput.getText()) + "@@@" +
                        (mmidInput.getText()) + "@@@" +
                        (amountInput.getText()) + "@@@" +
                        (remarksInput.getText());
            }
            Intent quickTrfIntent = new Intent(currentActivity, FundTrfConfirmation.class);
            quickTrfIntent.putExtra("TITLE", String.valueOf(titleText.getText()));
            quickTrfIntent.putExtra("TYPE", "IMPSP2PQTRF");
            quickTrfIntent.putExtra("OVER_WRITE", "N");
            quickTrfIntent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
            quickTrfIntent.putExtra("DATA_BLOCK", dataStr);
            startActivityForResult(quickTrfIntent, 2);
        }
    }

    /**
     * Only these four keys reach the server; any other key is ignored. All of them go to
     * callService under "getCustData", and the key is passed along so buildRequest and
     * handleResponse can branch on it.
     */
    public void requestServerCall(String requestFor) {
        if (requestFor.equals("getAccountBalance") ||
                requestFor.equals("getImpsMMIDBeneficiary")||
                requestFor.equals("validateFavNickName")||
                requestFor.equalsIgnoreCase("getNBINBankName"))
            callService("getCustData", requestFor);
    }

    @Override
    public JSONObject buildRequest(String requestFor, JSONObject requestParams) {
        if (requestFor.equalsIgnoreCase("getAccountBalance")) {
            requestParams.put("METHOD_NAME", requestFor);
            // The account comes from the spinner's text, which onCreate also fills for favourites,
            // so the balance can be fetched even while the spinner is hidden.
            requestParams.put("ACC_NUM", String.valueOf(fromAccountSpinner.getText()));
            requestParams.put("efields", "ACC_NUM");
        } else if (requestFor.equalsIgnoreCase("getImpsMMIDBeneficiary")) {
            requestParams.put("METHOD_NAME", requestFor);
            requestParams.put("CODE", "IMPSP2PTRF");
            requestParams.put("CUST_ID", AppConfig.customerId);
            requestParams.put("efields", "CUST_ID");
        }
        else if(requestFor.equalsIgnoreCase("validateFavNickName"))
        {
            // Unlike the other three requests, this one sends neither CUST_ID nor an efields
            // entry.
            requestParams.put("METHOD_NAME", requestFor);
            requestParams.put("NICK_NAME", String.valueOf(nickNameInput.getText()));
        }
        else if(requestFor.equalsIgnoreCase("getNBINBankName"))
        {
            requestParams.put("METHOD_NAME", requestFor);
            requestParams.put("CUST_ID", AppConfig.customerId);
            // The MMID is read at send time, so it is the 7-character value that started the
            // lookup in MmidTextWatcher.
            requestParams.put("BEN_MMID", String.valueOf(mmidInput.getText()));
            requestParams.put("efields", "CUST_ID");
        }

        return requestParams;
    }

    @Override
    public void handleResponse(String requestFor, JSONObject responseData) {
        try {
            // Cleared before any branch, so an early return still leaves it false.
            requestInProgress = false;
            if (requestFor.equals("getAccountBalance")) {
                if (!hasError()) {
                    showBalance(responseData);
                } else {
                    if (!AppConfig.sessionActive) {
                        showAlert("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }

            } else if (requestFor.equals("getImpsMMIDBeneficiary")) {
                // AppConfig.beneficiaryList is emptied before branching, so no earlier response remains in it. On
                // error the list still opens, with the slot left empty.
                AppConfig.setBeneficiaryList(null);
                // On success the list opens with the new response; on error it opens with the list
                // left null.
                if (!hasError()) {
                    openBeneficiarySelect(responseData);
                } else {
                    if (!AppConfig.sessionActive) {
                        showAlert("Session Expired! Please LOGIN again");
                        return;
                    }
                    Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
                    intent.putExtra("TYPE", "P2P");
                    startActivityForResult(intent, 1);

                }
            } else if (requestFor.equals("validateFavNickName")) {
                // Success means the nick name is free, so the confirmation screen opens with
                // OVER_WRITE "N"; the switch is on in this path, so the data block is filled.
                if (!hasError()) {
                    storeFormEntries();
                    String dataStr = "";
                    if (favSwitch.isChecked()) {
                        dataStr = (fromAccountSpinner.getText()) + "@@@" +
                                (mobileNumberInput.getText()) + "@@@" +
                                (mmidInput.getText()) + "@@@" +
                                (amountInput.getText()) + "@@@" +
                                (remarksInput.getText());
                    }
                    Intent quickTrfIntent = new Intent(currentActivity, FundTrfConfirmation.class);
                    quickTrfIntent.putExtra("TITLE", String.valueOf(titleText.getText()));
                    quickTrfIntent.putExtra("TYPE", "IMPSP2PQTRF");
                    quickTrfIntent.putExtra("OVER_WRITE", "N");
                    quickTrfIntent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
                    quickTrfIntent.putExtra("DATA_BLOCK", dataStr);
                    startActivityForResult(quickTrfIntent, 2);
                } else {
                    if (!AppConfig.sessionActive) {
                        showAlert("Session Expired! Please LOGIN again");
                        return;
                    }

                    // The nick name is already in use: ask whether to overwrite the favourite
                    showConfirmDialog(getErrorMessage());
                }
            }
            else if (requestFor.equals("getNBINBankName"))
            {
                if (!hasError()) {
                    showBankName(responseData);
                } else {
                    if (!AppConfig.sessionActive) {
                        showAlert("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Points the base class's shared activity back to this screen whenever a child screen
        // returns.
        BaseActivity.currentActivity = currentActivity;
        if (requestCode == 1) {

            // Any result other than RESULT_OK from the beneficiary list leaves the form unchanged.
            if (resultCode == RESULT_OK) {
                String selectType = data.getStringExtra("TYPE");
                String beneficiaryMobileNo = data.getStringExtra("MOBILE");
                String beneficiaryMmid = data.getStringExtra("MMID");
                beneficiaryName = data.getStringExtra("NAME");
                beneficiaryId = data.getStringExtra("ID");
                beneficiarySl = data.getStringExtra("SL");
                // Setting the MMID text fires MmidTextWatcher, so a 7-character MMID from the list
                // starts the bank name lookup with no typing.
                mobileNumberInput.setText(beneficiaryMobileNo);
                mmidInput.setText(beneficiaryMmid);
                amountInput.requestFocus();
            }
        } else if (requestCode == 2) {

            // RESULT_OK from the confirmation screen closes this form too, after dropping the
            // stored rows.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            }
            // On RESULT_CANCELED the rows are dropped, so the next proceed builds a fresh
            // list.
            if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.fav:
                if (isChecked) {
                    nickNameInput.setText("");
                    favImage.setBackgroundResource(R.drawable.star2);
                    nickNameLayout.setVisibility(View.VISIBLE);
                } else {
                    nickNameInput.setText("");
                    favImage.setBackgroundResource(R.drawable.star1);
                    nickNameLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_imps_p2p);

        // An exception anywhere in setup shows a single alert and leaves the screen with whatever
        // was set up up to that point.
        try {
            currentActivity = this;
            appContext = this;
            BaseActivity.currentActivity = this;

            intentExtras = getIntent().getExtras();

            titleText = (TextView) findViewById(R.id.title);
            balanceLabel = (TextView) findViewById(R.id.lblavlbalance);
            balanceText = (TextView) findViewById(R.id.avlbalance);
            favLabel = (TextView) findViewById(R.id.lblfav);
            bankNameLabel = (TextView) findViewById(R.id.lblbankname);
            bankNameText = (TextView) findViewById(R.id.bankname);
            // Only the bank name value is hidden here; MmidTextWatcher and showBankName switch it
            // and its label together afterwards.
            bankNameText.setVisibility(View.GONE);
            mobileNumberInput = (EditText) findViewById(R.id.mobileNo);
            mmidInput = (EditText) findViewById(R.id.mmid);
            amountInput = (EditText) findViewById(R.id.amount);
            remarksInput = (EditText) findViewById(R.id.remarks);
            setupInputField(remarksInput);
            favLayout = (LinearLayout) findViewById(R.id.favLayout);
            favImage = (ImageView) findViewById(R.id.imgfav);
            favSwitch = (SwitchCompat) findViewById(R.id.fav);
            nickNameLayout = (TextInputLayout) findViewById(R.id.nickNameLayout);
            nickNameInput = (EditText) findViewById(R.id.nickName);
            favSwitch.setOnCheckedChangeListener(this);
            fromAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
            selectBeneficiaryButton = (Button) findViewById(R.id.selectBenef);
            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            JSONArray listData;
            // FRMAC from the operative accounts supplies the candidate debit accounts; when it is
            // missing or empty the spinner gets no adapter.
            JSONObject allAccountList = (JSONObject) AppConfig.getOperativeAccounts();
            listData = (JSONArray) allAccountList.get("FRMAC");

            if (listData != null && listData.size() > 0) {
                HashMap listItem;
                String[] accountNumberList;
                int arrayIndex = 0;
                // Only savings, current and overdraft accounts can be debited
                for (Object listItemObject : listData) {
                    listItem = (JSONObject) listItemObject;
                    if (listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") ||
                            listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") ||
                            listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))
                        arrayIndex++;
                }
                accountNumberList = new String[arrayIndex];
                arrayIndex = 0;
                for (Object listItemObject : listData) {
                    listItem = (JSONObject) listItemObject;
                    if (listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") ||
                            listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") ||
                            listItem.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                        accountNumberList[arrayIndex] = listItem.get("AC_NO").toString();

                        arrayIndex++;
                    }
                }

                // The adapter holds only account numbers, so the spinner text, which the balance
                // request and the rows read, is the bare number.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (this, android.R.layout.simple_dropdown_item_1line, accountNumberList);
                fromAccountSpinner.setAdapter(adapter);
                // Auto-selection and the balance fetch happen only when exactly one account can
                // be debited.
                if (accountNumberList.length == 1) {

                    fromAccountSpinner.setText(accountNumberList[0]);
                    // With several accounts nothing is preselected and the balance is fetched when
                    // the user picks an item below.
                    requestServerCall("getAccountBalance");
                }
            }

            fromAccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    requestServerCall("getAccountBalance");
                }
            });

            selectBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestServerCall("getImpsMMIDBeneficiary");
                }
            });
            // The watcher is attached only to the MMID field, which is the one id its switch
            // handles.
            mmidInput.addTextChangedListener(new BobImpsP2P.MmidTextWatcher(mmidInput));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndProceed();
                }
            });

            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row flips the switch, and setChecked then runs
                    // onCheckedChanged to update the star and the nick name field.
                    favSwitch.setChecked(!favSwitch.isChecked() ? true : false);
                }
            });
            // Opened from a saved favourite: prefill and lock the transfer details
            if (intentExtras != null) {
                // DB must hold at least five "@@@"-separated fields; fewer would make the indexing
                // below throw, and the catch would then show the error alert.
                String dataBlock = intentExtras.getString("DB");
                // The limit -1 keeps an empty remarks field at the end, so index 4 exists.
                String[] splitStr = dataBlock.split("@@@", -1);

                // Setting the MMID here fires MmidTextWatcher as well, so a 7-character MMID also
                // starts a bank name lookup alongside the balance request below.
                fromAccountSpinner.setText(splitStr[0]);
                mobileNumberInput.setText(splitStr[1]);
                mmidInput.setText(splitStr[2]);
                amountInput.setText(splitStr[3]);
                remarksInput.setText(splitStr[4]);
                requestServerCall("getAccountBalance");
                // A read-only text field takes the hidden spinner's place to show the account;
                // with no key listener the account, mobile number and MMID cannot be typed into,
                // while amount and remarks stay editable.
                EditText fromAccount = (EditText) findViewById(R.id.fromacc);
                fromAccount.setVisibility(View.VISIBLE);
                fromAccount.setText(splitStr[0]);
                fromAccount.setKeyListener(null);
                fromAccountSpinner.setVisibility(View.GONE);
                selectBeneficiaryButton.setVisibility(View.GONE);
                mobileNumberInput.setKeyListener(null);
                mmidInput.setKeyListener(null);
                // Hiding the favourite controls leaves the switch in its starting state, so this
                // route reaches the non-favourite branch of validateAndProceed.
                favImage.setVisibility(View.GONE);
                favLabel.setVisibility(View.GONE);
                favSwitch.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
            }


            // Fonts are applied last, so a failure earlier in setup skips them and goes straight
            // to the error alert.
            titleText.setTypeface(AppConfig.titleFont);
            balanceLabel.setTypeface(AppConfig.bodyFont);
            balanceText.setTypeface(AppConfig.bodyFont);
            bankNameLabel.setTypeface(AppConfig.bodyFont);
            bankNameText.setTypeface(AppConfig.bodyFont);
            mobileNumberInput.setTypeface(AppConfig.bodyFont);
            mmidInput.setTypeface(AppConfig.bodyFont);
            amountInput.setTypeface(AppConfig.bodyFont);
            remarksInput.setTypeface(AppConfig.bodyFont);
            favLabel.setTypeface(AppConfig.bodyFont);
            nickNameInput.setTypeface(AppConfig.bodyFont);
            fromAccountSpinner.setTypeface(AppConfig.bodyFont);
            selectBeneficiaryButton.setTypeface(AppConfig.buttonFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);


        } catch (Exception e) {
            showAlert("Error! cannot proceed");
        }
    }

    @Override
    protected void onResume() {
        // Re-points the base class at this screen and checks the session on every resume; an
        // expired session only shows an alert and the screen stays open.
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showAlert("Session Expired! Please LOGIN again");
            return;
        }
    }

    // Looks up the beneficiary bank once a full 7-digit MMID has been entered
    private class MmidTextWatcher implements TextWatcher {
        private View watchedView;
        private MmidTextWatcher(View view) {
            this.watchedView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every change to the MMID. Whenever the text is exactly 7 characters a lookup is
         * sent, so replacing one character of a full MMID sends another request; at any other
         * length, such as 6 after a deletion or 8 after a paste, the bank name views are cleared
         * and hidden.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch(watchedView.getId()) {
                case R.id.mmid:
                {

                    String mmidNo = String.valueOf(mmidInput.getText());
                    if(mmidNo.length() == 7)
                    {
                        requestServerCall("getNBINBankName");
                    }
                    else
                    {
                        // Only the views are reset; the bankName field keeps the last looked-up
                        // name until the next response.
                        bankNameText.setText("");
                        bankNameLabel.setVisibility(View.GONE);
                        bankNameText.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }
}
