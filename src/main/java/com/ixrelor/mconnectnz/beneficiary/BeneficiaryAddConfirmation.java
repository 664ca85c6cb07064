/*
 * Collects an MPIN for a new beneficiary, then runs three service calls in sequence, each started
 * from handleResponse when the previous one succeeds. The proceed button opens the MPIN dialog.
 * Either the dialog's OK button or the text watcher, on the fourth digit, calls sendRequest, which
 * hands the method name to callService. buildRequest fills the JSON for each method from the TYPE
 * extra and from the shared AppConfig.confirmationDetails rows, so that list must be filled before
 * this screen opens and must stay unchanged until addTransferType is built. The last step stores
 * the refreshed beneficiary list in AppConfig.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONObject;

/**
 * Confirmation step for adding a beneficiary. It shows the rows in AppConfig.confirmationDetails and asks
 * for the MPIN, then chains validateBranchPin, addTransferType and getAllBeneficiary. It returns
 * -1 (RESULT_OK) after success and 0 (RESULT_CANCELED) on edit or back.
 */
public class BeneficiaryAddConfirmation extends BaseActivity{
TextView titleView;
EditText mpinField;
Button proceedButton, editButton;
Bundle extras=null;
androidx.appcompat.app.AlertDialog dialog;
/**
 * Compared ignoring case against TPARTY, NEFT, RFI, P2P, P2M, P2U, MOBILE and DTH, both when
 * building addTransferType and when choosing the success title. Any other value adds no
 * type-specific fields and leaves the title empty.
 */
String transferType="";
/**
 * Static references are set in onCreate, and onResume passes activity to currentActivity.
 */
public static Context context;
public static Activity activity;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.benef_add_confirm);
			// Any exception here is swallowed and the screen stays partly set up without the list
			// adapter. For example, a missing extras bundle or a null TITLE (toUpperCase on null)
			// does this.
			try{		

		
				activity=this;
				context=this;
			
				extras = getIntent().getExtras();
		
				titleView = (TextView) findViewById(R.id.title);
					
				titleView.setText(extras.getString("TITLE").toUpperCase());
				
				transferType=extras.getString("TYPE");
				
		proceedButton=(Button)findViewById(R.id.proceed);
		editButton=(Button)findViewById(R.id.edit);
		
		proceedButton.setTypeface(AppConfig.buttonFont);
		editButton.setTypeface(AppConfig.buttonFont);
		
		editButton.setOnClickListener(new View.OnClickListener() {	

           public void onClick(View v) {

            Intent intent = new Intent();
			
            // The finishing dialogs below return RESULT_OK instead.
            setResult(RESULT_CANCELED, intent);
			
        	finish();

          }

        });
		
        proceedButton.setOnClickListener(new View.OnClickListener() {	

           public void onClick(View v) {

			   // Nothing is sent yet. The request only starts from the MPIN dialog.
			   showMpinDialog();
          }

        });
		
		

		final ListView confirmationList = (ListView) findViewById(android.R.id.list);

			 
		// The adapter gets the shared list itself, which holds the same rows that buildRequest
		// later reads by position.
		confirmationList.setAdapter(new KeyValueAdapter(activity,
		AppConfig.confirmationDetails,activity));

			
			}
			catch(Exception e){
				
			}

}



@Override
public JSONObject buildRequest(String methodName,JSONObject request){
	
		    // A method name other than the three handled here gets the request back unchanged.
		    if(methodName.equalsIgnoreCase("validateBranchPin")){
			
         // The MPIN is double-hashed with the customer ID and salt, then combined with the MPIN nonce,
         // and only this hash goes into the request. The + "" turns the Editable into a String.
         String hashed_mpin =(HashUtils.hashConcatenated(HashUtils.doubleHash(mpinField.getText() + "", 
			AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt));

            request.put("METHOD_NAME", methodName);
		
            request.put("HASHED_TPINPWD", hashed_mpin);
			
		}
		else{
			
		if(methodName.equals("addTransferType")){
			
		
			
							request.put("METHOD_NAME", methodName);

             request.put("CUST_ID", AppConfig.customerId);
			 
			 // Values are read by row position in confirmationDetails, so each transfer type needs its
			 // rows in the order used below. A shorter list throws IndexOutOfBoundsException. Row
			 // 1 supplies both BEN_NAME and ACCOUNT_NAME.
			 request.put("BEN_CODE", AppConfig.confirmationDetails.get(0).get("DESC"));
			 request.put("BEN_NAME", AppConfig.confirmationDetails.get(1).get("DESC"));
			 request.put("ACCOUNT_NAME", AppConfig.confirmationDetails.get(1).get("DESC"));
			 
			 	
		// Each branch sets the TRANSFER_TYPE code for the server. For example, TPARTY sends 3,
		// with the account number taken from row 2.
		if(transferType.equalsIgnoreCase("TPARTY")){

             request.put("TRANSFER_TYPE", "3");
			 
			request.put("ACCOUNT_NUMBER", AppConfig.confirmationDetails.get(2).get("DESC"));
		
		}
		else if(transferType.equalsIgnoreCase("NEFT")){

             // ACCOUNT_TYPE and IFSC are sent empty. Rows 3 to 5 give the two address lines and
             // the bank name.
             request.put("TRANSFER_TYPE", "10");
			 
			 request.put("ACCOUNT_NUMBER", AppConfig.confirmationDetails.get(2).get("DESC"));
			 
			 request.put("ACCOUNT_TYPE", "");
			 
			 request.put("IFSC", "");

			
			 request.put("ADDRESS1", AppConfig.confirmationDetails.get(3).get("DESC"));
			 
			 request.put("ADDRESS2", AppConfig.confirmationDetails.get(4).get("DESC"));
			 
			 request.put("BANK_NAME", AppConfig.confirmationDetails.get(5).get("DESC"));
			
			}
			else if(transferType.equalsIgnoreCase("RFI")){

             // RFI uses its own row layout: address at 2, account at 3, type at 4, bank at 5,
             // branch at 6 and IFSC at 7. It therefore needs at least eight rows.
             request.put("TRANSFER_TYPE", "12");
			 
			 request.put("ACCOUNT_NUMBER", AppConfig.confirmationDetails.get(3).get("DESC"));
			 
			 request.put("ACCOUNT_TYPE", AppConfig.confirmationDetails.get(4).get("DESC"));
			 
			 request.put("IFSC", AppConfig.confirmationDetails.get(7).get("DESC"));
			 
			 request.put("ADDRESS1", AppConfig.confirmationDetails.get(2).get("DESC"));

			
			 // Bank and branch are joined with a pipe. For example, rows 5 "Bank A" and 6 "Branch
			 // B" give "Bank A|Branch B". BeneficiaryDetails splits BANK_NAME on that pipe for
			 // type 12 to show the two values apart.
			 request.put("BANK_NAME", AppConfig.confirmationDetails.get(5).get("DESC")+"|"+AppConfig.confirmationDetails.get(6).get("DESC"));
			 
			 request.put("BRANCH_NAME", AppConfig.confirmationDetails.get(6).get("DESC"));
			}
else if(transferType.equalsIgnoreCase("P2P") || transferType.equalsIgnoreCase("P2M")){

             // P2P and P2M share code 7M, and only MMID_TYPE tells them apart.
             request.put("TRANSFER_TYPE", "7M");
			 
			 request.put("MOB_NUM", AppConfig.confirmationDetails.get(2).get("DESC"));
			 
			 request.put("MMID", AppConfig.confirmationDetails.get(3).get("DESC"));
			 
			 request.put("MMID_TYPE", transferType.equalsIgnoreCase("P2P") ? "PERSON" : "MERCHANT");

			
			}
			else if(transferType.equalsIgnoreCase("P2U")){

           // P2U sends code 7A, with row 2 as the number.
           request.put("TRANSFER_TYPE", "7A");
			 
			 request.put("AADHAR_NUM", AppConfig.confirmationDetails.get(2).get("DESC"));

			
			}
else if(transferType.equalsIgnoreCase("MOBILE")){

             request.put("TRANSFER_TYPE", "8");
			 
			 request.put("ACCOUNT_NUMBER", AppConfig.confirmationDetails.get(2).get("DESC"));
			 
			 request.put("ACCOUNT_TYPE", AppConfig.confirmationDetails.get(3).get("DESC"));

			
			 request.put("MOB_NUM", AppConfig.confirmationDetails.get(4).get("DESC"));


			
			}
else if(transferType.equalsIgnoreCase("DTH")){

             request.put("TRANSFER_TYPE", "9");
			 
			 request.put("ACCOUNT_NUMBER", AppConfig.confirmationDetails.get(2).get("DESC"));
			 
			 request.put("AADHAR_NUM", AppConfig.confirmationDetails.get(3).get("DESC"));

			
			}

			// Added to every addTransferType request, whatever the transfer type.
			request.put("efields", "CUST_ID");
		}
		else if(methodName.equalsIgnoreCase("getAllBeneficiary")){

             request.put("METHOD_NAME", methodName);

             request.put("CUST_ID", AppConfig.customerId);

             request.put("efields", "CUST_ID");

		}
		

	}	

	return request;
	
}

@Override
public void handleResponse(String methodName,JSONObject response){
	
	try{			
		
			// Reset before any branch, so the flag is cleared for every response, failures
			// included.
			requestInProgress=false;
			
			
			// Each success triggers the next call, in the order validateBranchPin,
			// addTransferType, getAllBeneficiary. A failure stops the chain with a dialog and no
			// further call.
			if(methodName.equals("validateBranchPin")){
				
				if(hasError()){

				 // When AppConfig.sessionActive is false, every error is reported as an expired session.
				 if(!AppConfig.sessionActive){
				
	              showSessionExpired("Session Expired! Please LOGIN again");
					
				  }
				 else{
					// Only the MPIN check can close the screen on an error. An addTransferType
					// error below only shows an alert, which leaves the screen open to retry with
					// a new MPIN.
					if(shouldFinishOnError())	 {
						
						showErrorAndFinish(getErrorMessage());
					}
					else{
	                
					 showAlert(getErrorMessage()); 
					}
				 
			     }	
				 
               }
               else{
			   
               sendRequest("addTransferType");
			   
			   }				   
	

			}
			else{
				
			if(methodName.equals("addTransferType")){
				
				if(hasError()){

				 if(!AppConfig.sessionActive){
				
	              showSessionExpired("Session Expired! Please LOGIN again");
					
				  }
				 else{
					 
					 showAlert(getErrorMessage());
				 
			     }	
				 
               }
               else{
			   
               sendRequest("getAllBeneficiary");
			   
			   }
			   
       			
			
			}
			else if(methodName.equals("getAllBeneficiary")){

               // A failed refresh still falls through to the success message, because the add has
               // already succeeded. AppConfig.beneficiaryList is then left as it was.
               if(hasError()){

				 if(!AppConfig.sessionActive){
				
	                showSessionExpired("Session Expired! Please LOGIN again");
					
				  }

			   }
			   else{

			   // BeneficiaryDetails reads this back through AppConfig.getBeneficiaryList.
			   AppConfig.setBeneficiaryList(response);

			   }
			   
		     // The dialog title comes from transferType. For example, NEFT gives "Interbank Fund
		     // Transfer".
		     String title = "";

		if(transferType.equalsIgnoreCase("TPARTY")){
			
			title="Third Party with bank";
		}
		
		else if(transferType.equalsIgnoreCase("NEFT")){

			 title="Interbank Fund Transfer";
		}

		else if(transferType.equalsIgnoreCase("RFI")){

			 title="Rapid Fund to India";
		}

			else if(transferType.equalsIgnoreCase("P2P")){
			
			 title="IMPS P2P";
			
			}
			else if(transferType.equalsIgnoreCase("P2M")){
			
			 title="IMPS P2M";
			
			}
			
			else if(transferType.equalsIgnoreCase("P2U")){
			
			title="IMPS P2U";
				
			}
			
			else if(transferType.equalsIgnoreCase("MOBILE")){

			   title="Mobile Recharge";
			 
			}
			
			else if(transferType.equalsIgnoreCase("DTH")){
            
			 title="DTH Recharge";
			
			}

			// The activity only finishes after the user taps OK in this dialog.
			showMessageAndFinish(title,"Beneficiary added successfully.");	

			}
	
	
}

	}
catch(Exception e){
	
	}



}

/**
 * Sends the MPIN check through the getCustData2 service and the two beneficiary calls through
 * getCustData, passing the method name along. Any other name sends nothing. The MPIN check is
 * matched ignoring case, the other two exactly.
 */
public void sendRequest(String requestFor){
	
	
	if(requestFor.equalsIgnoreCase("validateBranchPin")){
		
	  callService("getCustData2",requestFor);
	
	}
	
	else
	if(requestFor.equals("addTransferType") || 
	requestFor.equals("getAllBeneficiary")){
	
    callService("getCustData",requestFor);
	
	}

}


// Submits the MPIN automatically once four digits have been entered.
private class MpinTextWatcher implements TextWatcher {

private View view;

    private MpinTextWatcher(View view) {

         this.view = view;

    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		
		
        // The switch checks the watched view's id, so the watcher only acts when it is attached to
        // the MPIN field.
        switch(view.getId()) {

         case R.id.mpin:	
		
        // Fires when the text is exactly four characters long, so typing 1, 2, 3, 4 sends on the
        // fourth digit. The dialog is dismissed right after, so its OK button cannot send a second
        // request.
        if(mpinField.getText().toString().length()==4){
					
					sendRequest("validateBranchPin");
					
			        dialog.dismiss();
                 }				   

        break;
                
        }
		
		}

    @Override
    public void afterTextChanged(Editable s) {

    }

}

@Override
public void onBackPressed() {
  super.onBackPressed();
  setResult(RESULT_CANCELED, new Intent());
  finish();
}


/**
 * Posted with runOnUiThread so it can be called from handleResponse. The dialog is non-cancelable,
 * so back cannot close it and OK is the only way out.
 */
public void showMessageAndFinish(final String titleMSG,final String message) {
	       
			   try{
				   
				   
           runOnUiThread(new Runnable() {

                     public void run() {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                        BeneficiaryAddConfirmation.this);
                builder.setTitle(titleMSG);

                builder.setMessage(message);
                builder.setCancelable(false);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {

							Intent intent = new Intent();
			
             				setResult(RESULT_OK, intent);
							
                	        finish();
                            


                    }

                });

					
		    androidx.appcompat.app.AlertDialog alert=builder.create();
			
            alert.show();
            styleDialog(alert, true,false);
					
				
                 }

                });

				}
				catch(Exception e){
					
				}				
    }    

/**
 * Works like showMessageAndFinish but uses the app name as its title. It is used when the MPIN
 * check fails and shouldFinishOnError is true.
 */
public void showErrorAndFinish(final String message) {
	       
			   try{
				   
				   
           runOnUiThread(new Runnable() {

                     public void run() {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                        BeneficiaryAddConfirmation.this);
                builder.setTitle(getResources().getString(R.string.app_name));

                builder.setMessage(message);
                builder.setCancelable(false);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {

							Intent intent = new Intent();
			
             				setResult(RESULT_OK, intent);
							
                	        finish();
                            


                    }

                });

					
		    androidx.appcompat.app.AlertDialog alert=builder.create();
			
            alert.show();
            styleDialog(alert, true,false);
					
				
                 }

                });

				}
				catch(Exception e){
					
				}				
    }    

/**
 * Builds a new dialog on each tap and rebinds mpinField to its EditText, so buildRequest always
 * hashes the latest dialog's text. OK sends whatever was typed, even fewer than four digits.
 * Cancel only closes the dialog.
 */
public void showMpinDialog(){

   
   	androidx.appcompat.app.AlertDialog.Builder builder= new androidx.appcompat.app.AlertDialog.Builder(this);

		LayoutInflater inflater=this.getLayoutInflater();

		View dialogView=inflater.inflate(R.layout.mpin_dialog, null);

        builder.setView(dialogView);

    
	
	 TextView mpinLabel=(TextView)dialogView.findViewById(R.id.lblmpin);

    
	 mpinField=(EditText)dialogView.findViewById(R.id.mpin);
  
	 


            mpinLabel.setTypeface(AppConfig.bodyFont);

            mpinField.setTypeface(AppConfig.bodyFont);

      
			mpinField.addTextChangedListener(new MpinTextWatcher(mpinField));

		    builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener(){

		    public void onClick(DialogInterface dialog, int which) {

           sendRequest("validateBranchPin");

            }

        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), 
                
                new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {



            }

        });
        
     

		 // Kept in a field so the text watcher can dismiss it after sending.
		 dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.show();

		styleDialog(dialog, true,true);
}

@Override
protected void onResume(){
	
	super.onResume();

	// Registers this screen as currentActivity before the session check, so the expiry dialog
	// appears here on return.
	currentActivity=activity;
			
			if(!isSessionValid()){
		
				showSessionExpired("Session Expired! Please LOGIN again");
		
			}
}

}
