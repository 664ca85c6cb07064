/*
 * Shows a three-row list built from HEAD values and turns the picks reported to handleMenuAction
 * into either a product dialog or a customer-data request. requestCustomerData sends three action
 * names to callService under "getCustData". buildRequest fills the request for those same actions,
 * and handleResponse reacts to their replies. On success, handleResponse stores the reply in
 * AppConfig and opens the matching screen. On error, it shows a session-expired message when
 * AppConfig.sessionActive is false and an alert otherwise.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.account.DepositReceiptHist;
import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BobFdRdInfoList extends com.ixrelor.mconnectnz.common.BaseActivity implements com.ixrelor.mconnectnz.common.ServiceCallback {
	TextView title;
	/**
	 * Static, so it holds the most recently created instance; onCreate sets it and onResume copies
	 * it into BaseActivity.currentActivity.
	 */
	public static Activity currentActivity;
	public static Context currentContext;
	Bundle extras = null;

	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	protected void onResume() {
		super.onResume();
		// Runs before the session check, so the copy happens on every resume, including one that
		// ends with the session-expired message.
		BaseActivity.currentActivity = currentActivity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
			return;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bob_fdrd_info_list);

		try {

			currentActivity = this;
			currentContext = this;

			title = (TextView) findViewById(R.id.title);
			title.setTypeface(AppConfig.titleFont);



			// The list is cleared before rows are added so a recreated activity does not duplicate
			// them. The HEAD values are the same types handleMenuAction checks for PRODUCT_TYPE, in list
			// order.
			items.clear();
			HashMap<String,String> item=new HashMap<>();
			item.put("HEAD","FD");
			items.add(item);

			item=new HashMap<>();
			item.put("HEAD","RD");
			items.add(item);

			item=new HashMap<>();
			item.put("HEAD","VIEW");
			items.add(item);

			ListView listView = (ListView) findViewById(android.R.id.list);

			listView.setAdapter(new DepositInfoAdapter(currentActivity, items, currentActivity));

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.checkintrate);
			TextView txtcheckintrate= (TextView) findViewById(R.id.txtcheckintrate);
			txtcheckintrate.setTypeface(AppConfig.bodyFont);

			// The interest-rate row opens WebViewScreen with a fixed address in the URL extra.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(currentActivity,WebViewScreen.class);
					intent.putExtra("URL" ,"http://www.bank.example");
					startActivity(intent);
				}
			});

		} catch (Exception e) {
		}
	}


	/**
	 * Only these three actions reach callService, and the match is case-sensitive, so any other
	 * string or casing is dropped silently.
	 */
	public void requestCustomerData(String action)
	{
		if(action.equals("getFDSchemeType") ||action.equals("getRDSchemeType") ||action.equals("getDepositAcList") )
		{
			callService("getCustData", action);
		}
	}
	@Override
	public JSONObject buildRequest(String action,JSONObject requestObject)
	{
		if(action.equalsIgnoreCase("getFDSchemeType") ||action.equalsIgnoreCase("getRDSchemeType") ||action.equalsIgnoreCase("getDepositAcList"))
		{
			requestObject.put("METHOD_NAME", action);
			requestObject.put("CUST_ID", AppConfig.customerId);
			requestObject.put("efields", "CUST_ID");
		}


		return requestObject;
	}

	@Override
	public void handleResponse(String action,JSONObject response) {


		try {
			// Cleared before any branch, so every reply, error or not, releases the flag.
			requestInProgress = false;
			Intent intent;
			// Each branch handles errors first, checking the session flag before the error alert,
			// and only a successful reply assigns intent.
			if(action.equals("getFDSchemeType"))
			{
				if (hasError())
				{
					if(!AppConfig.sessionActive)
					{
						showSessionExpired("Session Expired! Please LOGIN again");
						return;
					}
					showAlert(getErrorMessage());
					return;
				}
				else
				{
					// Both scheme-type replies are stored through setSchemeTypes; the only
					// difference between the FD and RD paths is the screen that opens.
					AppConfig.setSchemeTypes(response);
					intent = new Intent(currentActivity,
							BobOpenFD.class);
				}
			}

			else if(action.equals("getRDSchemeType"))
			{
				if (hasError())
				{
					if(!AppConfig.sessionActive)
					{
						showSessionExpired("Session Expired! Please LOGIN again");
						return;
					}
					showAlert(getErrorMessage());
					return;
				}
				else
				{
					AppConfig.setSchemeTypes(response);
					intent = new Intent(currentActivity,
							BobOpenRD.class);
				}
			}

			else if(action.equals("getDepositAcList"))
			{
				if (hasError())
				{
					if(!AppConfig.sessionActive)
					{
						showSessionExpired("Session Expired! Please LOGIN again");
						return;
					}
					showAlert(getErrorMessage());
					return;
				}
				else
				{
					AppConfig.setDepositAccounts(response);
					intent = new Intent(currentActivity,
							DepositReceiptHist.class);
				}
			}
			else {
				return;
			}

			// Reached only after a branch assigned intent, because every error path and unknown
			// action returns first.
			startActivity(intent);

		} catch (Exception e) {
			return;
		}

	}


	@Override
	public void handleMenuAction(String action,String type)
	{

		if(action.equalsIgnoreCase("PRODUCT_TYPE") && type.equalsIgnoreCase("FD"))
		{
			FdProductDialog fdProductDialog=new FdProductDialog();
			fdProductDialog.show(getFragmentManager(),"");
		}
		else if(action.equalsIgnoreCase("PRODUCT_TYPE") && type.equalsIgnoreCase("RD"))
		{
			RdProductDialog rdProductDialog=new RdProductDialog();
			rdProductDialog.show(getFragmentManager(),"");
		}
		else if(action.equalsIgnoreCase("PRODUCT_TYPE") && type.equalsIgnoreCase("VIEW"))
		{
			requestCustomerData("getDepositAcList");
		}
		else if(action.equalsIgnoreCase("OPENFD"))
		{
			requestCustomerData("getFDSchemeType");
		}
		else if(action.equalsIgnoreCase("OPENRD"))
		{
			requestCustomerData("getRDSchemeType");
		}
		else
		{
			return;
		}

	}
}
