/*
 * Lists the transaction history held in AppConfig and runs two service requests from it.
 * loadTransactions copies each TXNHIST entry into a row of five string fields for
 * TransactionHistAdapter. A menu action stores the chosen srn and requests getTxnHistDtls; its
 * response is split into AppConfig.historyDetails and shown by TransactionHistDtls. The filter
 * icon requests getServiceForFilter; its response is stored with AppConfig.setFilterServices, and
 * TransactionHistFilter starts with nine filter fields as extras. Both requests go through
 * callService with "getCustData", and on error both choose between an alert and the
 * session-expired dialog by AppConfig.sessionActive.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TransactionHist extends BaseActivity implements ServiceCallback {

	TextView title;
	ListView listView;
	public static Activity activity;
	public static Context context;
	ArrayList<HashMap<String, String>> transactionItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Set by handleMenuAction and read by buildRequest.
	 */
	String srn = "";
	/**
	 * These filter fields start as empty strings and are sent as extras to TransactionHistFilter.
	 */
	String serviceCode = "";
	String accountNumber = "";
	String fromDate = "";
	String toDate = "";
	String fromAmount = "";
	String toAmount = "";
	String status = "";
	String dateType = "";
	String fbStatus = "";

	public void loadTransactions() {

		HashMap<String, String> hashMap;

		JSONObject response = (JSONObject) AppConfig.getTransactionHistory();
		// TXNHIST must hold a JSONArray or be absent. If it is absent, list is null and the alert
		// below is shown.
		JSONArray list = (JSONArray) response.get("TXNHIST");

		if (list != null && list.size() > 0) {
			transactionItems.clear();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.clear();
				JSONObject map = (JSONObject) it.next();
				hashMap.clear();
				// A missing field becomes an empty string, so every row holds all five keys.
				if (map.containsKey("TT")) {
					hashMap.put("TT", map.get("TT").toString());
				} else {
					hashMap.put("TT", "");
				}
				if (map.containsKey("RRN")) {
					hashMap.put("RRN", map.get("RRN").toString());
				} else {
					hashMap.put("RRN", "");
				}
				if (map.containsKey("TD")) {
					hashMap.put("TD", map.get("TD").toString());
				} else {
					hashMap.put("TD", "");
				}
				if (map.containsKey("SRN")) {
					hashMap.put("SRN", map.get("SRN").toString());
				} else {
					hashMap.put("SRN", "");
				}
				if (map.containsKey("TA")) {
					hashMap.put("TA", map.get("TA").toString());
				} else {
					hashMap.put("TA", "");
				}

				transactionItems.add(hashMap);
			}

			// Built after the loop so the adapter gets the full list.
			TransactionHistAdapter adapter = new TransactionHistAdapter(activity, transactionItems, activity);
			listView.setAdapter(adapter);

		} else {
			showAlert("Account Details not available.");
		}
	}

	public void requestTransactions(String actionType) {
		// Any other action name does nothing.
		if (actionType.equals("getTxnHistDtls") || actionType.equalsIgnoreCase("getServiceForFilter")) {
			callService("getCustData", actionType);
		}
	}

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		// The details request sends the SRN from handleMenuAction. The filter request sends
		// only the method name.
		if (methodName.equalsIgnoreCase("getTxnHistDtls")) {
			paramMap.put("METHOD_NAME", methodName);
			paramMap.put("SRN", srn);
		} else if (methodName.equalsIgnoreCase("getServiceForFilter")) {
			paramMap.put("METHOD_NAME", methodName);
		}
		return paramMap;
	}


	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
		try {
			if (methodName.equals("getTxnHistDtls")) {
				if (hasError()) {
					// On an error, AppConfig.sessionActive decides between showing the server's message
					// and the session-expired dialog.
					if (AppConfig.sessionActive) {
						showAlert(getErrorMessage());
					} else {
						showSessionExpired("Session Expired! Please LOGIN again");
					}
				} else {
					if (responseMap.containsKey("LABELS")) {
						// Cleared first so rows from an earlier detail request do not stay in the
						// shared list that TransactionHistDtls reads.
						AppConfig.historyDetails.clear();
						// split takes a regex, so the pipe is escaped, and VALUES must be present
						// whenever LABELS is. A label with no matching value gets an empty DESC.
						// Example: LABELS "A|B|C" with VALUES "1|2|" gives C an empty DESC,
						// because split drops trailing empty strings.
						String[] labels = responseMap.get("LABELS").toString().split("\\|");
						String[] values = responseMap.get("VALUES").toString().split("\\|");
						for (int i = 0; i < labels.length; i++) {
							HashMap hashMap = new HashMap();
							hashMap.put("KEY", labels[i]);
							hashMap.put("DESC", (i < values.length ? values[i] : ""));
							AppConfig.historyDetails.add(hashMap);
						}

						Intent intent = new Intent(activity, TransactionHistDtls.class);
						// TransactionHistDtls shows this title in upper case.
						intent.putExtra("TITLE", String.valueOf(title.getText()));
						startActivity(intent);

					} else {
						showAlert("Transaction History details not found.");
					}
				}
			} else if (methodName.equals("getServiceForFilter")) {
				if (hasError()) {
					if (AppConfig.sessionActive) {
						showAlert(getErrorMessage());
					} else {
						showSessionExpired("Session Expired! Please LOGIN again");
					}
				} else {
					// The filter response is stored in AppConfig.filterServices before TransactionHistFilter starts.
					AppConfig.setFilterServices(responseMap);
					Intent intent = new Intent(activity, TransactionHistFilter.class);
					// All nine extras are sent, even when they are empty.
					intent.putExtra("SERVICE_CODE", serviceCode);
					intent.putExtra("ACCOUNT_NUMBER", accountNumber);
					intent.putExtra("FROM_DATE", fromDate);
					intent.putExtra("TO_DATE", toDate);
					intent.putExtra("FROM_AMT", fromAmount);
					intent.putExtra("TO_AMT", toAmount);
					intent.putExtra("STATUS", status);
					intent.putExtra("DATE_TYPE", dateType);
					intent.putExtra("FB_STATUS", fbStatus);
					startActivity(intent);
				}
			}
		} catch (Exception ignored) {}
	}

	@Override
	public void handleMenuAction(String actionType, String srn) {
		try {
			// srn must be stored before the request because buildRequest reads the field.
			this.srn = srn;
			// Every menu action, whatever its actionType, requests the transaction details.
			requestTransactions("getTxnHistDtls");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_hist);
		try {
			activity = this;
			context = this;
			currentActivity = this;
			title = findViewById(R.id.title);
			// Both views are looked up before loading, because loadTransactions sets the adapter
			// on listView and handleResponse reads title.
			listView = (ListView) findViewById(android.R.id.list);
			ImageView filter = findViewById(R.id.filter);
			// The listener is set before loadTransactions, so the filter still works when loading
			// throws and the catch drops the error.
			filter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestTransactions("getServiceForFilter");
				}
			});
			loadTransactions();
		} catch (Exception ignore) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		currentActivity = activity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
		}
	}

}
