/*
 * Runs a rapid funds transfer screen that sends money from one of the customer's NZD debit
 * accounts to a beneficiary, showing a conversion rate and the converted amount. onCreate fills
 * the debit account list from AppConfig.getOperativeAccounts and sends the getRFIRateNZ request; a
 * successful rate response then loads the purpose codes. Each request goes through requestData to
 * callService("getCustData", name). buildRequest adds the parameters for each method name, and
 * handleResponse routes the result by the same name. Choosing a beneficiary opens
 * BeneficiarySelectList with request code 1, and its result fills the beneficiary fields. Proceed
 * validates the form, rebuilds AppConfig.confirmationDetails and opens FundTrfConfirmation with
 * request code 2; the static AppConfig fields carry data between these screens.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BobRapidFunds extends BaseActivity implements ServiceCallback, CompoundButton.OnCheckedChangeListener {
    //activity title
    TextView titleView;
    TextView avlBalanceLabel,avlBalanceView,conRateLabel,conRateView,conAmtLabel,conAmtView,rateCaption,rateCaptionB;
    EditText amountField,remarksField,beneNameField,beneAddrField,accNumField,confirmAccNumField,bankNameField,branchPlaceField,ifscField;
    MaterialBetterSpinner fromAccSpinner,accTypeSpinner,benefSpinner;
    TextInputLayout accNumLayout,confirmAccNumLayout;
    Button selectBenefButton;
    RelativeLayout detailLayout;
    EditText purposeCodeField;
    Button proceedButton,cancelButton;
    /**
     * Reused for the operative accounts, the RFIVAL, RFIDTL and purpose code lists; every method
     * reassigns it before reading, so nothing is carried from one use to the next.
     */
    JSONArray resultList;
    /**
     * Sent to the purpose code dialog as the ITEM_POSITION extra, converted to a string.
     */
    int itemPosition = 0;
    /**
     * Holds the debit account numbers first and later the beneficiary codes; the adapter built
     * from it shows whatever it holds at that moment.
     */
    String[] spinnerItems;
    Bundle extras = null;
    /**
     * Holds the raw AvailBal value until showAvailableBalance formats it; set to "" when the
     * response has no AvailBal.
     */
    String availBalance;
    /**
     * Taken from BENEF_FULL_VALUE in getRFIDtl and sent to the confirmation screen as BENEFVAL; it
     * stays "" if no such value ever arrives.
     */
    String benefValue = "";
    /**
     * Set only in populateSummary, to "SBA" for Savings and "CAA" for anything else, just before
     * it is sent as selectedACtype.
     */
    String selectedAccType = "";
    boolean pendingFlag = false;

    /**
     * Set to this activity in onCreate and copied back into BaseActivity.currentActivity in
     * onResume and onActivityResult, so that shared field points at this screen again whenever it
     * returns.
     */
    public static Activity currentActivity;
    public static Context appContext;
    /**
     * Filled by handleMenuAction from a "code|text" selection: the code goes into the summary and
     * the text into the purpose field.
     */
    String selectedPurposeCode = "";
    String selectedPurposeText = "";
    /**
     * Filled by the getRFIRateNZ response. exRateInr is shown in conRateView, which
     * AmountTextWatcher uses as the multiplier.
     */
    String exRateInr="",exRateNzd="";
    /**
     * Filled from the beneficiary selection result (request code 1).
     */
    String benefName = "",benefId = "",benefSerial = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_rapidfunds);
        // An exception at any step below skips the rest of the setup with no message, so listeners
        // registered after that point are never attached.
        try {
            currentActivity = this;
            appContext = this;
            BaseActivity.currentActivity = this;
            extras = getIntent().getExtras();

            titleView = (TextView) findViewById(R.id.title);
            accNumLayout=(TextInputLayout)findViewById(R.id.accNumLayout);
            confirmAccNumLayout=(TextInputLayout)findViewById(R.id.confirmaccNumEditLayout);
            confirmAccNumField=(EditText)findViewById(R.id.confirmaccNumEdit);
            accNumField = (EditText) findViewById(R.id.accNum);
            beneNameField = (EditText) findViewById(R.id.beneName);
            beneAddrField = (EditText) findViewById(R.id.beneAddr);
            bankNameField=(EditText) findViewById(R.id.benfBankName);
            branchPlaceField=(EditText) findViewById(R.id.benfBranchPlace);
            ifscField = (EditText) findViewById(R.id.ifsc);
            avlBalanceLabel = (TextView) findViewById(R.id.lblavlbalance);
            avlBalanceView = (TextView) findViewById(R.id.avlbalance);
            conRateLabel = (TextView) findViewById(R.id.lblconRate);
            conRateView = (TextView) findViewById(R.id.conRate);
            conAmtLabel = (TextView) findViewById(R.id.lblconAmt);
            conAmtView = (TextView) findViewById(R.id.conAmt);
            rateCaption = (TextView) findViewById(R.id.conRateA);
            rateCaptionB = (TextView) findViewById(R.id.conRateB);
            selectBenefButton = (Button) findViewById(R.id.selectBenefRFI);
            selectBenefButton.setTypeface(AppConfig.buttonFont);
            selectBenefButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The response opens the beneficiary selection screen, both on success and on
                    // an error with an active session. The fields are filled only when that screen
                    // returns with request code 1.
                    requestData("getRFIBeneficiary");
                }
            });
            amountField = (EditText) findViewById(R.id.amount);
            remarksField = (EditText) findViewById(R.id.remarks);
            setupInputField(remarksField);
            fromAccSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);
            accTypeSpinner = (MaterialBetterSpinner) findViewById(R.id.benAccountType);
            purposeCodeField = (EditText)findViewById(R.id.purposeCodeSpinner);
            // With no key listener the field cannot be typed into; the touch listener below is the
            // only way to set it.
            purposeCodeField.setKeyListener(null);
            purposeCodeField.setOnClickListener(null);

            purposeCodeField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only ACTION_UP opens the dialog and consumes the event. Other actions
                        // return false, so normal touch handling goes on for them.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            DialogFragment dialog = new PurposeCodeDialog();
                            // The extra is placed on this activity's own intent, not on dialog
                            // arguments.
                            getIntent().putExtra("ITEM_POSITION", String.valueOf(itemPosition));
                            dialog.show(getFragmentManager(), "");
                            return true;
                        }
                    }catch (Exception e){

                    }
                    return false;
                }
            });

            benefSpinner=(MaterialBetterSpinner)findViewById(R.id.selectBenef);
            benefSpinner.setFocusable(true);
            // Stays hidden until populateBeneficiarySpinner has codes to show.
            benefSpinner.setVisibility(View.GONE);
            detailLayout=(RelativeLayout)findViewById(R.id.detailLayout);
            proceedButton=(Button)findViewById(R.id.proceed);
            cancelButton=(Button)findViewById(R.id.cancel);

            resultList=(JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");

            if(resultList != null && resultList.size()>0){
                // Two passes over the same list. The first counts the eligible accounts so the
                // array can be sized exactly, and the second fills it. Example: SBA, TDA, CAA, ODA
                // gives i = 3 and an array of three account numbers, with TDA left out. An entry
                // with no SCHEME_TYPE throws, and the outer catch ends the setup.
                int i=0,j=0;
                // only savings, current and overdraft accounts can be debited
                for(Object element : resultList){
                    HashMap item = (JSONObject) element;

                    if(item.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))   {
                        i++;
                    }
                }
                spinnerItems = new String[i];

                for(Object element : resultList){
                    HashMap item = (JSONObject) element;

                    if(item.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || item.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA"))   {
                        spinnerItems[j]=item.get("AC_NO").toString();
                        j++;
                    }

                }
                // With no accounts the adapter is never set and the spinner stays empty.
                ArrayAdapter<String> fromAccAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,spinnerItems);
                fromAccSpinner.setAdapter(fromAccAdapter);


            }

            fromAccSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // The clicked position is ignored; buildRequest reads the account number from
                    // the spinner's text.
                    requestData("getAccountBalance");
                }
            });

            benefSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // buildRequest sends the chosen beneficiary code, trimmed, as RFI_BENF.
                    requestData("getRFIDtl");
                }
            });

            // These two labels are the only values populateSummary maps to SBA/CAA, and
            // onActivityResult writes them back from the ACCOUNTTYPE code.
            String[]accType={"Savings","Current"};
            ArrayAdapter<String> accTypeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,accType);
            accTypeSpinner.setAdapter(accTypeAdapter);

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

            titleView.setTypeface(AppConfig.titleFont);
            avlBalanceLabel.setTypeface(AppConfig.bodyFont);
            avlBalanceView.setTypeface(AppConfig.bodyFont);
            conAmtLabel.setTypeface(AppConfig.bodyFont);
            conAmtView.setTypeface(AppConfig.bodyFont);
            rateCaption.setTypeface(AppConfig.bodyFont);
            rateCaptionB.setTypeface(AppConfig.bodyFont);
            amountField.setTypeface(AppConfig.bodyFont);
            remarksField.setTypeface(AppConfig.bodyFont);
            fromAccSpinner.setTypeface(AppConfig.bodyFont);
            accTypeSpinner.setTypeface(AppConfig.bodyFont);
            benefSpinner.setTypeface(AppConfig.bodyFont);
            proceedButton.setTypeface(AppConfig.buttonFont);
            cancelButton.setTypeface(AppConfig.buttonFont);

            accNumField.setTypeface(AppConfig.bodyFont);
            confirmAccNumField.setTypeface(AppConfig.bodyFont);
            ifscField.setTypeface(AppConfig.bodyFont);
            beneNameField.setTypeface(AppConfig.bodyFont);
            beneAddrField.setTypeface(AppConfig.bodyFont);
            branchPlaceField.setTypeface(AppConfig.bodyFont);
            bankNameField.setTypeface(AppConfig.bodyFont);
            conRateLabel.setTypeface(AppConfig.bodyFont);
            conRateView.setTypeface(AppConfig.bodyFont);

            // Recalculates the converted amount on every change to the amount.
            amountField.addTextChangedListener(new AmountTextWatcher(amountField));

            // Sent at startup. A successful response also triggers loadPurposeCodes, so the
            // purpose list depends on the rate call succeeding.
            requestData("getRFIRateNZ");

        }catch (Exception e){

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity.currentActivity = currentActivity;

        // Code 1 is used both by openBeneficiarySelect and by the error branch of
        // getRFIBeneficiary, so both paths end here.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                String accNum = data.getStringExtra("ACC_NUM");
                String ifscCode = data.getStringExtra("IFSC");
                benefName = data.getStringExtra("NAME");
                benefId = data.getStringExtra("ID");
                benefSerial = data.getStringExtra("SL");
                // BANKNAME arrives as "bank|branch" or as the bank alone. The second part is used
                // only when BRANCHNAME is missing or is the literal text "null".
                String[] bankName = data.getStringExtra("BANKNAME").split("\\|");
                String accountType = data.getStringExtra("ACCOUNTTYPE");
                String addr = data.getStringExtra("BENEFADDRESS");
                beneNameField.setText(benefName);
                accNumField.setText(accNum);
                // The same number goes into both fields and the first field's layout is hidden.
                // The equality check in validateAndProceed therefore passes, and the user sees one
                // field labelled as the beneficiary account.
                confirmAccNumField.setText(accNum);
                accNumLayout.setVisibility(View.GONE);
                confirmAccNumLayout.setHint("Beneficiary Account Number");
                ifscField.setText(ifscCode);
                bankNameField.setText(bankName[0]);

                // Example: BANKNAME "X|Y" with BRANCHNAME "null" gives bank X and branch Y.
                // BANKNAME "X" with no BRANCHNAME gives bank X and an empty branch.
                if(data.getStringExtra("BRANCHNAME") !=null && !data.getStringExtra("BRANCHNAME").equalsIgnoreCase("null")){
                    branchPlaceField.setText(data.getStringExtra("BRANCHNAME"));
                }else{
                    branchPlaceField.setText((bankName.length > 1) ? bankName[1] : "");
                }

                // "10" becomes Savings; any other code, including "", becomes Current. ACCOUNTTYPE
                // must be present, or equalsIgnoreCase throws.
                accTypeSpinner.setText((accountType.equalsIgnoreCase("10"))?"Savings":"Current");
                beneAddrField.setText(addr);

                amountField.requestFocus();

            }
        }else if(requestCode == 2){
            // On OK the summary is cleared and this screen closes after the confirmation flow. The
            // separate RESULT_CANCELED check only clears the summary, and validateAndProceed
            // rebuilds it on the next attempt.
            if(resultCode == RESULT_OK){
                AppConfig.confirmationDetails.clear();
                finish();
            }if(resultCode == RESULT_CANCELED){
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    /**
     * Handles the getAccountBalance result. Every view change is posted with runOnUiThread, and a
     * response with no AvailBal clears the shown balance.
     */
    public void showAvailableBalance(final JSONObject result){

        if(result != null && result.containsKey("AvailBal")){
            availBalance=(String)result.get("AvailBal");
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty balance skips formatAmount and shows as "NZD " with no amount.
                    if (!availBalance.equalsIgnoreCase("")) {
                        availBalance = formatAmount(availBalance);
                    }
                    avlBalanceView.setTypeface(AppConfig.bodyFont);
                    avlBalanceView.setText("NZD "+availBalance);

                    // Moves focus to the beneficiary spinner once a debit account has a balance.
                    benefSpinner.requestFocus();
                }
            });


        }else{
            availBalance="";
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avlBalanceView.setText("");
                }
            });

        }

    }

    /**
     * Reads the response stored in AppConfig.rfiDetails by the getRFIDtl result. Only the first entry is used,
     * and an empty list raises an alert instead of showing details.
     */
    public void showBeneficiaryDetails(){
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the value stored in AppConfig by handleResponse just before this runnable
                // was posted.
                JSONObject outResult = (JSONObject) AppConfig.getRfiDetails();
                resultList=(JSONArray) outResult.get("RFIDTL");
                if (resultList != null && resultList.size() > 0) {
                    // only the first entry is shown
                    for (Object element : resultList) {
                        HashMap item = (JSONObject) element;
                        if(item.containsKey("NAME"))beneNameField.setText((item.get("NAME")).toString().trim());
                        if(item.containsKey("NAME"))beneAddrField.setText((item.get("NAME")).toString().trim());
                        if(item.containsKey("NAME"))bankNameField.setText((item.get("NAME")).toString().trim());
                        if(item.containsKey("NAME"))branchPlaceField.setText((item.get("NAME")).toString().trim());
                        if(item.containsKey("BENEFACNUM"))accNumField.setText((item.get("BENEFACNUM")).toString().trim());
                        confirmAccNumField.setText((item.get("BENEFACNUM")).toString().trim());
                        if(item.containsKey("IFSC"))ifscField.setText((item.get("IFSC")).toString().trim());
                        // A CONVERSIONRATE here replaces the rate shown from getRFIRateNZ, and the
                        // watcher uses whichever value conRateView holds.
                        if(item.containsKey("CONVERSIONRATE"))conRateView.setText((item.get("CONVERSIONRATE")).toString().trim());
                        // Changes only when the key is present; otherwise the value from an
                        // earlier beneficiary stays.
                        if(item.containsKey("BENEF_FULL_VALUE"))benefValue = item.get("BENEF_FULL_VALUE").toString();
                        break;
                    }

                    // Shown only when at least one entry arrived; the error branch in
                    // handleResponse hides it again.
                    detailLayout.setVisibility(View.VISIBLE);
                }else{
                    showAlert("No Beneficiary linked to this account.");
                }
            }
        });

    }



    @Override
    public JSONObject buildRequest(String methodName, JSONObject input) {
        // Adds keys to the passed object and returns that same object. A method name not listed
        // below gets it back unchanged.
        JSONObject inPut = input;

        if(methodName.equalsIgnoreCase("getAccountBalance")){
            inPut.put("METHOD_NAME",methodName);
            // The spinner's text is the chosen account number, or "" if none has been picked. The
            // balance request sends it as ACC_NUM and names ACC_NUM in efields, whereas getRFIVal
            // and getRFIDtl send it as AC_NUM.
            inPut.put("ACC_NUM", String.valueOf(fromAccSpinner.getText()));
            inPut.put("efields","ACC_NUM");
        } else if(methodName.equalsIgnoreCase("getRFIVal")){
            inPut.put("METHOD_NAME",methodName);
            inPut.put("AC_NUM", String.valueOf(fromAccSpinner.getText()));
        }else if(methodName.equalsIgnoreCase("getRFIDtl")){
            inPut.put("METHOD_NAME",methodName);
            inPut.put("AC_NUM", String.valueOf(fromAccSpinner.getText()));
            inPut.put("RFI_BENF", String.valueOf(benefSpinner.getText()).trim());
        }else if(methodName.equalsIgnoreCase("getRFIRateNZ")){
            inPut.put("METHOD_NAME",methodName);
            // The rate request only needs the customer id, so it can go out before any account is
            // chosen.
            inPut.put("CUST_ID", AppConfig.customerId);
        }else if(methodName.equalsIgnoreCase("getRFIBeneficiary")){
            inPut.put("METHOD_NAME",methodName);
            inPut.put("CUST_ID", AppConfig.customerId);
            inPut.put("efields","CUST_ID");
        }
        return inPut;
    }

    /**
     * Reads the response stored in AppConfig.rfiValues. Showing a new beneficiary list hides the detail block,
     * so details from an earlier choice are not left on screen.
     */
    public void populateBeneficiarySpinner(){
        resultList=(JSONArray) ((JSONObject) AppConfig.getRfiValues()).get("RFIVAL");

        if(resultList != null && resultList.size()>0){
            // The array has one slot per RFIVAL entry, each holding its trimmed BENEF_CODE. An
            // entry with no BENEF_CODE throws.
            spinnerItems=new String[resultList.size()];
            int i=0;
            for(Object element : resultList){
                HashMap item = (JSONObject) element;
                spinnerItems[i]=item.get("BENEF_CODE").toString().trim();
                i++;
            }

            ArrayAdapter<String> benefAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,spinnerItems);
            benefSpinner.setAdapter(benefAdapter);
            benefSpinner.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }else{
            showAlert("No Beneficiary linked to this account.");
        }
    }

    /**
     * The selection screen gets its data through AppConfig.beneficiaryList. Request code 1 routes its result to the
     * first branch of onActivityResult.
     */
    public void openBeneficiarySelect(final JSONObject output){
        AppConfig.setBeneficiaryList(output);
        Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
        intent.putExtra("TYPE","RFI");
        startActivityForResult(intent, 1);
    }


    @Override
    public void handleResponse(String methodName, final JSONObject output) {
        try {
            // Cleared before any branch runs, error branches included.
            requestInProgress = false;

            if (methodName.equals("getAccountBalance")) {
                if (!hasError()) {
                    showAvailableBalance(output);
                } else {
                    if (AppConfig.sessionActive) {
                        showAlert(getErrorMessage());
                    } else {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    }

                }

            } else if (methodName.equals("getRFIVal")) {
                if (!hasError()) {
                    // Stored before the runnable is posted, so populateBeneficiarySpinner reads
                    // this response.
                    AppConfig.setRfiValues(output);
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateBeneficiarySpinner();
                        }
                    });
                } else {

                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            benefSpinner.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.GONE);
                        }
                    });

                    if (AppConfig.sessionActive) {
                        showAlert(getErrorMessage());
                    } else {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    }
                }

            } else if (methodName.equals("getRFIDtl")) {
                if (!hasError()) {
                    AppConfig.setRfiDetails(output);
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBeneficiaryDetails();
                        }
                    });
                } else {

                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailLayout.setVisibility(View.GONE);
                        }
                    });

                    if (AppConfig.sessionActive) {
                        showAlert(getErrorMessage());
                    } else {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    }
                }

            } else if (methodName.equals("getRFIRateNZ")) {
                if (!hasError()) {
                    // A missing key throws here and the catch drops it: the rate stays empty and
                    // the purpose codes are not loaded.
                    exRateInr = output.get("EXRATEINR").toString();
                    exRateNzd = output.get("EXRATENZD").toString();

                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            conRateView.setText(exRateInr);
                            // Example: EXRATENZD "1" and EXRATEINR "50.25" show the caption "1 NZD
                            // = " beside 50.25.
                            rateCaption.setText(exRateNzd + " NZD = ");
                            // Purpose codes are refreshed only after a successful rate response;
                            // on a rate error AppConfig.purposeCodes keeps its earlier content.
                            loadPurposeCodes();
                        }
                    });
                } else {

                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailLayout.setVisibility(View.GONE);
                        }
                    });

                    if (AppConfig.sessionActive) {
                        showAlert(getErrorMessage());
                    } else {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    }
                }

            } else if (methodName.equals("getRFIBeneficiary")) {
                // AppConfig.beneficiaryList is cleared on every result so an error leaves no stale list. With an
                // active session the selection screen still opens after an error, but without
                // data.
                AppConfig.setBeneficiaryList(null);
                if (!hasError()) {
                    openBeneficiarySelect(output);
                } else {

                    if (AppConfig.sessionActive) {
                        // Same screen and request code as openBeneficiarySelect, but
                        // AppConfig.beneficiaryList was just set to null.
                        Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
                        intent.putExtra("TYPE", "RFI");
                        startActivityForResult(intent, 1);
                    } else {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    }
                }

            }
        }catch (Exception e){

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        compoundButton.getId();
    }

    /**
     * Fills the shared AppConfig.purposeCodes from the AppConfig.purposeCodeData response. The list is cleared first,
     * so a repeated rate call does not duplicate the codes.
     */
    public void loadPurposeCodes(){

        resultList = (JSONArray) ((JSONObject) AppConfig.getPurposeCodeData()).get("PURPOSECODELISTDTL");

        ArrayList<String> purposeCodeList = new ArrayList<String>();
        purposeCodeList.clear();
        AppConfig.purposeCodes.clear();

        if(resultList != null && resultList.size()>0) {
            for (Object element : resultList) {
                HashMap item = (JSONObject) element;
                // Codes are added in response order; an entry with no PURPOSECODELIST throws and
                // stops the loop.
                AppConfig.purposeCodes.add(item.get("PURPOSECODELIST").toString());
            }
        }

    }

    /**
     * Appends thirteen KEY/DESC rows to AppConfig.confirmationDetails in display order: label text
     * from resources and the current field value. The caller clears the list first. This method
     * also sets selectedAccType, so it must run before that value is put on the confirmation
     * intent.
     */
    public void populateSummary() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        String key1 = getResources().getString(R.string.lblbenefrapid_6);
        hashMap.put("KEY", key1);
        hashMap.put("DESC", String.valueOf(fromAccSpinner.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap);

        HashMap<String, String> hashMap1 = new HashMap<String, String>();
        String key2 = getResources().getString(R.string.lblbenefrapid_1);
        hashMap1.put("KEY", key2);
        hashMap1.put("DESC", String.valueOf(beneNameField.getText()));
        AppConfig.confirmationDetails.add(hashMap1);

        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        String key3 = getResources().getString(R.string.lblbenefrapid_18);
        hashMap2.put("KEY", key3);
        hashMap2.put("DESC", String.valueOf(beneAddrField.getText()));
        AppConfig.confirmationDetails.add(hashMap2);

        HashMap<String, String> hashMap3 = new HashMap<String, String>();
        String key4 = getResources().getString(R.string.lblbenefrapid_7);
        hashMap3.put("KEY", key4);
        hashMap3.put("DESC", String.valueOf(confirmAccNumField.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap3);

        HashMap<String, String> hashMap4 = new HashMap<String, String>();
        String key5 = getResources().getString(R.string.lblbenefrapid_19);
        hashMap4.put("KEY", key5);
        hashMap4.put("DESC", String.valueOf(accTypeSpinner.getText()).trim());
        // "Savings", in any case, maps to SBA; every other text, empty included, maps to CAA.
        selectedAccType = (accTypeSpinner.getText().toString().equalsIgnoreCase("Savings")) ? "SBA" : "CAA";
        AppConfig.confirmationDetails.add(hashMap4);

        HashMap<String, String> hashMap6 = new HashMap<String, String>();
        String key6 = getResources().getString(R.string.lblbenefrapid_20);
        hashMap6.put("KEY", key6);
        hashMap6.put("DESC", String.valueOf(bankNameField.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap6);

        HashMap<String, String> hashMap7 = new HashMap<String, String>();
        String key7 = getResources().getString(R.string.lblbenefrapid_21);
        hashMap7.put("KEY", key7);
        hashMap7.put("DESC", String.valueOf(branchPlaceField.getText()).trim());
        AppConfig.confirmationDetails.add(hashMap7);

        HashMap<String, String> hashMap8 = new HashMap<String, String>();
        String key8 = getResources().getString(R.string.lblbenefrapid_3);
        hashMap8.put("KEY", key8);
        hashMap8.put("DESC", String.valueOf(ifscField.getText()));
        AppConfig.confirmationDetails.add(hashMap8);

        HashMap<String, String> hashMap9 = new HashMap<String, String>();
        String key9 = getResources().getString(R.string.lblbenefrapid_5);
        hashMap9.put("KEY", key9);
        hashMap9.put("DESC", String.valueOf(conRateView.getText()));
        AppConfig.confirmationDetails.add(hashMap9);

        HashMap<String, String> hashMap10 = new HashMap<String, String>();
        String key10 = getResources().getString(R.string.lblbenefrapid_13);
        hashMap10.put("KEY", key10);
        // The converted amount from AmountTextWatcher; it is empty if no rate was shown.
        hashMap10.put("DESC", String.valueOf(conAmtView.getText()));
        AppConfig.confirmationDetails.add(hashMap10);

        HashMap<String, String> hashMap11 = new HashMap<String, String>();
        String key11 = getResources().getString(R.string.lblbenefrapid_16);
        hashMap11.put("KEY", key11);
        // The amount as typed, before conversion.
        hashMap11.put("DESC", String.valueOf(amountField.getText()));
        AppConfig.confirmationDetails.add(hashMap11);

        HashMap<String, String> hashMap12 = new HashMap<String, String>();
        String key12 = getResources().getString(R.string.lblbenefrapid_9);
        hashMap12.put("KEY", key12);
        hashMap12.put("DESC", String.valueOf(remarksField.getText()));
        AppConfig.confirmationDetails.add(hashMap12);


        // Under the purpose-code label this row carries the first part of the purpose selection
        // (selectedPurposeCode), not the text shown in the field.
        HashMap<String, String> hashMap13 = new HashMap<String, String>();
        String key13 = getResources().getString(R.string.lblbenefrapid_22);
        hashMap13.put("KEY", key13);
        hashMap13.put("DESC", selectedPurposeCode);
        AppConfig.confirmationDetails.add(hashMap13);

    }
    /**
     * Runs the checks in screen order and stops at the first failure, so only one message shows at
     * a time. The IFSC check passes 11 as its last argument, where most fields pass 1 and remarks
     * pass false with 0.
     */
    public void validateAndProceed(){
        if(!validateSpinner(R.id.fromaccntSpinner,getResources().getString(R.string.lblbenefrapid_10))){
            return;
        }
        if(!validateField(R.id.beneName,getResources().getString(R.string.lblbenefrapid_1),true,1)){
            return;
        }

        if(!validateField(R.id.beneAddr,getResources().getString(R.string.lblbenefrapid_18),true,1)){
            return;
        }

        if(!validateField(R.id.accNum,getResources().getString(R.string.lblbenefrapid_2),true,1)){
            return;
        }
        if(!validateField(R.id.confirmaccNumEdit,getResources().getString(R.string.lblbenefneft_17),true,1)){
            return;
        }

        // Exact comparison, sensitive to case and spaces; after a beneficiary selection both
        // fields hold the same value.
        if(!accNumField.getText().toString().equals(confirmAccNumField.getText().toString())){
            showAlertDialog("Account Number and Confirm Account Number need to be same");
            return;
        }
        if(!validateSpinner(R.id.benAccountType,getResources().getString(R.string.lblbenefrapid_19))){
            return;
        }
        if(!validateField(R.id.benfBankName,getResources().getString(R.string.lblbenefrapid_20),true,1)){
            return;
        }
        if(!validateField(R.id.benfBranchPlace,getResources().getString(R.string.lblbenefrapid_21),true,1)){
            return;
        }

        if(!validateField(R.id.ifsc,getResources().getString(R.string.lblbenefrapid_3),true,11)){
            return;
        }

        if(!validateField(R.id.purposeCodeSpinner,getResources().getString(R.string.lblbenefrapid_22),true,1)){
            return;
        }
        if(!validateField(R.id.amount,getResources().getString(R.string.lblbenefrapid_8),true,1)){
            return;
        }

        // Compares the shown balance text, including its "NZD " prefix, with the amount as typed,
        // before conversion.
        if(!hasSufficientBalance(String.valueOf(avlBalanceView.getText()),String.valueOf(amountField.getText()))){
            showAlert("Insufficient balance");
            return;
        }

        if(!validateField(R.id.remarks,getResources().getString(R.string.lblbenefrapid_9),false,0)){
            return;
        }

        // Cleared first so rows from an earlier attempt do not pile up before the new summary.
        AppConfig.confirmationDetails.clear();
        populateSummary();
        Intent intent=new Intent(currentActivity,FundTrfConfirmation.class);
        intent.putExtra("TITLE",String.valueOf(titleView.getText()));
        intent.putExtra("TYPE","RFITRFNZ");
        intent.putExtra("BENEFVAL", benefValue);
        intent.putExtra("selectedACtype", selectedAccType);
        // The result returns with request code 2 to the second branch of onActivityResult.
        startActivityForResult(intent,2);

    }

    public void requestData(String methodName){
        // Only these five names reach callService; any other name is ignored without a message.
        if(methodName.equals("getAccountBalance") || methodName.equals("getRFIVal") || methodName.equals("getRFIDtl")
                || methodName.equals("getRFIRateNZ") || methodName.equals("getRFIBeneficiary")){
            callService("getCustData", methodName);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        // Checked on every resume, including returns from the selection and confirmation screens.
        if(!isSessionValid()){
            showSessionExpired("Session Expired! Please LOGIN again");
        }

    }

    /**
     * selection is expected as "code|text". The code is kept for the summary and the text is
     * shown in the purpose field. A string without "|" throws on the second index.
     */
    @Override
    public void handleMenuAction(String action,String selection) {
        // Other actions are ignored.
        if (action.equalsIgnoreCase("SELECTED_ACC")) {
            String[] purpose = selection.split("\\|");
            selectedPurposeCode =  purpose[0];
            selectedPurposeText =  purpose[1];
            purposeCodeField.setText(selectedPurposeText);
        }
    }

    /**
     * A modal alert with only an OK button that cannot be dismissed by tapping outside;
     * styleDialog runs after show.
     */
    public void showAlertDialog(final String message){

        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BobRapidFunds.this);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    styleDialog(alert,true, false);
                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Keeps conAmtView equal to rate × amount. Example: rate 50.25 and amount 10 give 502.5, shown
     * as "502.5". Rate 2 and amount 1.234 give 2.468, shown as "2.47".
     */
    private class AmountTextWatcher implements TextWatcher {
        private View view;


        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.amount) {
                try {
                    // toString never returns null here, so the empty-rate check decides. With no
                    // rate the converted labels stay as they were.
                    if (conRateView.getText().toString() != null && !conRateView.getText().toString().equals("")) {
                        conAmtLabel.setVisibility(View.VISIBLE);
                        conAmtView.setVisibility(View.VISIBLE);
                        // "###.##" keeps at most two decimals, drops trailing zeros and adds no
                        // grouping, so 1234.50 shows as "1234.5".
                        DecimalFormat df = new DecimalFormat("###.##");

                        double rate = Double.valueOf(conRateView.getText().toString());
                        // An empty or partial amount such as "" or "." throws
                        // NumberFormatException. The catch drops it and leaves the last converted
                        // value on screen.
                        double amount = Double.valueOf(amountField.getText().toString());

                        double finalRate = rate * amount;

                        conAmtView.setText(String.valueOf(df.format(finalRate)));
                    }
                }catch (Exception e){

                }
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }

}
