/*
 * Runs the cardless cash request screen, which lets the user pick a savings, current or overdraft
 * account, see its available balance and enter an amount and remarks. Picking an account starts a
 * chain of two service calls: validateCLCOtpRequest first, then, only if that succeeds,
 * getAccountBalance, whose result updateBalance shows on screen. buildRequest fills each call's
 * parameters from the selected account, and handleResponse routes each reply to the next step or
 * to an alert. Proceed validates the entry, writes the rows into the shared
 * AppConfig.confirmationDetails list and opens FundTrfConfirmation with request code 2.
 * onActivityResult clears those rows once that screen returns with OK or CANCELED.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;

public class BobCardlessCash extends BaseActivity {

    /**
     * Static handles to the latest instance, set in onCreate; updateBalance posts its UI work
     * through this activity.
     */
    public static Activity activity;
    Bundle extras = null;
    public static Context context;
    TextView titleView, balanceLabel, balanceView;
    EditText amountField,remarksField;
    Button proceedButton,cancelButton;
    MaterialBetterSpinner accountSpinner;
    /**
     * Available balance from the last getAccountBalance reply, formatted for display, or empty
     * when the reply had no AvailBal.
     */
    String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_cardlesscash);
        try{
            activity = this;
            context = this;
            currentActivity=this;

            extras= getIntent().getExtras();
            titleView=findViewById(R.id.title);
            balanceLabel=findViewById(R.id.lblavlbalance);
            balanceView=findViewById(R.id.avlbalance);
            amountField=findViewById(R.id.amount);
            remarksField=findViewById(R.id.remarks);
            setupInputField(remarksField);
            accountSpinner=findViewById(R.id.fromaccntSpinner);
            proceedButton=findViewById(R.id.proceed);
            cancelButton=findViewById(R.id.cancel);

            TextView cardTitle=findViewById(R.id.cardtitle);
            cardTitle.setTypeface(AppConfig.bodyFont);
            titleView.setTypeface(AppConfig.titleFont);
            balanceLabel.setTypeface(AppConfig.bodyFont);
            amountField.setTypeface(AppConfig.bodyFont);
            remarksField.setTypeface(AppConfig.bodyFont);
            accountSpinner.setTypeface(AppConfig.bodyFont);
            ImageView infoImg=findViewById(R.id.cardinfo);
            infoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        CardInfoDialog dialog=new CardInfoDialog();
                        dialog.show(getFragmentManager(),"");

                }
            });

            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);
             int count=0;

                    // FRMAC holds the customer's source accounts; if it is missing or empty, no
                    // adapter is set and the spinner stays empty.
                    JSONArray accountList = (JSONArray) ((JSONObject)AppConfig.getOperativeAccounts()).get("FRMAC");
                    if(accountList!=null && accountList.size()>0){
                        // Only accounts of scheme type SBA, CAA or ODA are offered
                        for (Object account : accountList) {
                            // The first pass only counts eligible accounts so that the array can
                            // be sized exactly; the second pass fills it with the same test,
                            // reusing count as the write index.
                            HashMap<String, String> map = (JSONObject) account;
                            if(map.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                                    || map.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                                    ||  map.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))
                            { count++;}
                        }
                        String[] accArr = new String[count];
                        count=0;
                        for (Object account : accountList) {
                            HashMap<String, String> map = (JSONObject) account;
                            if(map.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA")
                                    || map.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA")
                                    ||   map.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))
                            {accArr[count]=map.get("AC_NO").toString();count++;}
                        }
                        ArrayAdapter<String>accountAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accArr );
                        accountSpinner.setAdapter(accountAdapter);

                        // The account is picked and validated at once only when exactly one
                        // account exists and it is eligible. For example, one SBA account is
                        // auto-selected, but one SBA account plus one ineligible account still
                        // requires a manual choice.
                        if(accountList.size() == 1 && accArr.length == 1)
                        {
                            accountSpinner.setText(accArr[0]);
                            // Each account choice starts the same validate-then-balance chain
                            // through handleResponse.
                            requestCardlessData("validateCLCOtpRequest");
                        }
                    }

            accountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    requestCardlessData("validateCLCOtpRequest");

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

                    submitTransfer();
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Keeps the balance in the field at once and posts the view update to the UI thread, so it can
     * be called from a thread other than the UI thread. A null reply, or one without AvailBal,
     * blanks the balance.
     */
    public void updateBalance(final JSONObject response) {
        Runnable runnable;
        if(response != null && response.containsKey("AvailBal")) {
            this.balance = (String)response.get("AvailBal");
            runnable = new Runnable() {
                public void run() {
                    // An empty balance skips formatAmount and shows as "NZD " with nothing after
                    // it.
                    if(!BobCardlessCash.this.balance.equalsIgnoreCase("")) {
                        BobCardlessCash.this.balance = BobCardlessCash.this.formatAmount(BobCardlessCash.this.balance);
                    }

                    BobCardlessCash.this.balanceView.setTypeface(AppConfig.bodyFont);
                    BobCardlessCash.this.balanceView.setText("NZD " + BobCardlessCash.this.balance);
                    // Focus moves to the amount only once a balance has arrived.
                    BobCardlessCash.this.amountField.requestFocus();

                }
            };
        } else {
            this.balance = "";
            runnable = new Runnable() {
                public void run() {
                    BobCardlessCash.this.balanceView.setText("");
                }
            };
        }

        activity.runOnUiThread(runnable);
    }

    /**
     * Checks run in a fixed order and the first failure wins: account chosen, amount entered, a
     * multiple of 100, at most 2000, covered by the balance, and then remarks. For example, 2500
     * passes the multiple test but fails with "Amount should not exceed 2000", while 150 fails
     * with the multiples message.
     */
    public void submitTransfer() {
        String msg;
        if (!this.validateSpinner(R.id.fromaccntSpinner, this.getResources().getString(R.string.lblcardlesscash_1)))
            return;
        if (!this.validateField(R.id.amount, this.getResources().getString(R.string.lblcardlesscash_3), Boolean.valueOf(true), 1))
            return;

        // The amount text is parsed as a double here, after validateField has accepted it.
        if(!isMultipleOf100(String.valueOf(amountField.getText())))
            msg="Entered amount should be in multiples of 100";
        else if(Double.parseDouble(String.valueOf(amountField.getText())) > 2000.00)
            msg="Amount should not exceed 2000";

        else if(!hasSufficientBalance(String.valueOf(this.balanceView.getText()), String.valueOf(this.amountField.getText())))
            msg="Insufficient balance";
        else {

        // Remarks are checked only after every amount rule passes. If they fail, this method
        // returns without its own alert.
        if (!this.validateField(R.id.remarks, this.getResources().getString(R.string.lblcardlesscash_4), Boolean.valueOf(false), 0))
            return;

            // confirmationDetails is shared with the confirmation screen, which reads it as KEY/DESC rows:
            // account, amount, remarks. It is cleared first so that rows left by an earlier screen
            // are not shown.
            AppConfig.confirmationDetails.clear();
            HashMap mapper = new HashMap();
            mapper.put("KEY", this.getResources().getString(R.string.lblcardlesscash_1));
            mapper.put("DESC", String.valueOf(this.accountSpinner.getText()).trim());
            AppConfig.confirmationDetails.add(mapper);
            mapper = new HashMap();
            mapper.put("KEY", this.getResources().getString(R.string.lblcardlesscash_3));
            mapper.put("DESC", String.valueOf(this.amountField.getText()));
            AppConfig.confirmationDetails.add(mapper);
            mapper = new HashMap();
            mapper.put("KEY", this.getResources().getString(R.string.lblcardlesscash_4));
            mapper.put("DESC", String.valueOf(this.remarksField.getText()));
            AppConfig.confirmationDetails.add(mapper);
            Intent intent = new Intent(activity, FundTrfConfirmation.class);
            intent.putExtra("TITLE", String.valueOf(this.titleView.getText()));
            intent.putExtra("TYPE", "CLCREQ");
            // Request code 2 matches the case handled in onActivityResult.
            startActivityForResult(intent, 2);
            return;
        }

        // Reached only when one of the amount checks set msg. The success path returns before this
        // point.
        showAlert(msg);
    }

    /**
     * Only getAccountBalance and validateCLCOtpRequest are forwarded to callService under the
     * getCustData service. Any other name does nothing.
     */
    public void requestCardlessData(String methodName) {
        if(methodName.equals("getAccountBalance") || methodName.equals("validateCLCOtpRequest")) {
            this.callService("getCustData", methodName);
        }

    }

    /**
     * The check is a floating-point remainder. For example, "1500" gives 1500 % 100 = 0.0 and
     * returns true, "150" gives 50.0 and "1500.5" gives 0.5, and both of those return false. Text
     * that is not a number makes parseDouble throw.
     */
    public boolean isMultipleOf100(String input) {
        boolean isMultipleOf100 = false;
        double inputVal=Double.parseDouble(input);
           Double val=inputVal % 100;
        if (val ==0.00)
        {
            isMultipleOf100=true;
        }
        return isMultipleOf100;
    }

    @Override
    public JSONObject buildRequest(String methodName, JSONObject methodParams) {
        // Both calls send the selected account number, but under different keys, ACC_NUM for the
        // balance call and ACNT_NO for validation. efields names that same key. Other method names
        // return methodParams unchanged.
        if(methodName.equalsIgnoreCase("getAccountBalance")) {
            methodParams.put("METHOD_NAME", methodName);
            methodParams.put("ACC_NUM", String.valueOf(this.accountSpinner.getText()));
            methodParams.put("efields", "ACC_NUM");
        }
        else if(methodName.equalsIgnoreCase("validateCLCOtpRequest")) {
            methodParams.put("METHOD_NAME", methodName);
            methodParams.put("ACNT_NO", String.valueOf(this.accountSpinner.getText()));
            methodParams.put("efields", "ACNT_NO");
        }

        return methodParams;
    }

    @Override
    public void handleResponse(String methodType, JSONObject response) {

        try {
            // This is cleared before any branch, so it is reset even when a branch returns early
            // or the method type is not recognised.
            requestInProgress = false;
            if (methodType.equals("getAccountBalance")){
                // On success, the balance is displayed. On error, an active session gets the
                // service's error message, and an ended one gets the session-expired prompt.
                if(!hasError()) {
                    updateBalance(response);
                    return;
                }
                if(AppConfig.sessionActive){
                    showAlert(getErrorMessage());
                    return;
                }
                showSessionExpired("Session Expired! Please LOGIN again");
            }
            else if (methodType.equals("validateCLCOtpRequest")){
                if(!hasError()) {
                    // The balance is fetched only after validation of the chosen account succeeds.
                    // A failed validation leaves the balance view unchanged.
                    requestCardlessData("getAccountBalance");
                    return;
                }
                if(AppConfig.sessionActive){
                    showAlert(getErrorMessage());
                    return;
                }
                showSessionExpired("Session Expired! Please LOGIN again");
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Points currentActivity back at this screen after the confirmation screen has held it.
        currentActivity=activity;
        switch (requestCode) {
            // RESULT_OK and RESULT_CANCELED both clear the shared rows, but only OK closes this
            // screen.
            case 2:

                if(resultCode == RESULT_OK) {
                    AppConfig.confirmationDetails.clear();
                    finish();
                }

                if(resultCode == RESULT_CANCELED) {
                    AppConfig.confirmationDetails.clear();
                }
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity=activity;
        // The session is checked on every return to this screen, including the return from the
        // confirmation screen.
        if(!isSessionValid())
            showSessionExpired("Session Expired! Please LOGIN again");
    }
}
