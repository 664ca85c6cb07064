/*
 * Runs a screen that collects an IMPS transfer to an Aadhar number. The user picks a debitable
 * account, whose balance is then fetched, picks or types an Aadhar number, enters an amount and
 * remarks, and may save the entry as a favourite under a nick name. Server calls go from
 * callServiceMethod to the base class's callService, which calls back buildRequest to fill the
 * request and handleResponse with the reply. A valid form is written as label/value rows into the
 * shared AppConfig.confirmationDetails list and passed to FundTrfConfirmation, after a nick-name
 * check when the favourite switch is on. Opening the screen with a "DB" extra prefills and locks
 * the form from a saved favourite.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The checked-change listener is registered only on the favourite switch in onCreate, so
 * onCheckedChanged handles that one id.
 */
public class BobImpsP2U extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Both are set to this instance in onCreate and used by the runnables and intents below; being
     * static, they hold whichever instance of the screen was created last.
     */
    public static Context appContext;
    public static Activity activity;

    TextView titleView, availBalLabel, availableBalanceView, favLabel;
    EditText amountInput, remarksInput, aadharInput, nickNameInput;
    MaterialBetterSpinner fromAccountSpinner;
    LinearLayout favLayout;
    SwitchCompat favSwitch;
    ImageView favIcon;
    Button selectBeneficiaryButton, proceedButton, cancelButton;
    TextInputLayout nickNameLayout;

    /**
     * When non-null, onCreate reads its "DB" string to prefill the form from a saved favourite.
     */
    Bundle intentExtras = null;
    /**
     * Last balance string from the server, formatted on the UI thread before display; it is empty
     * when the reply carried no balance.
     */
    String availBal;
    /**
     * Filled from the beneficiary selection result in onActivityResult; all three start empty.
     */
    String beneficiaryName = "", beneficiaryId = "", beneficiarySl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_imps_p2u);
        try {
            activity = this;
            appContext = this;
            // currentActivity is set again in onResume and in onActivityResult, so it points at
            // this screen each time it returns to the front.
            currentActivity = activity;

            intentExtras = this.getIntent().getExtras();

            titleView = (TextView) findViewById(R.id.title);
            availBalLabel = (TextView) findViewById(R.id.lblavlbalance);
            availableBalanceView = (TextView) findViewById(R.id.avlbalance);
            favLabel = (TextView) findViewById(R.id.lblfav);
            amountInput = (EditText) findViewById(R.id.amount);
            remarksInput = (EditText) findViewById(R.id.remarks); setupInputField(remarksInput);
            aadharInput = (EditText) findViewById(R.id.aadharNo);
            favLayout = (LinearLayout) findViewById(R.id.favLayout);
            favIcon = (ImageView) findViewById(R.id.imgfav);
            favSwitch = (SwitchCompat) findViewById(R.id.fav);
            nickNameLayout = (TextInputLayout) findViewById(R.id.nickNameLayout);
            nickNameInput = (EditText) findViewById(R.id.nickName);
            favSwitch.setOnCheckedChangeListener(this);
            fromAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
            selectBeneficiaryButton = (Button) findViewById(R.id.selectBenef);
            proceedButton = (Button) findViewById(R.id.proceed);
            cancelButton = (Button) findViewById(R.id.cancel);

            String[] spinArray;
            // The account list is the "FRMAC" entry of AppConfig's operative accounts; a missing
            // or empty entry leaves the spinner with no choices.
            ArrayList<JSONObject> acList = (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");
            if (acList != null && acList.size() > 0) {
                // only savings, current and overdraft accounts can be debited
                int i = 0;
                // Two passes over the list: the first counts matching accounts to size the array,
                // the second fills it in list order. For items of type SBA, LAA and CAA, the array
                // has length 2 and holds the SBA and CAA account numbers.
                for (JSONObject item : acList) {
                    if ((item.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))) {
                        i++;
                    }
                }
                spinArray = new String[i];
                int j = 0;
                for (JSONObject item : acList) {
                    if ((item.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))) {
                        spinArray[j++] = item.get("AC_NO").toString();
                    }
                }

                ArrayAdapter<String> adapter =  new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line, spinArray);
                fromAccountSpinner.setAdapter(adapter);

                // With a single debitable account the choice is made for the user and its balance
                // is fetched at once.
                if(spinArray.length == 1) { fromAccountSpinner.setText(spinArray[0]); callServiceMethod("getAccountBalance"); }
            }

            // Each pick from the dropdown fetches the balance again; buildRequest reads the
            // account number from the spinner text, so the text must already be set.
            fromAccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    callServiceMethod("getAccountBalance");
                }
            });


            selectBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callServiceMethod("getImpsAadharBeneficiary");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndProceed();
                }
            });

            // Tapping anywhere in the row flips the switch, which in turn runs onCheckedChanged.
            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favSwitch.setChecked(favSwitch.isChecked() ? false : true);
                }
            });

            if(intentExtras!=null) {
                // prefill from a saved favourite: account@@@aadhar@@@amount@@@remarks
                String [] data = intentExtras.getString("DB").split("@@@", -1);
                fromAccountSpinner.setText(data[0]);
                aadharInput.setText(data[1]);
                amountInput.setText(data[2]);
                remarksInput.setText(data[3]);

                callServiceMethod("getAccountBalance");

                // The spinner is swapped for a read-only field holding the saved account, and the
                // Aadhar field loses its key listener, so a prefilled transfer keeps its account
                // and payee; the favourite controls are hidden.
                EditText accountNumberInput = (EditText) findViewById(R.id.fromacc);
                accountNumberInput.setVisibility(View.VISIBLE);
                accountNumberInput.setText(data[0]);
                accountNumberInput.setKeyListener(null);
                fromAccountSpinner.setVisibility(View.GONE);
                selectBeneficiaryButton.setVisibility(View.GONE);
                aadharInput.setKeyListener(null);
                favIcon.setVisibility(View.GONE);
                favLabel.setVisibility(View.GONE);
                favSwitch.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
            }

            titleView.setTypeface(AppConfig.titleFont);
            availBalLabel.setTypeface(AppConfig.bodyFont);
            availableBalanceView.setTypeface(AppConfig.bodyFont);
            aadharInput.setTypeface(AppConfig.bodyFont);
            amountInput.setTypeface(AppConfig.bodyFont);
            remarksInput.setTypeface(AppConfig.bodyFont);
            favLabel.setTypeface(AppConfig.bodyFont);
            nickNameInput.setTypeface(AppConfig.bodyFont);
            fromAccountSpinner.setTypeface(AppConfig.bodyFont);
            selectBeneficiaryButton.setTypeface(AppConfig.buttonFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);
        }
        catch(Exception e)
        {
            // Any failure while building the screen, such as an account item without SCHEME_TYPE
            // or a prefill string with too few parts, ends in this single alert.
            showAlert("Error! cannot proceed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = activity;
        // Runs each time the screen comes to the front, including on return from the selection and
        // confirmation screens.
        if(!isSessionValid()) { showSessionExpired("Session Expired! Please LOGIN again"); }
    }

    @ Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.fav:
                // Both states clear the nick name, so turning the switch off and on again never
                // carries an old nick name into validation; star2 marks on and star1 marks off.
                if (isChecked) {
                    nickNameInput.setText("");
                    favIcon.setBackgroundResource(R.drawable.star2);
                    nickNameLayout.setVisibility(View.VISIBLE);
                } else {
                    nickNameInput.setText("");
                    favIcon.setBackgroundResource(R.drawable.star1);
                    nickNameLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        currentActivity = activity;
        // Code 1 is the beneficiary list opened by openBeneficiarySelect or by the error path in
        // handleResponse; of the returned values, only the Aadhar number goes into the form.
        if(requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String aadhar = data.getStringExtra("AADHAR");
                beneficiaryName = data.getStringExtra("NAME");
                beneficiaryId = data.getStringExtra("ID");
                beneficiarySl = data.getStringExtra("SL");
                aadharInput.setText(aadhar);
            }
        }
        else if(requestCode == 2) {
            // Code 2 is the confirmation screen: a completed transfer clears the shared rows and
            // closes this screen, while a cancel only clears the rows so the next attempt starts
            // from an empty list.
            if (resultCode == RESULT_OK) { AppConfig.confirmationDetails.clear(); finish(); }
            if(resultCode == RESULT_CANCELED) { AppConfig.confirmationDetails.clear(); }
        }
    }

    public void callServiceMethod(String methodName) {

        // Only these three names reach the server, each sent as a getCustData call with the method
        // name passed along; any other name is ignored without notice.
        if ((methodName.equals("getAccountBalance")) || (methodName.equals("getImpsAadharBeneficiary")) || (methodName.equals("validateFavNickName")) ) { callService("getCustData", methodName); }
    }

    @Override
    public JSONObject buildRequest(String methodName, JSONObject params) {
        // Adds fields to the params object given by the base class and returns that same object;
        // METHOD_NAME carries the method name inside the shared getCustData call. An unknown name
        // returns params unchanged.
        if (methodName.equalsIgnoreCase("getAccountBalance")) {
            params.put("METHOD_NAME", methodName);
            params.put("ACC_NUM", String.valueOf(fromAccountSpinner.getText()));
            params.put("efields", "ACC_NUM");
        } else if (methodName.equalsIgnoreCase("getImpsAadharBeneficiary")) {
            params.put("METHOD_NAME", methodName);
            params.put("CUST_ID", AppConfig.customerId);
            params.put("efields", "CUST_ID");
        }
        else if (methodName.equalsIgnoreCase("validateFavNickName")) {
            params.put("METHOD_NAME", methodName);
            params.put("NICK_NAME", String.valueOf(nickNameInput.getText()));
        }
        return params;
    }

    @Override
    public void handleResponse(String methodName, JSONObject responseData) {
        try {
            // Reset before any branch runs, so it is cleared even when handling fails afterwards.
            requestInProgress = false;
            if (methodName.equals("getAccountBalance")) {
                // On an error, the server's message is shown while the session is active;
                // otherwise the user is sent to the session-expired prompt.
                if (!hasError()) {
                    showAvailableBalance(responseData);
                } else if (AppConfig.sessionActive) { showAlert(getErrorMessage()); } else { showSessionExpired("Session Expired! Please LOGIN again"); }
            } else if (methodName.equals("getImpsAadharBeneficiary")) {
                // The shared list is reset before each reply, so on an error the selection screen
                // below opens with no list rather than an older one.
                AppConfig.setBeneficiaryList(null);
                if (!hasError()) {
                    openBeneficiarySelect(responseData);
                } else if (AppConfig.sessionActive) { Intent intent = new Intent(activity, BeneficiarySelectList.class); intent.putExtra("TYPE", "P2U"); startActivityForResult(intent, 1); } else { showSessionExpired("Session Expired! Please LOGIN again"); }
            } else if (methodName.equals("validateFavNickName")) {
                if (!hasError()) {
                    saveFormFields();

                    // Account@@@aadhar@@@amount@@@remarks is the same format that onCreate splits
                    // when the screen is reopened from a favourite.
                    String dataBlock = favSwitch.isChecked() ? fromAccountSpinner.getText() +"@@@"+ aadharInput.getText() +"@@@"+ amountInput.getText() + "@@@" + remarksInput.getText()  : "";

                    Intent intent = new Intent(activity, FundTrfConfirmation.class);
                    intent.putExtra("TITLE", String.valueOf(titleView.getText()));
                    intent.putExtra("TYPE", "IMPSP2UQTRF");
                    // "N" because the nick name passed the check; the overwrite dialog sends "Y"
                    // instead.
                    intent.putExtra("OVER_WRITE", "N");
                    intent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
                    intent.putExtra("DATA_BLOCK", dataBlock);
                    startActivityForResult(intent, 2);
                }
                // the nick name is already in use: ask whether to overwrite it
                else if (AppConfig.sessionActive) { showConfirmDialog(getErrorMessage()); } else { showSessionExpired("Session Expired! Please LOGIN again"); }
            }
        } catch (Exception e) {
        }
    }

    public void showAvailableBalance(final JSONObject balanceMap) {

        // A reply without AvailBal blanks the balance; both branches post their view changes to
        // the UI thread.
        if (balanceMap != null && balanceMap.containsKey("AvailBal")) {
            availBal = (String) balanceMap.get("AvailBal");
            activity.runOnUiThread( new Runnable() {
                public void run() {
                    // An empty balance skips formatting and shows as "NZD " alone.
                    if(!availBal.equalsIgnoreCase("")) { availBal = formatAmount(availBal); }
                    availableBalanceView.setTypeface(AppConfig.bodyFont);
                    availableBalanceView.setText("NZD "+availBal);
                    aadharInput.requestFocus();
                }
            });
        }
        else
        {
            availBal = "";
            activity.runOnUiThread( new Runnable() {
                public void run() {
                    availableBalanceView.setText("");
                }
            });
        }
    }

    public void openBeneficiarySelect(final JSONObject beneficiaryMap) {
        // The reply is stored in AppConfig for BeneficiarySelectList to read, and code 1 routes
        // the chosen entry back to onActivityResult.
        AppConfig.setBeneficiaryList(beneficiaryMap);

        Intent intent = new Intent(activity, BeneficiarySelectList.class);
        intent.putExtra("TYPE", "P2U");
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the server's message with Yes/No; setCancelable(false) means only a button can close
     * it.
     */
    public void showConfirmDialog(final String msg)
    {
        try {
            final BobImpsP2U owner = this;
            final String message = msg;
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Appends to the list that validateAndProceed already cleared, so the
                            // confirmation screen gets exactly one set of four rows.
                            saveFormFields();

                            String dataBlock = favSwitch.isChecked() ? fromAccountSpinner.getText() +"@@@"+ aadharInput.getText() +"@@@"+ amountInput.getText() + "@@@" + remarksInput.getText()  : "";

                            Intent intent = new Intent(activity, FundTrfConfirmation.class);
                            intent.putExtra("TITLE", String.valueOf(titleView.getText()));
                            intent.putExtra("TYPE", "IMPSP2UQTRF");
                            intent.putExtra("OVER_WRITE", "Y");
                            intent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
                            intent.putExtra("DATA_BLOCK", dataBlock);
                            startActivityForResult(intent, 2);
                        }
                    });

                    // "No" only closes the dialog, leaving the form as typed so the user can
                    // change the nick name.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog popup = builder.create();
                    popup.show();
                    styleDialog(popup, true, true);
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Checks run in order and stop at the first failure: account, Aadhar, amount, balance,
     * remarks, then nick name when the favourite switch is on.
     */
    public void validateAndProceed() {

        if(!validateSpinner(R.id.fromaccntSpinner, getResources().getString(R.string.lblimpsp2u_1))) { return; }
        if(!validateField(R.id.aadharNo, getResources().getString(R.string.lblimpsp2u_3), true, 12)) { return; }
        if(!validateField(R.id.amount, getResources().getString(R.string.lblimpsp2u_5), true, 1)) { return; }

        // The balance is read from the displayed text, "NZD " prefix included, so it reflects the
        // last balance reply for the chosen account.
        if (!hasSufficientBalance(String.valueOf(availableBalanceView.getText()), String.valueOf(amountInput.getText()))) { showAlert("Insufficient balance"); return; }

        if(!validateField(R.id.remarks, getResources().getString(R.string.lblimpsp2u_6), false, 0)) { return; }

        if(favSwitch.isChecked())
        {
            if(String.valueOf(nickNameInput.getText()).equalsIgnoreCase("")) { showAlert("Nick name cannot be blank"); return; }
        }

        // Cleared once here so that both paths below append to an empty list.
        AppConfig.confirmationDetails.clear();
        if(favSwitch.isChecked()) {
            // With the favourite on, the transfer waits for the nick-name check, and
            // handleResponse or the overwrite dialog then opens the confirmation.
            callServiceMethod("validateFavNickName");
        }
        else
        {
            saveFormFields();

            // The switch is off on this branch, so the data block is always empty here.
            String dataBlock = favSwitch.isChecked() ? fromAccountSpinner.getText() +"@@@"+ aadharInput.getText() +"@@@"+ amountInput.getText() + "@@@" + remarksInput.getText()  : "";

            Intent intent = new Intent(activity, FundTrfConfirmation.class);
            intent.putExtra("TITLE", String.valueOf(titleView.getText()));
            intent.putExtra("TYPE", "IMPSP2UQTRF");
            intent.putExtra("OVER_WRITE", "N");
            intent.putExtra("NICK_NAME", String.valueOf(nickNameInput.getText()));
            intent.putExtra("DATA_BLOCK", dataBlock);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Appends four rows, each keyed KEY and DESC, to the shared confirmationDetails list in
     * display order: account, Aadhar, amount, remarks. Account and Aadhar are trimmed; amount and
     * remarks go as typed. It never clears the list, so callers clear it first or the rows would
     * repeat.
     */
    public void saveFormFields() {

        HashMap<String, String> accountRow = new HashMap<String, String>(); accountRow.put("KEY", getResources().getString(R.string.lblimpsp2u_1)); accountRow.put("DESC", (String.valueOf(fromAccountSpinner.getText())).trim()); AppConfig.confirmationDetails.add(accountRow);
        HashMap<String, String> aadharRow = new HashMap<String, String>(); aadharRow.put("KEY", getResources().getString(R.string.lblimpsp2u_3)); aadharRow.put("DESC", (String.valueOf(aadharInput.getText())).trim()); AppConfig.confirmationDetails.add(aadharRow);
        HashMap<String, String> amountRow = new HashMap<String, String>(); amountRow.put("KEY", getResources().getString(R.string.lblimpsp2u_5)); amountRow.put("DESC", String.valueOf(amountInput.getText())); AppConfig.confirmationDetails.add(amountRow);
        HashMap<String, String> remarksRow = new HashMap<String, String>(); remarksRow.put("KEY", getResources().getString(R.string.lblimpsp2u_6)); remarksRow.put("DESC", String.valueOf(remarksInput.getText())); AppConfig.confirmationDetails.add(remarksRow);
    }
}
