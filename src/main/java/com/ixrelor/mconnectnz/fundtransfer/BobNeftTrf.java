/*
 * Runs one bank transfer form from entry to hand-off, in two modes: blank entry, or prefilled from
 * an "@@@"-joined "DB" string in the start intent. Server calls go by method name through
 * requestService, which passes each to callService with "getCustData"; buildRequest fills each
 * named request and handleResponse branches on the same names. On open, validateNeftBhcat is sent
 * first, and its reply either selects a from account and loads its balance, or shows a scheduled
 * date that the user must accept or leave the screen. Proceed sends validateNeftSchedule, then
 * validateAndProceed checks the form, fills AppConfig.confirmationDetails and opens
 * FundTrfConfirmation under request code 2. Favourites add a nickname check (validateFavNickName)
 * before that hand-off, and onActivityResult takes back results from the beneficiary picker (code
 * 1), the confirmation screen (code 2) and the bank search (code 3).
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implements the checked-change listener for the favourite switch only; onCheckedChanged ignores
 * any other button id.
 */
public class BobNeftTrf extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Debitable from-account numbers taken out of FRMAC. Stays null when FRMAC is missing or
     * empty, and the auto-select checks in handleResponse and applyScheduleDate test for that
     * null.
     */
    String[] accountNumbers;
    TextView titleView, availBalLabel, availBalView, accNumLabel, accNumView, bankLabel, bankNameView, ifscLabel, ifscView,
            branchLabel, branchNameView;
    EditText beneficiaryNameEdit, beneficiaryAccEdit, confirmAccEdit, addressEdit, address1Edit, amountEdit, remarksEdit,
            nickNameEdit, scheduleDateEdit;
    TextInputLayout beneficiaryAccLayout, confirmAccLayout, nickNameLayout;
    MaterialBetterSpinner fromAccountSpinner;
    Button selectBeneficiaryButton, proceedButton, cancelButton;
    LinearLayout favContainer;
    ImageView favIcon;
    TextView favLabel;
    SwitchCompat favSwitch;
    /**
     * availBalance holds the last balance shown, formatted when not empty. daysToSchedule is set
     * only in applyScheduleDate and is parsed as an integer by onCreateDialog to set the picker's
     * earliest date.
     */
    String availBalance, daysToSchedule;
    /**
     * A non-null extras puts the screen in prefilled mode, and later code checks it again to
     * reselect the prefilled from account.
     */
    Bundle extras = null;
    /**
     * beneficiaryId and beneficiarySlCode are filled only by a beneficiary picker result and are
     * sent empty otherwise. scheduledDate comes from a server reply; when it is not empty,
     * buildConfirmData adds a schedule-date row.
     */
    String beneficiaryName = "", beneficiaryId = "", beneficiarySlCode = "", scheduledDate = "";
    /**
     * True only between a Proceed tap and the validateNeftSchedule reply that goes on to
     * validateAndProceed. A date pick sets it false, so that reply only validates the date.
     */
    boolean scheduleRequested = false;
    /**
     * Static handles that anonymous listeners and runnables use to reach this screen; onResume and
     * onActivityResult restore currentActivity from activity.
     */
    public static Activity activity;
    JSONArray accountList;
    public static Context context;
    /**
     * Last date picked in the dialog, with the month already shifted to 1 to 12.
     */
    private int pickedYear, pickedMonth, pickedDay;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * calYear, calMonth and calDay start as today when the activity is built and seed the date
     * picker. applyScheduleDate replaces the year and the 0-based month; calDay keeps today's day.
     */
    final Calendar calendar = Calendar.getInstance();
    int calYear = calendar.get(Calendar.YEAR);
    int calMonth = calendar.get(Calendar.MONTH);
    int calDay = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bob_neft_trf);
        // One catch covers the whole setup. An exception at any step skips every step after it
        // and shows an error, so steps that others rely on must stay early.
        try {
            // Picking a date writes it as dd-MM-yyyy into the schedule field and asks the server
            // to validate it at once.
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    pickedYear = year;
                    // DatePicker months are 0-based, so index 2 becomes month 3 here.
                    pickedMonth = month + 1;
                    pickedDay = day;
                    // Zero-padding keeps the text in dd-MM-yyyy form, matching the pattern
                    // applyScheduleDate parses; day 5 with month index 2 gives "05-03-" followed
                    // by the year.
                    String pickedDays = String.format("%02d", pickedDay);
                    String pickedMonths = String.format("%02d", pickedMonth);
                    scheduleDateEdit.setText(pickedDays + "-" + pickedMonths + "-" + Integer.toString(pickedYear));
                    // Cleared so the validateNeftSchedule reply for a pick stops after validation
                    // and does not start validateAndProceed.
                    scheduleRequested = false;
                    requestService("validateNeftSchedule");
                }
            };

            // Set before anything that may post a runnable on activity, since the response
            // handlers run their UI work through it.
            activity = BobNeftTrf.this;
            context = BobNeftTrf.this;
            currentActivity = BobNeftTrf.this;
            extras = getIntent().getExtras();

            //inits
            titleView = findViewById(R.id.title);
            beneficiaryAccLayout = findViewById(R.id.benefaccnumLay);
            confirmAccLayout = findViewById(R.id.confirmaccNumEditLayout);
            availBalLabel = findViewById(R.id.lblavlbalance);
            availBalView = findViewById(R.id.avlbalance);
            accNumLabel = findViewById(R.id.lblaccNum);
            accNumView = findViewById(R.id.accNum);
            bankLabel = findViewById(R.id.lblbenefbank);
            bankNameView = findViewById(R.id.benefbank);
            branchLabel = findViewById(R.id.lblbenefbranch);
            branchNameView = findViewById(R.id.benefbranch);
            ifscLabel = findViewById(R.id.lblifsc);
            ifscView = findViewById(R.id.ifsc);
            // Bank, branch and BIC rows start hidden; a bank lookup reply, a prefill or a
            // bank-search result makes them visible.
            accNumLabel.setVisibility(View.GONE);
            accNumView.setVisibility(View.GONE);
            bankLabel.setVisibility(View.GONE);
            bankNameView.setVisibility(View.GONE);
            branchLabel.setVisibility(View.GONE);
            branchNameView.setVisibility(View.GONE);
            ifscLabel.setVisibility(View.GONE);
            ifscView.setVisibility(View.GONE);
            beneficiaryNameEdit = findViewById(R.id.edtbenef);
            beneficiaryAccEdit = findViewById(R.id.benefaccnum);
            confirmAccEdit = findViewById(R.id.confirmaccNumEdit);
            addressEdit = findViewById(R.id.edtbenaddress);
            address1Edit = findViewById(R.id.edtbenaddress1);
            amountEdit = findViewById(R.id.amount);
            remarksEdit = findViewById(R.id.remarks);
            // Only the confirm field gets the watcher here, so edits there that drop below 16
            // characters hide and clear the bank details and both address fields.
            confirmAccEdit.addTextChangedListener(new AccountNumberWatcher(confirmAccEdit));
            // Leaving the confirm field looks up bank and branch for the account number typed in
            // it.
            confirmAccEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        requestService("getNZIbkbankBrnName");
                    }
                }
            });
            favContainer = findViewById(R.id.favLayout);
            favIcon = findViewById(R.id.imgfav);
            favLabel = findViewById(R.id.lblfav);
            favSwitch = findViewById(R.id.fav);
            nickNameLayout = findViewById(R.id.nickNameLayout);
            nickNameEdit = findViewById(R.id.nickName);
            scheduleDateEdit = findViewById(R.id.scheduleDate);
            // Removing the key listener stops keyboard input, so a date can only come from the
            // picker opened by a touch.
            scheduleDateEdit.setKeyListener(null);
            scheduleDateEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_register_billpay, 0);
            scheduleDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // Only the finger-up event opens dialog 999 and is consumed; other touch
                        // events return false and go on to default handling.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            showDialog(999);
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            // The schedule field starts hidden, and none of the code here makes it visible again.
            scheduleDateEdit.setVisibility(View.GONE);
            // Registers this activity as the switch listener, so every check change, including
            // ones from the container tap, goes through onCheckedChanged.
            favSwitch.setOnCheckedChangeListener(this);
            fromAccountSpinner = findViewById(R.id.fromaccntSpinner);
            selectBeneficiaryButton = findViewById(R.id.selectBenef);
            proceedButton = findViewById(R.id.proceed);
            cancelButton = findViewById(R.id.cancel);

            //from accounts (savings, current and overdraft only)
            accountList = (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");
            if (accountList != null && accountList.size() > 0) {
                // The first pass only counts matching accounts so the array can be sized exactly;
                // the second pass fills it in the same order.
                int count = 0;
                for (Object item : accountList) {
                    JSONObject resMap = (JSONObject) item;
                    if (resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                            || resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                            || resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                        count++;
                    }
                }
                // Reused as the write index for the second pass, so it must restart at zero.
                accountNumbers = new String[count];

                count = 0;
                for (Object item : accountList) {
                    JSONObject resMap = (JSONObject) item;
                    if (resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                            || resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                            || resMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                        accountNumbers[count] = resMap.get("AC_NO").toString();
                        count++;
                    }
                }
                // The dropdown lists only the filtered account numbers, in FRMAC order.
                ArrayAdapter adapter = new ArrayAdapter(BobNeftTrf.this, android.R.layout.simple_dropdown_item_1line, accountNumbers);
                fromAccountSpinner.setAdapter(adapter);
            }

            //process extras
            if (extras != null) {
                // Field order is FROMACC, TOACC, BENEF, REMARKS, ADDR, ADDR1, BANK, AMOUNT,
                // BRANCH, as built for DATA_BLOCK. The -1 limit keeps trailing empty fields, so a
                // block ending in "@@@" with an empty branch still yields nine parts and saved[8]
                // exists.
                String[] saved = extras.getString("DB").split("@@@", -1);
                fromAccountSpinner.setText(saved[0]);
                beneficiaryAccEdit.setText(saved[1]);
                confirmAccEdit.setText(saved[1]);
                beneficiaryName = saved[2];
                // A prefilled transfer has no picker-chosen beneficiary, so both ids go to the
                // confirmation screen empty.
                beneficiaryId = "";
                beneficiarySlCode = "";
                amountEdit.setText(saved[7]);
                remarksEdit.setText(saved[3]);

                // In prefilled mode the from account is shown in a read-only text field instead of
                // the spinner, so it cannot be changed.
                EditText fromAccEdt = findViewById(R.id.fromacc);
                fromAccEdt.setVisibility(View.VISIBLE);
                fromAccEdt.setText(saved[0]);
                fromAccEdt.setKeyListener(null);

                fromAccountSpinner.setVisibility(View.GONE);
                selectBeneficiaryButton.setVisibility(View.GONE);
                accNumLabel.setVisibility(View.GONE);
                accNumView.setVisibility(View.GONE);

                beneficiaryNameEdit.setText(beneficiaryName);
                addressEdit.setText(saved[4]);
                address1Edit.setText(saved[5]);
                bankNameView.setText(saved[6]);
                branchNameView.setText(saved[8]);

                branchLabel.setVisibility(View.VISIBLE);
                branchNameView.setVisibility(View.VISIBLE);
                bankLabel.setVisibility(View.VISIBLE);
                bankNameView.setVisibility(View.VISIBLE);

                // Favourite controls are hidden in prefilled mode, so the switch stays unchecked
                // and the nickname check never runs.
                favSwitch.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                favContainer.setVisibility(View.GONE);
            }

            // Sent after the prefill so its reply can read extras and accountNumbers when it
            // selects the from account.
            requestService("validateNeftBhcat");

            //event listener
            fromAccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // buildRequest reads the spinner text for ACC_NUM.
                    requestService("getAccountBalance");
                }
            });

            // This button requests getIBKBeneficiary; its reply opens the beneficiary picker
            // whether or not the list came back.
            selectBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestService("getIBKBeneficiary");
                }
            });

            // The bank search by city; onActivityResult takes the picked bank under request code 3.
            findViewById(R.id.searchBank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 3 matches the bank-search branch of onActivityResult.
                    startActivityForResult(new Intent(activity, BobBenefBankList.class), 3);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Proceed revalidates the schedule date first; only a clean reply with this flag set
            // goes on to validateAndProceed.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scheduleRequested = true;
                    requestService("validateNeftSchedule");
                }
            });

            // Flipping the switch here triggers onCheckedChanged, which swaps the star icon and
            // shows or hides the nickname field.
            favContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!favSwitch.isChecked())
                        favSwitch.setChecked(true);
                    else
                        favSwitch.setChecked(false);
                }
            });

            //font
            titleView.setTypeface(AppConfig.titleFont);
            availBalLabel.setTypeface(AppConfig.bodyFont);
            availBalView.setTypeface(AppConfig.bodyFont);
            accNumView.setTypeface(AppConfig.bodyFont);
            bankLabel.setTypeface(AppConfig.bodyFont);
            bankNameView.setTypeface(AppConfig.bodyFont);
            branchLabel.setTypeface(AppConfig.bodyFont);
            branchNameView.setTypeface(AppConfig.bodyFont);
            ifscLabel.setTypeface(AppConfig.bodyFont);
            ifscView.setTypeface(AppConfig.bodyFont);
            amountEdit.setTypeface(AppConfig.bodyFont);
            remarksEdit.setTypeface(AppConfig.bodyFont);
            favLabel.setTypeface(AppConfig.bodyFont);
            nickNameEdit.setTypeface(AppConfig.bodyFont);
            fromAccountSpinner.setTypeface(AppConfig.bodyFont);
            selectBeneficiaryButton.setTypeface(AppConfig.buttonFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);
        } catch (Exception e) {
            // Any failure in setup ends here with a generic alert; the screen stays open with only
            // the steps done before the failure.
            showAlert("Error! cannot proceed");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 builds a dialog; any other id gets null.
        switch (id) {
            case 999:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, calYear, calMonth, calDay);
                Calendar cal = Calendar.getInstance();
                // The earliest allowed date is today plus daysToSchedule days; with daysToSchedule
                // "2" the picker starts two days ahead.
                cal.add(Calendar.DATE, Integer.parseInt(daysToSchedule));
                // setMinDate takes epoch milliseconds, hence the Date-to-long step.
                datePickerDialog.getDatePicker().setMinDate(cal.getTime().getTime());

                return datePickerDialog;
        }
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The id check keeps this handler limited to the favourite switch.
        if (compoundButton.getId() == R.id.fav) {
            if (isChecked) {
                // The nickname is cleared both on and off, so a nickname typed earlier never
                // carries over.
                nickNameEdit.setText("");
                favIcon.setBackgroundResource(R.drawable.star2);
                nickNameLayout.setVisibility(View.VISIBLE);
            } else {
                nickNameEdit.setText("");
                favIcon.setBackgroundResource(R.drawable.star1);
                nickNameLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public JSONObject buildRequest(String methodName, JSONObject request) {
        // Each branch adds METHOD_NAME plus the inputs for that call, read from the current field
        // text at send time. Names with no branch come back unchanged.
        if (methodName.equalsIgnoreCase("validateNeftBhcat")) {
            request.put("METHOD_NAME", methodName);
            request.put("CODE", "NEFTTRF");
        } else if (methodName.equalsIgnoreCase("getAccountBalance")) {
            request.put("METHOD_NAME", methodName);
            request.put("ACC_NUM", String.valueOf(fromAccountSpinner.getText()));
            request.put("efields", "ACC_NUM");
        } else if (methodName.equalsIgnoreCase("getNeftBeneficiary")) {
            request.put("METHOD_NAME", methodName);
            request.put("CUST_ID", AppConfig.customerId);
            request.put("efields", "CUST_ID");
        } else if (methodName.equalsIgnoreCase("getIBKBeneficiary")) {
            request.put("METHOD_NAME", methodName);
            request.put("CUST_ID", AppConfig.customerId);
            request.put("SERVICE_TYPE", "10");
        } else if (methodName.equalsIgnoreCase("validateFavNickName")) {
            request.put("METHOD_NAME", methodName);
            request.put("NICK_NAME", String.valueOf(nickNameEdit.getText()));
        } else if (methodName.equalsIgnoreCase("validateNeftSchedule")) {
            request.put("METHOD_NAME", methodName);
            // Sends the schedule field text as typed or picked, in dd-MM-yyyy form, or empty when
            // no date has been set.
            request.put("SCHEDULED_DATE", String.valueOf(scheduleDateEdit.getText()));
        } else if(methodName.equalsIgnoreCase("getNZIbkbankBrnName")){
            request.put("METHOD_NAME", methodName);
            // Uses the confirm field, not the first account field, because a picker result hides
            // the first field and the focus listener is on the confirm field.
            request.put("ACC_NUM", String.valueOf(confirmAccEdit.getText()));
        }
        return request;
    }

    @Override
    public void handleResponse(String methodName, JSONObject resMap) {
        try {
            // Cleared before branching, so it is reset even on the paths that return early or
            // throw into the silent catch.
            requestInProgress = false;

            // On success the from account is chosen; on an error reply with a live session, a
            // SCHEDULED_DATE in the reply turns the error into a schedule notice instead.
            if (methodName.equals("validateNeftBhcat")) {
                //select from account and load its balance
                if (!hasError()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With a prefill, its from account is selected. Otherwise an account
                            // is chosen only when FRMAC holds exactly one debitable account, and
                            // the user picks in every other case.
                            if (extras != null) {
                                fromAccountSpinner.setText(extras.getString("DB").split("@@@")[0]);
                                requestService("getAccountBalance");
                            } else if (accountNumbers != null && accountNumbers.length == 1) {
                                fromAccountSpinner.setText(accountNumbers[0]);
                                requestService("getAccountBalance");
                            }
                        }
                    });
                } else if (AppConfig.sessionActive) {
                    // The reply's date is kept and shown in a dialog; its OK button does the
                    // account selection that the else branch does directly.
                    if (resMap.containsKey("SCHEDULED_DATE")) {
                        scheduledDate = (String) resMap.get("SCHEDULED_DATE");
                        applyScheduleDate(getErrorMessage());
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (extras != null) {
                                    fromAccountSpinner.setText(extras.getString("DB").split("@@@")[0]);
                                    requestService("getAccountBalance");
                                } else if (accountNumbers != null && accountNumbers.length == 1) {
                                    fromAccountSpinner.setText(accountNumbers[0]);
                                    requestService("getAccountBalance");
                                }
                            }
                        });
                    }
                } else {
                    // Every error reply seen while AppConfig.sessionActive is false ends the
                    // session through showSessionExpired.
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equalsIgnoreCase("validateNeftSchedule")) {
                if (!hasError()) {
                    // A clean reply to a date pick stops here, because the user has not pressed
                    // Proceed yet.
                    if (!scheduleRequested) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reset before validation, so a later date pick or a failed check does
                            // not move on to the form checks again by itself.
                            scheduleRequested = false;
                            validateAndProceed();
                        }
                    });
                } else if (AppConfig.sessionActive) {
                    // An error carrying SCHEDULED_DATE offers that date instead; accepting it goes
                    // straight to validateAndProceed without another server check.
                    if (resMap.containsKey("SCHEDULED_DATE")) {
                        scheduledDate = (String) resMap.get("SCHEDULED_DATE");
                        showScheduleConfirmDialog(getErrorMessage());
                    } else {
                        showAlert(getErrorMessage());
                    }
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equals("getAccountBalance")) {
                if (!hasError()) {
                    showAvailBalance(resMap);
                } else if (AppConfig.sessionActive) {
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equals("getNeftBeneficiary")) {
                // The shared list is cleared before each reply, so an error never leaves the
                // picker with a list from an earlier call.
                AppConfig.setBeneficiaryList(null);

                if (!hasError()) {
                    startBeneficiarySelect(resMap);
                } else if (AppConfig.sessionActive) {
                    // On an error with a live session the picker still opens, now with no stored
                    // list.
                    Intent intent = new Intent(activity, BeneficiarySelectList.class);
                    intent.putExtra("TYPE", "NEFT");
                    startActivityForResult(intent, 1);
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equals("getIBKBeneficiary")) {
                AppConfig.setBeneficiaryList(null);

                if (!hasError()) {
                    startBeneficiarySelect(resMap);
                } else if (AppConfig.sessionActive) {
                    Intent intent = new Intent(activity, BeneficiarySelectList.class);
                    intent.putExtra("TYPE", "NEFT");
                    startActivityForResult(intent, 1);
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equals("validateFavNickName")) {
                // A clean nickname check goes straight to confirmation. confirmationDetails was
                // emptied in validateAndProceed just before this request, so buildConfirmData
                // starts on an empty list.
                if (!hasError()) {
                    //prepare data request to confirmation page
                    buildConfirmData();
                    // Only favourite transfers carry a data block; it uses the same "@@@" field
                    // order onCreate reads from "DB".
                    String dataBlock = "";
                    if (favSwitch.isChecked()) {
                        //FROMACC@@@TOACC@@@BENEF@@@REMARKS@@@ADDR@@@ADDR1@@@BANK@@@AMOUNT@@@BRANCH
                        dataBlock = fromAccountSpinner.getText() + "@@@" + confirmAccEdit.getText() + "@@@" + beneficiaryNameEdit.getText() + "@@@"
                                + remarksEdit.getText() + "@@@" + addressEdit.getText() + "@@@" + address1Edit.getText() + "@@@"
                                + bankNameView.getText() + "@@@" + amountEdit.getText() + "@@@" + branchNameView.getText();
                    }
                    Intent confirm = new Intent(activity, FundTrfConfirmation.class);
                    confirm.putExtra("TITLE", String.valueOf(titleView.getText()));
                    confirm.putExtra("TYPE", "NEFTTRF");
                    // "N" on this path; the nickname-conflict path in showConfirmDialog sends "Y"
                    // instead.
                    confirm.putExtra("OVER_WRITE", "N");
                    confirm.putExtra("BENEF_NAME", String.valueOf(beneficiaryNameEdit.getText()));
                    confirm.putExtra("BENEFICIARY_ID", beneficiaryId);
                    confirm.putExtra("BENEFICIARY_CODE_SL", beneficiarySlCode);
                    confirm.putExtra("NICK_NAME", String.valueOf(nickNameEdit.getText()));
                    confirm.putExtra("DATA_BLOCK", dataBlock);
                    confirm.putExtra("ADDRESS", String.valueOf(addressEdit.getText()));
                    confirm.putExtra("ADDRESS1", String.valueOf(address1Edit.getText()));
                    startActivityForResult(confirm, 2);
                } else if (AppConfig.sessionActive) {
                    // A nickname error with a live session asks the user, through
                    // showConfirmDialog, whether to go on with OVER_WRITE "Y".
                    showConfirmDialog(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if(methodName.equals("getNZIbkbankBrnName")) {
                if(!hasError()) {
                    // The bank details are applied on the UI thread because they change view
                    // visibility and text.
                    activity.runOnUiThread(new Runnable () {
                        public void run () {
                            showBankDetails(resMap);
                        }
                    });
                } else if(AppConfig.sessionActive) {
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows its own message.
     * Favourites then go to the server nickname check; other transfers go straight to
     * confirmation.
     */
    public void validateAndProceed() {
        String data;
        //validate from account number
        if (!validateSpinner(R.id.fromaccntSpinner, getResources().getString(R.string.lblbenefneft_1))) {
            return;
        }
        //validate beneficiary name
        if (!validateField(R.id.edtbenef, getResources().getString(R.string.lblbenef), true, 1)) {
            return;
        }
        //validate account number
        if (!validateFieldLength(R.id.benefaccnum, getResources().getString(R.string.lblbenefneft_13), true, 16, 16)) {
            return;
        }

        // A non-empty account with no bank name means no lookup has filled the bank yet, for
        // example after the watcher cleared it, so the number is refused.
        data=beneficiaryAccEdit.getText().toString();

        if(data.equalsIgnoreCase("") == false && bankNameView.getText().toString().equalsIgnoreCase("") == true) {
            String accerror = "Enter Valid Account Number";
            showAlert(accerror);
            return;
        }

        //validate confirm account number
        if (!validateFieldLength(R.id.confirmaccNumEdit, getResources().getString(R.string.lblbenefneft_17), true, 16, 16)) {
            return;
        }

        data=confirmAccEdit.getText().toString();

        // The same bank-name check repeats for the confirm field, then the two numbers must match
        // exactly, case and all.
        if(data.equalsIgnoreCase("") == false && bankNameView.getText().toString().equalsIgnoreCase("") == true) {
            String accerror = "Enter Valid Account Number";
            showAlert(accerror);
            return;
        }
        //both account numbers must match
        if (!beneficiaryAccEdit.getText().toString().equals(confirmAccEdit.getText().toString())) {
            String accerror = "Account Number and Confirm Account Number need to be same";
            showErrorDialog(accerror);
            return;
        }

        //validate beneficiary address
        if (!validateField(R.id.edtbenaddress, getResources().getString(R.string.lblbenaddress), true, 1)) {
            return;
        }
        //validate amount
        if (!validateField(R.id.amount, getResources().getString(R.string.lblbenefneft_16), true, 1)) {
            return;
        }


        //check for available balance
        if (!hasSufficientBalance(String.valueOf(availBalView.getText()), String.valueOf(amountEdit.getText()))) {
            // The balance text carries the "NZD " prefix set by showAvailBalance; an empty balance
            // view is passed as is.
            showAlert("Insufficient balance");
            return;
        }
        //validate remarks
        if (!validateField(R.id.remarks, getResources().getString(R.string.lblbenefneft_7), false, 0)) {
            return;
        }
        //validate nickname if fav is enabled
        if (favSwitch.isChecked()) {
            // Checks only that the nickname is not empty; whether it is unique is left to
            // validateFavNickName.
            if (String.valueOf(nickNameEdit.getText()).equalsIgnoreCase("")) {
                showAlert("Nick name cannot be blank");
                return;
            }
        }
        //clear builder arraylist
        AppConfig.confirmationDetails.clear();
        // The list is cleared just above, so each attempt, including one that goes through the
        // nickname check, builds its rows from empty.
        if (favSwitch.isChecked()) {
            requestService("validateFavNickName");
        } else {
            //prepare data request to confirmation page
            buildConfirmData();
            // The switch is off in this branch, so the data block stays empty here.
            String dataBlock = "";
            if (favSwitch.isChecked()) {
                //FROMACC@@@TOACC@@@BENEF@@@REMARKS@@@ADDR@@@ADDR1@@@BANK@@@AMOUNT@@@BRANCH
                dataBlock = fromAccountSpinner.getText() + "@@@" + confirmAccEdit.getText() + "@@@" + beneficiaryNameEdit.getText() + "@@@"
                        + remarksEdit.getText() + "@@@" + addressEdit.getText() + "@@@" + address1Edit.getText() + "@@@"
                        + bankNameView.getText() + "@@@" + amountEdit.getText()+"@@@"+branchNameView.getText();
            }
            //proceed to confirmation
            Intent confirm = new Intent(activity, FundTrfConfirmation.class);
            confirm.putExtra("TITLE", String.valueOf(titleView.getText()));
            confirm.putExtra("TYPE", "NEFTTRF");
            confirm.putExtra("OVER_WRITE", "N");
            confirm.putExtra("BENEF_NAME", String.valueOf(beneficiaryNameEdit.getText()));
            confirm.putExtra("BENEFICIARY_ID", beneficiaryId);
            confirm.putExtra("BENEFICIARY_CODE_SL", beneficiarySlCode);
            confirm.putExtra("NICK_NAME", String.valueOf(nickNameEdit.getText()));
            confirm.putExtra("DATA_BLOCK", dataBlock);
            // Of the three hand-offs to FundTrfConfirmation, only this one adds a REMARKS extra.
            confirm.putExtra("REMARKS", String.valueOf(remarksEdit.getText()));
            confirm.putExtra("ADDRESS", String.valueOf(addressEdit.getText()));
            confirm.putExtra("ADDRESS1", String.valueOf(address1Edit.getText()));
            // Request code 2: onActivityResult clears confirmationDetails on OK or cancel, and
            // finishes this screen on OK.
            startActivityForResult(confirm, 2);
        }
    }

    /**
     * Whole days from d1 to d2, with integer division dropping any part day; midnight to midnight
     * three days later gives "3", and an earlier d2 gives a negative count.
     */
    public String daysBetween(Date d1, Date d2) {
        return String.valueOf((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * A null reply or one without AvailBal blanks the balance; otherwise the value is shown with
     * the "NZD " prefix and focus moves to the beneficiary name.
     */
    public void showAvailBalance(JSONObject resMap) {
        if (resMap == null || !resMap.containsKey("AvailBal")) {
            availBalance = "";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    availBalView.setText("");
                }
            });
        } else {
            // Stored before posting, and the runnable formats it in place, so availBalance ends up
            // holding the formatted text.
            availBalance = (String) resMap.get("AvailBal");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty balance is not passed to formatAmount, so the view shows just the
                    // "NZD " prefix.
                    if (!availBalance.equalsIgnoreCase("")) {
                        availBalance = formatAmount(availBalance);
                    }
                    availBalView.setTypeface(AppConfig.bodyFont);
                    availBalView.setText("NZD " + availBalance);
                    //focus beneficiary name
                    beneficiaryNameEdit.requestFocus();
                }
            });
        }
    }

    /**
     * The full reply is stored in AppConfig for BeneficiarySelectList, then the picker opens under
     * request code 1.
     */
    public void startBeneficiarySelect(JSONObject resMap) {
        //keep the beneficiary list for the selection screen
        AppConfig.setBeneficiaryList(resMap);
        Intent intent = new Intent(activity, BeneficiarySelectList.class);
        intent.putExtra("TYPE", "NEFT");
        startActivityForResult(intent, 1);
    }

    /**
     * Appends one KEY/DESC map per confirmation row to AppConfig.confirmationDetails in this order.
     * Because it only appends, callers empty the list first, or rows repeat. Account numbers are
     * trimmed and other values go as typed. Both address lines share one label.
     */
    public void buildConfirmData() {
        //store hash
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_9));
        hashMap.put("DESC", String.valueOf(fromAccountSpinner.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_4));
        hashMap.put("DESC", String.valueOf(confirmAccEdit.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_6));
        hashMap.put("DESC", String.valueOf(amountEdit.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_7));
        hashMap.put("DESC", String.valueOf(remarksEdit.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenaddress));
        hashMap.put("DESC", String.valueOf(addressEdit.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenaddress));
        hashMap.put("DESC", String.valueOf(address1Edit.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_12));
        hashMap.put("DESC", String.valueOf(bankNameView.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        hashMap = new HashMap<>();
        hashMap.put("KEY", getResources().getString(R.string.lblbenefneft_15));
        hashMap.put("DESC", String.valueOf(branchNameView.getText()));
        AppConfig.confirmationDetails.add(hashMap);
        // The date row is added only when a server reply has given a scheduled date; its value is
        // read from the schedule field, not from scheduledDate.
        if (scheduledDate != null && !scheduledDate.equalsIgnoreCase("")) {
            hashMap = new HashMap<>();
            hashMap.put("KEY", getResources().getString(R.string.lblscheduleDate));
            hashMap.put("DESC", String.valueOf(scheduleDateEdit.getText()));
            AppConfig.confirmationDetails.add(hashMap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentActivity is restored on every resume, and a session that lapsed while the screen
        // was hidden is caught here.
        currentActivity = BobNeftTrf.activity;
        //check session
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

    /**
     * Only these seven method names reach callService, each as the second argument with
     * "getCustData" as the first; any other name is dropped without a call.
     */
    public void requestService(String serviceInstance) {
        if (serviceInstance.equals("validateNeftBhcat") || serviceInstance.equals("validateNeftSchedule") || serviceInstance.equals("getAccountBalance") ||
                serviceInstance.equals("getNeftBeneficiary") || serviceInstance.equals("getIBKBeneficiary") || serviceInstance.equals("validateFavNickName") ||
                serviceInstance.equals("getNZIbkbankBrnName")) {
            callService("getCustData", serviceInstance);
        }
    }

    /**
     * Shown on a nickname error. Yes rebuilds the confirmation rows and opens confirmation with
     * OVER_WRITE "Y"; No just closes the dialog, leaving the form as it was.
     */
    public void showConfirmDialog(final String confirmMessage) {
        try {
            final BobNeftTrf self = BobNeftTrf.this;
            self.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(confirmMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //prepare data request to confirmation page
                            buildConfirmData();
                            String dataBlock = "";
                            if (favSwitch.isChecked()) {
                                //FROMACC@@@TOACC@@@BENEF@@@REMARKS@@@ADDR@@@ADDR1@@@BANK@@@AMOUNT@@@BRANCH
                                dataBlock = fromAccountSpinner.getText() + "@@@" + confirmAccEdit.getText() + "@@@" + beneficiaryNameEdit.getText() + "@@@"
                                        + remarksEdit.getText() + "@@@" + addressEdit.getText() + "@@@" + address1Edit.getText() + "@@@"
                                        + bankNameView.getText() + "@@@" + amountEdit.getText()+"@@@"+branchNameView.getText();
                            }
                            //proceed to confirmation
                            Intent confirm = new Intent(activity, FundTrfConfirmation.class);
                            confirm.putExtra("TITLE", String.valueOf(titleView.getText()));
                            confirm.putExtra("TYPE", "NEFTTRF");
                            // "Y" marks that the user accepted the nickname warning, unlike the
                            // "N" sent when the nickname check passed.
                            confirm.putExtra("OVER_WRITE", "Y");
                            confirm.putExtra("BENEF_NAME", String.valueOf(beneficiaryNameEdit.getText()));
                            confirm.putExtra("BENEFICIARY_ID", beneficiaryId);
                            confirm.putExtra("BENEFICIARY_CODE_SL", beneficiarySlCode);
                            confirm.putExtra("NICK_NAME", String.valueOf(nickNameEdit.getText()));
                            confirm.putExtra("DATA_BLOCK", dataBlock);
                            confirm.putExtra("ADDRESS", String.valueOf(addressEdit.getText()));
                            confirm.putExtra("ADDRESS1", String.valueOf(address1Edit.getText()));
                            startActivityForResult(confirm, 2);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                    styleDialog(alert, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A single-button alert used for the account mismatch; it cannot be cancelled by tapping
     * outside.
     */
    public void showErrorDialog(final String confirmMessage) {
        try {
            final BobNeftTrf self = BobNeftTrf.this;
            self.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(confirmMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();

                    alert.show();
                    styleDialog(alert, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * OK copies the server's date into the schedule field and runs the form checks at once; CANCEL
     * leaves the form unchanged and the user must press Proceed again.
     */
    public void showScheduleConfirmDialog(final String confirmMessage) {
        try {
            final BobNeftTrf self = BobNeftTrf.this;
            self.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(confirmMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The field takes the server's string as given, which is later used
                            // for the schedule row in buildConfirmData.
                            scheduleDateEdit.setText(scheduledDate);
                            scheduleRequested = false;
                            validateAndProceed();
                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                    styleDialog(alert, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shown when the opening check returns a scheduled date. OK keeps that date, sets the picker's
     * start year and month and the minimum offset, then selects the from account; CANCEL closes
     * the whole screen.
     */
    public void applyScheduleDate(final String confirmMessage) {
        try {
            final BobNeftTrf self = BobNeftTrf.this;
            self.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(confirmMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            scheduleDateEdit.setText(scheduledDate);

                            // The date is taken as day-month-year split on "-"; parts [1] and [2]
                            // feed the picker start.
                            String[] split = scheduledDate.split("-");
                            Integer.parseInt(split[0]);
                            // Converts the 1-based month to Calendar's 0-based month; a month
                            // field of "08" gives calMonth 7, and "01" gives 0 through either
                            // branch.
                            if (Integer.parseInt(split[1]) == 1) {
                                calMonth = 0;
                            } else {
                                calMonth = Integer.parseInt(split[1]) - 1;
                            }
                            calYear = Integer.parseInt(split[2]);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                // Formatting then parsing today drops the time of day, so the
                                // count runs from today's midnight.
                                Date date = sdf.parse(sdf.format(Calendar.getInstance().getTime()));

                                Date after = null;
                                after = sdf.parse(scheduledDate);
                                // daysToSchedule becomes the whole-day gap from today to the
                                // scheduled date, for example "2" when the date is two days ahead.
                                // On a parse failure it keeps its earlier value.
                                daysToSchedule = daysBetween(date, after);
                            } catch (ParseException e) {
                            }
                            // The same from-account selection as the clean validateNeftBhcat
                            // reply, run only after the user accepts the date.
                            if (extras != null) {
                                fromAccountSpinner.setText(extras.getString("DB").split("@@@")[0]);
                                requestService("getAccountBalance");
                            } else if (accountNumbers != null && accountNumbers.length == 1) {
                                fromAccountSpinner.setText(accountNumbers[0]);
                                requestService("getAccountBalance");
                            }
                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Declining the scheduled date closes the transfer screen altogether.
                            finish();
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                    styleDialog(alert, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Applies a lookup reply only if it has BANK_NAME. The rows are made visible first, so a reply
     * without BRANCH_NAME shows the new bank name and keeps the old branch text before the
     * exception is caught.
     */
    public void showBankDetails(JSONObject resMap) {
        if (resMap.containsKey("BANK_NAME")) {
            try {
                bankLabel.setVisibility(View.VISIBLE);
                bankNameView.setVisibility(View.VISIBLE);
                branchLabel.setVisibility(View.VISIBLE);
                branchNameView.setVisibility(View.VISIBLE);
                bankNameView.setText(resMap.get("BANK_NAME").toString());
                branchNameView.setText(resMap.get("BRANCH_NAME").toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores currentActivity before any branch, since a child screen was in front.
        currentActivity = BobNeftTrf.activity;

        //process nested activity close
        if (requestCode == 1) {
            // A picked beneficiary fills name, ids, account and addresses, hides the first account
            // field and locks the confirm field, then looks up the bank for the account.
            if (resultCode == RESULT_OK) {
                String acc = data.getStringExtra("ACC_NUM");
                beneficiaryName = data.getStringExtra("NAME");
                beneficiaryId = data.getStringExtra("ID");
                beneficiarySlCode = data.getStringExtra("SL");
                beneficiaryNameEdit.setText(beneficiaryName);
                // The first field is hidden and the confirm field relabelled, so a picked account
                // is shown once and cannot be edited.
                beneficiaryAccLayout.setVisibility(View.GONE);
                confirmAccLayout.setHint("Beneficiary Account Number");
                confirmAccEdit.setKeyListener(null);
                // The account is set before the addresses, so if the watcher clears the form for a
                // number under 16 characters, the addresses filled next are kept.
                confirmAccEdit.setText(acc);
                beneficiaryAccEdit.setText(acc);
                addressEdit.setText(data.getStringExtra("ADD1"));
                address1Edit.setText(data.getStringExtra("ADD2"));
                accNumView.setText(acc);
                amountEdit.requestFocus();
                // Bank and branch come from a fresh lookup on the picked account rather than from
                // the picker result.
                requestService("getNZIbkbankBrnName");

            }
        } else if (requestCode == 2) {
            // OK from confirmation means the transfer flow ended there, so the rows are cleared
            // and this screen closes too.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            }
            // On cancel the rows are cleared so the next Proceed starts from an empty list.
            if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        } else if (requestCode == 3) {
            // A bank-search result shows the bank name and puts BIC_CODE in the IFSC row; an empty
            // or missing bank name leaves the current details as they are.
            if (resultCode == RESULT_OK) {
                String bankName = data.getStringExtra("BANK_NAME");
                String bicCode = data.getStringExtra("BIC_CODE");

                if(bankName != null && !bankName.equalsIgnoreCase("")) {
                    bankNameView.setText(bankName);
                    ifscView.setText(bicCode);
                    ifscLabel.setVisibility(View.VISIBLE);
                    ifscView.setVisibility(View.VISIBLE);
                    bankLabel.setVisibility(View.VISIBLE);
                    bankNameView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Watches one account field and, while its text is shorter than 16 characters, hides and
     * clears the bank, branch and address fields, so a bank found for an older number is never
     * kept.
     */
    private class AccountNumberWatcher implements TextWatcher {
        private View view;

        private AccountNumberWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int flag = 0;
            // The switch reads the field named by the view's id; a view with neither id leaves
            // flag at 0 and nothing is cleared.
            switch (view.getId()) {
                case R.id.benefaccnum:
                    if (beneficiaryAccEdit.getText().toString().length() < 16) {
                        flag = 1;
                    }
                    break;

                case R.id.confirmaccNumEdit:
                    if (confirmAccEdit.getText().toString().length() < 16) {
                        flag = 1;
                    }
                    break;
            }

            // The clearing runs on every change while the text stays short, and a full
            // 16-character number clears nothing; bank details then return only from a new lookup.
            if (flag == 1) {
                //hide and clear bank details
                bankLabel.setVisibility(View.GONE);
                bankNameView.setVisibility(View.GONE);
                branchLabel.setVisibility(View.GONE);
                branchNameView.setVisibility(View.GONE);
                bankNameView.setText("");
                branchNameView.setText("");
                addressEdit.setText("");
                address1Edit.setText("");
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
