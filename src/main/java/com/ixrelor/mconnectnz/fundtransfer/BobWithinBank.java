/*
 * Runs a transfer form that moves money from one of the customer's debitable accounts to another
 * account number. It collects the from account, to account, amount, remarks and an optional
 * favourite nickname. Server calls go through requestServerData, which passes a method name to
 * callService; buildRequest then fills the request for that method, and handleResponse sends the
 * reply to the matching handler. Choosing a from account fetches its balance, and typing a
 * 16-character to account fetches the holder's name. Proceed validates the form, checks the
 * nickname if needed, fills the shared AppConfig.confirmationDetails rows and opens
 * FundTrfConfirmation. When the screen starts with a saved "DB" record, the form is filled from
 * that record and the account fields are locked.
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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;

/**
 * Registers itself as the checked-change listener of the favourite switch, so onCheckedChanged
 * receives its toggles.
 */
public class BobWithinBank extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this instance in onCreate; used as the context for intents and as the target for
     * posting view updates to the UI thread, and copied into BaseActivity.currentActivity on
     * resume and on child results.
     */
    public static Activity currentActivity;
    public static Context appContext;
    TextView titleView, lblavlbal, availBalView, lblaccName, accName;
    EditText ouraccNum, amount, remarks;
    LinearLayout favLayout;
    ImageView imgfav;
    TextView lblfav;
    SwitchCompat fav;
    TextInputLayout nickNameLayout;
    EditText nickName;
    com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner fromaccntSpinner;

    Button benefbtn, proceedBtn, cancelBtn;
    /**
     * True while the form is being filled from a saved record; the balance reply reads it to
     * decide whether to copy the saved to account, amount and remarks into the fields.
     */
    boolean isFromDb = false;
    String ouraccNumStr = "";
    String tpId = "";
    String tpSl = "";
    /**
     * Balance text from the last getAccountBalance reply, formatted only when non-empty; it is
     * reassigned inside a UI-thread task.
     */
    String availbal;
    String custName;
    /**
     * Launch extras; when non-null, onCreate treats the screen as saved-record mode and reads a
     * "DB" string from them.
     */
    Bundle extras = null;

    /**
     * Appends five label/value rows, in screen order, to the shared AppConfig.confirmationDetails
     * list that the confirmation screen reads. It never clears the list, so callers clear it
     * first, as validateAndProceed does; otherwise rows from an earlier attempt would pile up.
     */
    public void addConfirmationRows() {
        HashMap<String, String> ht = new HashMap<String, String>();
        ht.put("KEY", this.getResources().getString(R.string.lblwithinbank_1));
        // The from and to account values are trimmed, while name, amount and remarks are copied
        // exactly as shown.
        ht.put("DESC", String.valueOf(fromaccntSpinner.getText()).trim());
        AppConfig.confirmationDetails.add(ht);
        ht = new HashMap<String, String>();
        ht.put("KEY", this.getResources().getString(R.string.lblwithinbank_3));
        ht.put("DESC", String.valueOf(ouraccNum.getText()).trim());
        AppConfig.confirmationDetails.add(ht);
        ht = new HashMap<String, String>();
        ht.put("KEY", this.getResources().getString(R.string.lblwithinbank_4));
        ht.put("DESC", String.valueOf(accName.getText()));
        AppConfig.confirmationDetails.add(ht);
        ht = new HashMap<String, String>();
        ht.put("KEY", this.getResources().getString(R.string.lblwithinbank_5));
        ht.put("DESC", String.valueOf(amount.getText()));
        AppConfig.confirmationDetails.add(ht);
        ht = new HashMap<String, String>();
        ht.put("KEY", this.getResources().getString(R.string.lblwithinbank_6));
        ht.put("DESC", String.valueOf(remarks.getText()));
        AppConfig.confirmationDetails.add(ht);
    }

    /**
     * Handles the validateTpAc reply. A CUST_NAME field reveals the name row and moves focus to
     * the amount. Without it, custName is blanked, but the views keep whatever they last showed.
     */
    public void onCustNameResponse(JSONObject response) {
        if (response != null && response.containsKey("CUST_NAME")) {
            custName = (String) response.get("CUST_NAME");
            // View changes are posted to the UI thread through the shared currentActivity.
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    lblaccName.setVisibility(View.VISIBLE);
                    accName.setVisibility(View.VISIBLE);
                    accName.setText(custName);
                    amount.requestFocus();
                }
            });
        } else {
            custName = "";
        }
    }

    /**
     * Handles the getAccountBalance reply. In saved-record mode it fills the rest of the form only
     * after the balance arrives, so the prefilled values appear together with the balance.
     */
    public void onAvailBalanceResponse(JSONObject response) {
        if (response != null && response.containsKey("AvailBal")) {
            availbal = (String) response.get("AvailBal");
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // An empty balance skips formatting, so the view shows just the NZD prefix.
                    if(!availbal.equalsIgnoreCase(""))
                        availbal = formatAmount(availbal);
                    availBalView.setTypeface(AppConfig.bodyFont);
                    availBalView.setText("NZD "+ availbal);
                    ouraccNum.requestFocus();
                    if(isFromDb) {
                        // Saved data block: from account@@@to account@@@name@@@amount@@@remarks
                        String[] fields = extras.getString("DB").split("@@@", -1);
                        ouraccNum.setText(fields[1]);
                        amount.setText(fields[3]);
                        remarks.setText(fields[4]);
                    }
                }
            });
        } else {
            // Without AvailBal the balance view is emptied, and that empty text is what
            // validateAndProceed later passes to hasSufficientBalance.
            availbal = "";
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    availBalView.setText("");
                }
            });
        }
    }

    /**
     * Stores the beneficiary reply in AppConfig for BeneficiarySelectList and opens that screen
     * with request code 1; onActivityResult copies the chosen entry into the to account fields.
     */
    public void openBeneficiarySelect(JSONObject response) {
        AppConfig.setBeneficiaryList(response);
        Intent intent = new Intent(BobWithinBank.currentActivity, BeneficiarySelectList.class);
        intent.putExtra("TYPE", "TPARTY");
        startActivityForResult(intent, 1);
    }

    /**
     * Asks a yes/no question built from the given text; handleResponse uses it when the server
     * rejects the nickname. Yes sends the transfer to confirmation with OVER_WRITE set to Y, and
     * No just closes the dialog and leaves the form as it is.
     */
    public void showConfirmDialog(String msg) {
        try {
            final Activity thisContext = this;
            final String message = msg;
            thisContext.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    // Not cancelable, so the back key or a tap outside cannot dismiss it without
                    // an answer.
                    builder.setCancelable(false);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The rows were already cleared in validateAndProceed before the
                            // nickname check, so they are added here only once.
                            addConfirmationRows();
                            String datablk = "";
                            // The favourite record uses the same @@@ order that onCreate and
                            // onAvailBalanceResponse read back: from, to, name, amount, remarks.
                            if (fav.isChecked())
                                datablk = fromaccntSpinner.getText() + "@@@" + ouraccNum.getText() + "@@@" + accName.getText() + "@@@" + amount.getText() + "@@@" + remarks.getText();
                            Intent intent = new Intent(BobWithinBank.currentActivity, FundTrfConfirmation.class);
                            intent.putExtra("TITLE", String.valueOf(titleView.getText()));
                            intent.putExtra("TYPE", "TPACQTRF");
                            intent.putExtra("OVER_WRITE", "Y");
                            intent.putExtra("NICK_NAME", String.valueOf(nickName.getText()));
                            intent.putExtra("DATA_BLOCK", datablk);
                            // Request code 2 means the confirmation result, handled in
                            // onActivityResult, decides whether this screen closes.
                            startActivityForResult(intent, 2);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                        }
                    });
                    final AlertDialog confirmDialog = builder.create();

                    confirmDialog.show();
                    // Styling runs after show(), once the dialog's buttons have been created.
                    styleDialog(confirmDialog, true, true);
                }
            });
        } catch (Exception ev) {
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, with each validator
     * reporting its own problem. It then checks the balance, that the two accounts differ and the
     * nickname before moving on.
     */
    public void validateAndProceed() {
        if (!validateSpinner(R.id.fromaccntSpinner, getResources().getString(R.string.lblwithinbank_1)))
            return;
        // The 16 passed here matches the length at which AccountNumberWatcher triggers name
        // validation.
        if (!validateField(R.id.ouraccNum, getResources().getString(R.string.lblwithinbank_3), true, 16))
            return;
        if (!validateSpinner(R.id.accName, getResources().getString(R.string.lblwithinbank_3)))
            return;
        if (!validateField(R.id.amount, getResources().getString(R.string.lblwithinbank_5), true, 1))
            return;
        if (!validateField(R.id.remarks, getResources().getString(R.string.lblwithinbank_6), false, 0))
            return;
        // The balance is taken from the displayed text, NZD prefix included, not from the availbal
        // field.
        if (hasSufficientBalance(String.valueOf(availBalView.getText()), String.valueOf(amount.getText()))) {
            // Compares the selected from account and the typed to account as strings, ignoring
            // case.
            if (String.valueOf(fromaccntSpinner.getText()).equalsIgnoreCase(String.valueOf(ouraccNum.getText())))
                showAlert("To Account and From Account cannot be same");
            else if (fav.isChecked() && String.valueOf(nickName.getText()).equalsIgnoreCase(""))
                showAlert("Nick name cannot be blank");
            else {
                // Clears rows left from a previous attempt before any path adds new ones.
                AppConfig.confirmationDetails.clear();
                // With the favourite switch on, the nickname is checked on the server first, and
                // handleResponse continues to confirmation when the check passes.
                if (fav.isChecked()) {
                    requestServerData("validateFavNickName");
                } else {
                    addConfirmationRows();
                    String datablk = "";
                    if (fav.isChecked())
                        datablk = fromaccntSpinner.getText() + "@@@" + ouraccNum.getText() + "@@@" + accName.getText() + "@@@" + amount.getText() + "@@@" + remarks.getText();
                    // Without a favourite the data block stays empty, and the form goes straight
                    // to confirmation.
                    Intent intent = new Intent(BobWithinBank.currentActivity, FundTrfConfirmation.class);
                    intent.putExtra("TITLE", String.valueOf(titleView.getText()));
                    intent.putExtra("TYPE", "TPACQTRF");
                    intent.putExtra("OVER_WRITE", "N");
                    intent.putExtra("NICK_NAME", String.valueOf(nickName.getText()));
                    intent.putExtra("DATA_BLOCK", datablk);
                    startActivityForResult(intent, 2);
                }
            }
        } else
            showAlert("Insufficient balance");
    }

    /**
     * Only these four method names reach callService, all under the getCustData service; any other
     * name does nothing.
     */
    public void requestServerData(String method) {
        if (method.equals("getAccountBalance") ||
                method.equals("validateTpAc") ||
                method.equals("getTPBeneficiary") ||
                method.equals("validateFavNickName")) {
            callService("getCustData", method);
        }
    }

    /**
     * Fills requestMap for the method being sent. It always puts METHOD_NAME, plus the keys that
     * method needs, read from the current fields. The efields entry lists, separated by colons,
     * key names placed in the same map. An unrecognised method returns the map unchanged.
     */
    @Override
    public JSONObject buildRequest(String method, JSONObject requestMap) {
        if (method.equalsIgnoreCase("getAccountBalance")) {
            requestMap.put("METHOD_NAME", method);
            requestMap.put("ACC_NUM", String.valueOf(fromaccntSpinner.getText()));
            requestMap.put("efields", "ACC_NUM");
        } else if (method.equalsIgnoreCase("validateTpAc")) {
            requestMap.put("METHOD_NAME", method);
            requestMap.put("CUST_ID", AppConfig.customerId);
            requestMap.put("AC_NO", String.valueOf(ouraccNum.getText()));
            requestMap.put("efields", "AC_NO:CUST_ID");
        } else if (method.equalsIgnoreCase("getTPBeneficiary")) {
            requestMap.put("METHOD_NAME", method);
            requestMap.put("CUST_ID", AppConfig.customerId);
            requestMap.put("efields", "CUST_ID");
        } else if (method.equalsIgnoreCase("validateFavNickName")) {
            // The nickname check sends only METHOD_NAME and NICK_NAME, with no efields entry.
            requestMap.put("METHOD_NAME", method);
            requestMap.put("NICK_NAME", String.valueOf(nickName.getText()));
        }
        return requestMap;
    }

    /**
     * Clears requestInProgress, then dispatches the reply by method name. For each method, an
     * error while the session is active shows the server message, and an error after the session
     * has ended shows the expired-session prompt. Any exception is swallowed.
     */
    @Override
    public void handleResponse(String method, JSONObject response) {
        try {
            requestInProgress = false;
            if (method.equals("getAccountBalance")) {
                if (!hasError()) {
                    onAvailBalanceResponse(response);
                } else if (AppConfig.sessionActive) {
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (method.equals("validateTpAc")) {
                if (!hasError()) {
                    onCustNameResponse(response);
                } else if (AppConfig.sessionActive) {
                    showAlert(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (method.equals("getTPBeneficiary")) {
                // The previous list is set to null first, so on an error with a live session
                // BeneficiarySelectList opens with no list instead of stale entries.
                AppConfig.setBeneficiaryList(null);
                if (!hasError()) {
                    openBeneficiarySelect(response);
                } else if (AppConfig.sessionActive) {
                    Intent intent = new Intent(BobWithinBank.currentActivity, BeneficiarySelectList.class);
                    intent.putExtra("TYPE", "TPARTY");
                    startActivityForResult(intent, 1);
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (method.equals("validateFavNickName")) {
                // Nickname accepted: the code goes on to confirmation as the non-favourite path
                // does, but with the favourite data block filled.
                if (!hasError()) {
                    addConfirmationRows();
                    String datablk = "";
                    if (fav.isChecked())
                        datablk = fromaccntSpinner.getText() + "@@@" + ouraccNum.getText() + "@@@" + accName.getText() + "@@@" + amount.getText() + "@@@" + remarks.getText();
                    Intent intent = new Intent(BobWithinBank.currentActivity, FundTrfConfirmation.class);
                    intent.putExtra("TITLE", String.valueOf(titleView.getText()));
                    intent.putExtra("TYPE", "TPACQTRF");
                    intent.putExtra("OVER_WRITE", "N");
                    intent.putExtra("NICK_NAME", String.valueOf(nickName.getText()));
                    intent.putExtra("DATA_BLOCK", datablk);
                    startActivityForResult(intent, 2);
                } else if (AppConfig.sessionActive) {
                    // A nickname error is shown as a yes/no question instead of a plain alert; see
                    // showConfirmDialog.
                    showConfirmDialog(getErrorMessage());
                } else {
                    showSessionExpired("Session Expired! Please LOGIN again");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the shared BaseActivity reference, so base-class calls target this screen again
        // after a child screen returns.
        BaseActivity.currentActivity = currentActivity;
        // Code 1 is the beneficiary picker. Its ACC_NUM and NAME fill the to account and name
        // views, and its ID and SL are kept in tpId and tpSl. Setting the account number also
        // fires the watcher.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String accNumStr = data.getStringExtra("ACC_NUM");
                String accNameStr = data.getStringExtra("NAME");
                tpId = data.getStringExtra("ID");
                tpSl = data.getStringExtra("SL");

                ouraccNum.setText(accNumStr);
                accName.setText(accNameStr);
                amount.requestFocus();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                this.finish();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    /**
     * Text watcher built for one view; the id check limits its work to the to account field.
     */
    private class AccountNumberWatcher implements TextWatcher {

        private View view;

        private AccountNumberWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (view.getId() == R.id.ouraccNum) {
                // Any change that leaves exactly 16 characters sends validateTpAc, including text
                // set by code. Any other length hides the name row; for example, deleting one
                // digit from a validated number hides the name again.
                if (ouraccNum.getText().toString().length() == 16) {
                    requestServerData("validateTpAc");
                } else {
                    lblaccName.setVisibility(View.GONE);
                    accName.setVisibility(View.GONE);
                }
            }

        }

        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Both directions clear the nickname, so turning the switch off and on never keeps an old one.
     * The star image and the nickname field follow the switch state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.fav:
                if (isChecked == true) {
                    nickName.setText("");
                    imgfav.setBackgroundResource(R.drawable.star2);
                    nickNameLayout.setVisibility(View.VISIBLE);
                } else {
                    nickName.setText("");
                    imgfav.setBackgroundResource(R.drawable.star1);
                    nickNameLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_within_bank);
        try {
            // The static references are set before any request is made, so callbacks and intents
            // use this instance.
            currentActivity = this;
            BobWithinBank.appContext = currentActivity;
            BaseActivity.currentActivity = this;
            extras = getIntent().getExtras();
            titleView = (TextView) findViewById(R.id.title);
            lblavlbal = (TextView) findViewById(R.id.lblavlbalance);
            availBalView = (TextView) findViewById(R.id.avlbalance);
            lblaccName = (TextView) findViewById(R.id.lblaccName);
            accName = (TextView) findViewById(R.id.accName);
            lblaccName.setVisibility(View.GONE);
            accName.setVisibility(View.GONE);
            ouraccNum = (EditText) findViewById(R.id.ouraccNum);
            amount = (EditText) findViewById(R.id.amount);
            remarks = (EditText) findViewById(R.id.remarks);
            setupInputField(remarks);
            lblfav = (TextView) findViewById(R.id.lblfav);
            favLayout = (LinearLayout)findViewById(R.id.favLayout);
            imgfav = (ImageView) findViewById(R.id.imgfav);
            fav = (SwitchCompat)findViewById(R.id.fav);
            nickNameLayout = (TextInputLayout) findViewById(R.id.nickNameLayout);
            nickName = (EditText) findViewById(R.id.nickName);
            fav.setOnCheckedChangeListener(this);
            fromaccntSpinner = (com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
            benefbtn = (Button) findViewById(R.id.selectBenef);
            proceedBtn = (Button) findViewById(R.id.proceed);
            cancelBtn = (Button) findViewById(R.id.cancel);
            // Rows under FRMAC are expected to carry SCHEME_TYPE and AC_NO.
            JSONObject frmlstResponse = (JSONObject) AppConfig.getOperativeAccounts();
            JSONArray frmlstRows = (JSONArray) frmlstResponse.get("FRMAC");
            if (frmlstRows != null && frmlstRows.size() > 0) {
                // Two passes are needed because the array must be sized before it is filled: the
                // first pass counts matching rows, and the second copies their AC_NO. For example,
                // rows typed SBA, ODA and another type give frmCount 2 and a two-item list.
                int frmRowCount = frmlstRows.size();
                int frmCount = 0;
                // Only savings, current and overdraft accounts can be debited
                for (Object row : frmlstRows) {
                    HashMap ht = (JSONObject) row;
                    if (ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))
                        frmCount++;
                }
                String[] frmList = new String[frmCount];
                frmCount = 0;
                for (Object row : frmlstRows) {
                    HashMap ht = (JSONObject) row;
                    if (ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || ht.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")){
                            frmList[frmCount] = ht.get("AC_NO").toString();
                        frmCount++;
                    }
                }
                ArrayAdapter frmAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, frmList);
                fromaccntSpinner.setAdapter(frmAdapter);
                // Auto-selects and fetches the balance only when a single account can be
                // debited.
                if(frmList.length==1){
                    fromaccntSpinner.setText(frmList[0]);
                    requestServerData("getAccountBalance");
                }
            }
            fromaccntSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view,
                                                  int position, long id)
                {
                    // Choosing an account by hand leaves saved-record mode, so the balance reply
                    // does not overwrite the fields.
                    isFromDb = false;
                    requestServerData("getAccountBalance");
                }
            });

            // Attaches the watcher that requests the account holder's name once 16 characters are
            // present.
            ouraccNum.addTextChangedListener(new AccountNumberWatcher(ouraccNum));

            benefbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    requestServerData("getTPBeneficiary");
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            proceedBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vi) {
                    validateAndProceed();
                }
            });

            // Tapping anywhere on the favourite row toggles the switch, which then runs
            // onCheckedChanged.
            favLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vi) {
                    if (fav.isChecked() == false) {
                        fav.setChecked(true);
                    } else {
                        fav.setChecked(false);
                    }
                }
            });

            // Any extras switch on saved-record mode. Only fields[0], the from account, is used
            // here; the remaining fields are applied when the balance reply arrives.
            if(extras != null){
                String[] fields = extras.getString("DB").split("@@@");
                fromaccntSpinner.setText(fields[0]);
                isFromDb = true;
                requestServerData("getAccountBalance");

                // A separate read-only field shows the from account in place of the hidden
                // spinner; setKeyListener(null) blocks typing in it.
                EditText from_acc = (EditText)findViewById(R.id.fromacc);
                from_acc.setVisibility(View.VISIBLE);
                from_acc.setText(fields[0]);
                from_acc.setKeyListener(null);

                // In this mode the spinner, the favourite controls and the beneficiary button are
                // hidden.
                fromaccntSpinner.setVisibility(View.GONE);
                imgfav.setVisibility(View.GONE);
                lblfav.setVisibility(View.GONE);
                fav.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                benefbtn.setVisibility(View.GONE);

                // The to account is locked as well, while the amount and remarks stay editable.
                ouraccNum.setKeyListener(null);
            }


            titleView.setTypeface(AppConfig.titleFont);
            lblavlbal.setTypeface(AppConfig.bodyFont);
            availBalView.setTypeface(AppConfig.bodyFont);
            lblaccName.setTypeface(AppConfig.bodyFont);
            accName.setTypeface(AppConfig.bodyFont);
            ouraccNum.setTypeface(AppConfig.bodyFont);
            amount.setTypeface(AppConfig.bodyFont);
            remarks.setTypeface(AppConfig.bodyFont);
            lblfav.setTypeface(AppConfig.bodyFont);
            nickName.setTypeface(AppConfig.bodyFont);
            fromaccntSpinner.setTypeface(AppConfig.bodyFont);

            benefbtn.setTypeface(AppConfig.buttonFont);
            proceedBtn.setTypeface(AppConfig.buttonFont);
            cancelBtn.setTypeface(AppConfig.buttonFont);
        } catch (Exception ev) {
        }

    }

    /**
     * Each return to the screen restores the shared BaseActivity reference and checks the session,
     * prompting the user to log in again when it has expired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
