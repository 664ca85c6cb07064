/*
 * Shows the stored details of one saved beneficiary as key/value rows in a list. onCreate reads
 * the ID and TRANSFER_TYPE extras. loadBeneficiaryDetails then scans the beneficiary list kept in
 * AppConfig for the entry that matches both, and builds rows in the static detailRows list that
 * the adapter displays. Which rows appear depends on the entry's BENMASTDTL_TRANSFER_TYPE code.
 * The screen makes no service calls: buildRequest returns null and handleResponse does nothing.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BeneficiaryDetails extends BaseActivity{

TextView titleView;

Bundle extras=null;

/**
 * Static, so rows outlive the activity instance. loadBeneficiaryDetails clears it first, so a
 * beneficiary with no matching entry shows no rows rather than the last one's.
 */
public static ArrayList<HashMap<String,String>> detailRows = new ArrayList<>();

String beneficiaryId="";
String transferType="";

public static Context context;
public static Activity activity;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.benef_dtls);
			try{		

		
				activity=this;
				context=this;
			
				extras = getIntent().getExtras();
		
				titleView = (TextView) findViewById(R.id.title);
				
				// Both extras are compared ignoring case with each entry's BENEFICIARY_ID and
				// BENMASTDTL_TRANSFER_TYPE. A missing extras bundle throws here, and the catch
				// leaves the list without an adapter.
				beneficiaryId=extras.getString("ID");

				transferType=extras.getString("TRANSFER_TYPE");
			
				// Runs before the adapter is set, so the adapter starts with the rows already
				// loaded.
				loadBeneficiaryDetails();
				

			
			final ListView benefdetail_datalist = (ListView) findViewById(android.R.id.list);

			 
		benefdetail_datalist.setAdapter(new BeneficiaryDetailsAdapter(activity,detailRows,activity));
		
			
			}
			catch(Exception e){
				
			}

}

/**
 * Any exception, such as an entry with no BENEFICIARY_ID or a list element that is not a
 * JSONObject, ends the scan through the catch. Rows added so far are kept.
 */
public void loadBeneficiaryDetails(){
	
	detailRows.clear();

	try{
	
	// AppConfig.beneficiaryList holds the last stored getAllBeneficiary response; if it is null or has no entries,
	// nothing is loaded.
	JSONObject user=(JSONObject)AppConfig.getBeneficiaryList();
					
	if (user!=null){

   JSONArray transfers=(JSONArray)user.get("BENEFICIARY_LIST");
					
	if(transfers!=null && transfers.size()>0){
		
		for(Object entry:transfers){

		HashMap<String, String> transfer = new HashMap<String, String>();

		transfer.clear();

		  JSONObject item=(JSONObject)entry;
		  
		  // Both ID and type must match. Each match clears detailRows again, so if several entries
		  // match, only the last one's rows remain.
		  if(item.get("BENEFICIARY_ID").toString().equalsIgnoreCase(beneficiaryId) && 
                item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase(transferType)){
		  
		  detailRows.clear();
		  
		  // Only the part before the first "@@@" is shown, so "Home@@@123" gives Home. An ID
		  // without "@@@" is shown whole.
		  String[] names=item.get("BENEFICIARY_ID").toString().split("@@@");

		   HashMap<String, String> nickName = new HashMap<String, String>();

		   nickName.put("KEY",  getResources().getString(R.string.lblbenefadd_1));
		   nickName.put("DESC", names[0]);
		   detailRows.add(nickName);

		    HashMap<String, String> name = new HashMap<String, String>();

		   name.put("KEY",  getResources().getString(R.string.lblbenefadd_2));
		   // Appending "" turns a missing key into the text "null" instead of throwing. The other
		   // DESC values do the same.
		   name.put("DESC", item.get("BENEFICIARY_NAME") + "");
		   detailRows.add(name);

		  // Last row of the matched transfer type, added after the branch below
		  HashMap<String, String> lastRow;
		  
		// Types 1, 10 and 7 show account and bank. The exact string 7 does not match 7M or 7A,
		// which have their own branches.
		if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("1") ||
		item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("10") ||
		item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7")){

			 HashMap<String, String> account = new HashMap<String, String>();

		    account.put("KEY",  getResources().getString(R.string.lblbenefadd_3));
		    account.put("DESC", item.get("BENEFICIARY_ACNT") + "");
		    detailRows.add(account);

            HashMap<String, String> bankName = new HashMap<String, String>();

		    bankName.put("KEY",  getResources().getString(R.string.lblbenefadd_6));
		    bankName.put("DESC", item.get("BANK_NAME") + "");
			detailRows.add(bankName);

			// Without BRANCH_NAME, the entry stops at four rows and the loop moves on. With it,
			// the branch becomes the closing row.
			if(!item.containsKey("BRANCH_NAME")){
				continue;
			}
				
				lastRow = new HashMap<String, String>();
				
				 lastRow.put("KEY",  getResources().getString(R.string.lblbenefadd_7));
				 lastRow.put("DESC", item.get("BRANCH_NAME") + "");
			
			}
		
		else
		if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("3")){

			 // Type 3 shows only the account number after the two name rows.
			 lastRow = new HashMap<String, String>();

		    lastRow.put("KEY",  getResources().getString(R.string.lblbenefadd_3));
		    lastRow.put("DESC", item.get("BENEFICIARY_ACNT") + "");

			}
			else if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7M")){

			 // One map variable is reused, but a new map is made before each add, so the rows stay
			 // separate.
			 HashMap<String, String> payee = new HashMap<String, String>();

		     payee.put("KEY",  getResources().getString(R.string.lblbenefadd_11));
		     payee.put("DESC", item.get("BENEFIARY_PAYEE_MMID_TYPE") + "");
		     detailRows.add(payee);

             payee = new HashMap<String, String>();

		     payee.put("KEY",  getResources().getString(R.string.lblbenefadd_8));
		     payee.put("DESC", item.get("BENEFIARY_PAYEE_MOB_NUM") + "");
		     detailRows.add(payee);

             lastRow = new HashMap<String, String>();

		     lastRow.put("KEY",  getResources().getString(R.string.lblbenefadd_9));
		     lastRow.put("DESC", item.get("BENEFIARY_PAYEE_MMID") + "");
		     
		}
			else if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7A")){

			 lastRow = new HashMap<String, String>();

		     lastRow.put("KEY",  getResources().getString(R.string.lblbenefadd_10));
		     lastRow.put("DESC", item.get("BENEFIARY_PAYEE_AADHAR_NUM") + "");
		     
		}

		else if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("8")){
            
			HashMap<String, String> operator = new HashMap<String, String>();
			
			operator.put("KEY",  getResources().getString(R.string.lblMobRecharge_5));
		    operator.put("DESC",  item.get("BENEFIARY_OPERATOR_ID") + "");
		    detailRows.add(operator);
			
			HashMap<String, String> circle = new HashMap<String, String>();
			
			circle.put("KEY",  getResources().getString(R.string.lblMobRecharge_6));
		    circle.put("DESC",  item.get("BENEFIARY_CIRCLE_ID") + "");
		    AppConfig.confirmationDetails.add(circle);
			detailRows.add(circle);
			     
			 lastRow = new HashMap<String, String>();

		     lastRow.put("KEY", getResources().getString(R.string.lblMobRecharge_3));
		     lastRow.put("DESC",  item.get("BENEFIARY_MOBILE_NUM") + "");
		     
		}
		else if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("9")){
			
			HashMap<String, String> operator = new HashMap<String, String>();
			
			operator.put("KEY",  getResources().getString(R.string.lbldth_3));
		    operator.put("DESC",  item.get("BENEFIARY_OPERATOR_ID") + "");
			detailRows.add(operator);

			lastRow = new HashMap<String, String>();

		     lastRow.put("KEY",  getResources().getString(R.string.lbldth_5));
		     lastRow.put("DESC",  item.get("BENEFIARY_SUBSCRIBER_ID") + "");
		     
		}else if(item.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("12")){
                    
					 HashMap<String, String> account = new HashMap<String, String>();

				    account.put("KEY", getResources().getString(R.string.lblbenefadd_3));
				    account.put("DESC", item.get("BENEFICIARY_ACNT") + "");
				    detailRows.add(account);

					 HashMap<String, String> accountType = new HashMap<String, String>();

				    accountType.put("KEY", getResources().getString(R.string.lblbenefadd_4));
				    // String.valueOf keeps a missing type from throwing. Code 10 shows Savings,
				    // and anything else, null included, shows Others.
				    accountType.put("DESC", (String.valueOf(item.get("BENEFIARY_ACCOUNT_TYPE")).equalsIgnoreCase("10") ? "Savings": "Others"));
				    detailRows.add(accountType);
					
					// Splits the pipe-joined bank and branch written when an RFI beneficiary is
					// added. A value with no pipe makes bankData[1] throw, and the catch ends
					// loading with the bank name as the last row.
					String[] bankData=String.valueOf(item.get("BANK_NAME")).split("\\|");  

                     HashMap<String, String> bankName = new HashMap<String, String>();
					 
				    bankName.put("KEY", getResources().getString(R.string.lblbenefadd_6));
				    bankName.put("DESC", bankData[0]);
				    detailRows.add(bankName);

                     HashMap<String, String> branchName = new HashMap<String, String>();
					 
				    branchName.put("KEY", getResources().getString(R.string.lblbenefadd_7));
				    branchName.put("DESC", bankData[1]);
				    detailRows.add(branchName);
                     
					 HashMap<String, String> ifsc = new HashMap<String, String>();

				    ifsc.put("KEY", getResources().getString(R.string.lblbenefadd_5));
				    ifsc.put("DESC", item.get("BENEFICIARY_IFSC") + "");
				    detailRows.add(ifsc);

					lastRow = new HashMap<String, String>();
					
					lastRow.put("KEY", getResources().getString(R.string.lblbenaddress));
					lastRow.put("DESC",  item.get("BENMASTDTL_ADDRESS1") + "");

			
		}
		else{
			continue;
		}
			 // Every branch that reaches this point has assigned lastRow, so it is appended once
			 // as the final row.
			 detailRows.add(lastRow);

		}
		}

		}
	}
	
	}
	catch(Exception e){
		
	}

}

@Override
public JSONObject buildRequest(String methodName,JSONObject request){
	
	return null;
	
}

@Override
public void handleResponse(String methodName,JSONObject response){
	
	
}


@Override
protected void onResume(){
	
	super.onResume();	

	// As on the confirmation screen, this registers the screen before the session check so an
	// expiry dialog appears on return.
	currentActivity=activity;
			
			if(!isSessionValid()){
		
				showSessionExpired("Session Expired! Please LOGIN again");
		
			}
}

}
