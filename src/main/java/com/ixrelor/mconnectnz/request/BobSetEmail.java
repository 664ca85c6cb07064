/*
 * Collects a new email address for the customer and passes it to a confirmation screen. initViews
 * fills the read-only customer id and name from AppConfig and the current address from the
 * EMAIL_ID extra. submitEmail validates the new address, and openEmailConfirmation rebuilds the
 * shared AppConfig.confirmationDetails rows and starts FundTrfConfirmation with type EMAILUPDT.
 * onActivityResult clears those rows again and closes this screen on success.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class BobSetEmail extends BaseActivity {

    EditText customerIdInput,customerNameInput,existingEmailInput,newEmailInput;
    TextView title;
    Button proceedButton,cancelButton;
    /**
     * Set in onCreate and used as the Intent context in openEmailConfirmation.
     */
    public static Activity activity;
    String emailAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_set_email);
        activity=this;
        // If any step in initViews throws, the alert is shown and the button listeners set at its
        // end stay unset.
        try{
            initViews();

        }catch (Exception e){
            showAlert("Error! cannot proceed");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks identity first: if a newer instance has already set activity, destroying this
        // older one must not clear it.
        if (activity == this) {
            activity = null;
        }
    }

    private void initViews() {
        title = findViewById(R.id.title);
        customerIdInput = findViewById(R.id.customerID);
        customerNameInput = findViewById(R.id.customerName);
        existingEmailInput = findViewById(R.id.existingemailID);
        newEmailInput = findViewById(R.id.newemailID);

        proceedButton = findViewById(R.id.proceed);
        cancelButton = findViewById(R.id.cancel);

        customerIdInput.setText(AppConfig.customerId);
        customerNameInput.setText(AppConfig.customerName);

        title.setTypeface(AppConfig.titleFont);
        proceedButton.setTypeface(AppConfig.buttonFont);
        cancelButton.setTypeface(AppConfig.buttonFont);

        customerIdInput.setTypeface(AppConfig.bodyFont);
        customerNameInput.setTypeface(AppConfig.bodyFont);
        existingEmailInput.setTypeface(AppConfig.bodyFont);

        // Null key listeners make these three fields read-only; only the new email field can be
        // edited.
        customerIdInput.setKeyListener(null);
        customerNameInput.setKeyListener(null);
        existingEmailInput.setKeyListener(null);

        // An absent extra leaves emailAddress null.
        emailAddress = getIntent().getStringExtra("EMAIL_ID");
        existingEmailInput.setText(emailAddress);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEmail();
            }
        });
    }

    /**
     * TextUtils.isEmpty accepts null, so a null or empty target returns false before the pattern
     * is tried.
     */
    private static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void submitEmail(){
        if(newEmailInput.getText().toString().equalsIgnoreCase("")){
            showAlert("Please enter new email ID");
        }else if(!isValidEmail(newEmailInput.getText().toString())){
            showAlert("Please enter valid Email ID");
        }else if(existingEmailInput.getText().toString().equalsIgnoreCase(newEmailInput.getText().toString())){
            showAlert("Old email id and new email id cannot be same");
        }else{
            openEmailConfirmation();

        }
    }

    private void openEmailConfirmation(){
        // Cleared first because the rows below are only appended, in order: customer id, name, old
        // email, new email.
        AppConfig.confirmationDetails.clear();
        HashMap<String,String> customerIdRow = new HashMap<>();
        customerIdRow.put("KEY",getResources().getString(R.string.lblemailupdation1));
        customerIdRow.put("DESC",String.valueOf(customerIdInput.getText()));
        AppConfig.confirmationDetails.add(customerIdRow);
        HashMap<String,String> customerNameRow= new HashMap<String,String>();
        customerNameRow.put("KEY",getResources().getString(R.string.lblemailupdation2));
        customerNameRow.put("DESC",customerNameInput.getText().toString());
        AppConfig.confirmationDetails.add(customerNameRow);
        HashMap<String,String> oldEmailRow= new HashMap<String,String>();
        oldEmailRow.put("KEY",getResources().getString(R.string.lblemailupdation4));
        oldEmailRow.put("DESC",existingEmailInput.getText().toString());
        AppConfig.confirmationDetails.add(oldEmailRow);
        HashMap<String,String> newEmailRow = new HashMap<String,String>();
        newEmailRow.put("KEY",getResources().getString(R.string.lblemailupdation5));
        newEmailRow.put("DESC",newEmailInput.getText().toString());
        AppConfig.confirmationDetails.add(newEmailRow);

        Intent intent = new Intent(activity , FundTrfConfirmation.class);
        intent.putExtra("TYPE","EMAILUPDT");
        intent.putExtra("TITLE", title.getText().toString());
        intent.putExtra("CUSTOMER_ID", customerIdInput.getText().toString());
        intent.putExtra("OLD_EMAIL_ID",existingEmailInput.getText().toString());
        intent.putExtra("NEW_EMAIL_ID", newEmailInput.getText().toString());
        // Request code 16 is matched in onActivityResult.
        startActivityForResult(intent,16);
    }

    @Override
    public JSONObject buildRequest(String type, JSONObject map) {
        return map;
    }

    @Override
    public void handleResponse(String type, JSONObject map) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            // OK clears the rows and closes this screen. CANCELED only clears them, so a later
            // proceed rebuilds them. Other result codes leave the rows in place.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }
}
