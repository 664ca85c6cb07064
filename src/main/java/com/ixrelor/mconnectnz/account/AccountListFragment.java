package com.ixrelor.mconnectnz.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.AccountView;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists current accounts from the stored customer data. On a row action it requests account
 * details or a mini statement for the chosen account. The other tabs of BobAccount are this list
 * for their own account type.
 */
public class AccountListFragment extends AccountView {
	
    List<AccountInfo> accountList = new ArrayList<AccountInfo>();
    /**
     * Static, so it holds the view of the most recently created instance.
     */
    public static View rootView;
	public AccountInfo selectedAccount;
    
    /**
     * The account is selected before the action is checked, and buildRequest and handleResponse use
     * it for the resulting request. Actions other than "ACC_DETAILS" or "ACC_STMT" (ignoring
     * case), or null, send nothing.
     */
    public void onAccountAction(String paramString, int paramInt) {
        try {
	        this.selectedAccount = this.accountList.get(paramInt);
	        String str = null;
	        if (paramString != null && paramString.equalsIgnoreCase("ACC_DETAILS")) {
	          str = "getAccountDetails_INTL_ISO";
	        } else {
	          if (paramString == null || !paramString.equalsIgnoreCase("ACC_STMT"))
	            return;
	          str = "getMiniStatement";
	        }
	        requestService(str);
        }catch (Exception e){}
    }
  
    /**
     * Only the two service names above lead to a call; anything else is ignored.
     */
    public void requestService(String paramString) {
        if (paramString.equals("getAccountDetails_INTL_ISO") || paramString.equals("getMiniStatement"))
          callService("getCustData", paramString);
    }
    
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        rootView = paramLayoutInflater.inflate(R.layout.account_main, paramViewGroup,false);
        try {
	        currentActivity = getActivity();
	        // Cleared first so re-creating the view does not duplicate accounts.
	        this.accountList.clear();
	        for (Iterator iterator = ((JSONArray) ((JSONObject) AppConfig.getCustomerDetails()).get("ACCOUNTS")).iterator(); iterator.hasNext(); ) { JSONObject localResponseMap = (JSONObject)iterator.next();
	        // Only accounts of this tab's type (listsType) are listed; one without AC_TYPE is in
	        // no tab, as in BobAccount.
	        if (localResponseMap.containsKey("AC_TYPE") && listsType(localResponseMap.get("AC_TYPE").toString())) {
	        	AccountInfo localAccountRecord = new AccountInfo();
	            localAccountRecord.setType(localResponseMap.get("AC_TYPE").toString());
	            if (localResponseMap.containsKey("AVL_BAL"))
	            localAccountRecord.setAvlBalance(localResponseMap.get("AVL_BAL").toString());
	            if (localResponseMap.containsKey("CustId"))
		        localAccountRecord.setCustId(localResponseMap.get("CustId").toString());
	            if (localResponseMap.containsKey("AC_BRN"))
	            localAccountRecord.setBranch(localResponseMap.get("AC_BRN").toString());
	            if (localResponseMap.containsKey("AC_NO_FORMATTED"))
	            	localAccountRecord.setFormattedNumber(localResponseMap.get("AC_NO_FORMATTED").toString());
	            if (localResponseMap.containsKey("AC_NO"))
	            localAccountRecord.setNumber(localResponseMap.get("AC_NO").toString());
	            if (localResponseMap.containsKey("AC_NAME"))
	            localAccountRecord.setName(localResponseMap.get("AC_NAME").toString());
	            if (localResponseMap.containsKey("LastTxnAmt"))
	            localAccountRecord.setLastTxnAmount(localResponseMap.get("LastTxnAmt").toString());
	            if (localResponseMap.containsKey("LastTxnDate"))
	            localAccountRecord.setLastTxnDate(localResponseMap.get("LastTxnDate").toString());
	           // Currency code defaults to an empty string, so it is never null; other absent
	           // fields stay null.
	           localAccountRecord.setCurrencyCode(localResponseMap.containsKey("ACC_CUR_CODE") ? localResponseMap.get("ACC_CUR_CODE").toString() : "");
	           this.accountList.add(localAccountRecord);
	        }
	        }
	        ((ListView)rootView.findViewById(android.R.id.list)).setAdapter(new AccountListAdapter(getActivity(), this.accountList,
	        new AccountListAdapter.OnAccountActionListener() {
	            @Override
	            public void onItemAction(String reqID, int position) {
	            	AccountListFragment.this.onAccountAction(reqID, position);
	            }
	        }
	        ));
        }catch (Exception e){}
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        currentActivity = getActivity();
        // Only shows the message; the screen stays open.
        if (!isSessionValid()) {
        	showAlert("Session Expired! Please LOGIN again");
        }
    }

    @Override
    public JSONObject buildRequest(String paramString, JSONObject paramMap) {
        if (paramString.equalsIgnoreCase("getAccountDetails_INTL_ISO")) {
            paramMap.put("METHOD_NAME", paramString);
        } else {
            if (!paramString.equalsIgnoreCase("getMiniStatement"))
            return paramMap;
            paramMap.put("METHOD_NAME", paramString);
            paramMap.put("SERVICE_CODE", "ACMINSTMT");
        }
        paramMap.put("ACC_NUM", this.selectedAccount.getNumber());
        paramMap.put("efields", "ACC_NUM");
        return paramMap;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {
        String str = null;
        try {
            // Cleared first so every path below, including the early returns, leaves the fragment
            // not busy.
            BaseActivity.requestInProgress = false;
            if (methodName.equals("getAccountDetails_INTL_ISO")) {
                if (!hasError()) {
                JSONArray accountDetails = (JSONArray)response.get("ACDTLS");
                // Stored before the size check so the next screen can read it. An empty or missing
                // list is still stored and ends with "Account Details not found."
                AppConfig.setAccountDetails(accountDetails);
                if (accountDetails != null && accountDetails.size() > 0) {
                    Intent intent = new Intent(getContext(), ParticularAccount.class);
                    startActivity(intent);
                    return;
                }
                str = "Account Details not found.";
            } else {	
                // On an error with no active session, the session message replaces the service
                // error.
                if (!AppConfig.sessionActive){
        			showAlert("Session Expired! Please LOGIN again");
        			return;
                }
                str = getErrorMessage();
            }
        } else {
            // Responses for other services are ignored.
            if (!methodName.equals("getMiniStatement"))
            return;
            if (!hasError()) {
            JSONArray transactions = (JSONArray)response.get("TRAN_DETAILS");
            // Stored before the size check; an empty or missing list ends with "Transaction
            // Details not found." On success the statement screen also receives the account
            // number, balance and currency code as extras.
            AppConfig.setTransactionDetails(transactions);
            if (transactions != null && transactions.size() > 0) {
                Intent intent = new Intent(getContext(), AccountStatement.class);
                intent.putExtra("ACC_NUM", this.selectedAccount.getNumber());
                intent.putExtra("AVL_BAL", this.selectedAccount.getAvlBalance());
                intent.putExtra("CURR_CODE", this.selectedAccount.getCurrencyCode());
                startActivity(intent);
                return;
			}
            str = "Transaction Details not found.";
            }else {
		        if (!AppConfig.sessionActive){
	        		showAlert("Session Expired! Please LOGIN again");
	        		return;
	            }
                str = getErrorMessage();
            }
        }
        // Reached only when no screen was started. Other exceptions in this method end it
        // without any message.
        showAlert(str);
      }catch (Exception e){}
    }
 
    /**
     * Whether this tab lists accounts of the AC_TYPE: CAA for the CURRENT tab; the other tabs
     * answer for their own type.
     */
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("CAA");
    }
}
