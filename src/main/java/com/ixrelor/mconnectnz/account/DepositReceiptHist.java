/*
 * Lists the customer's deposit accounts from AppConfig and fetches the history of one of them on
 * demand. loadDeposits turns the ACLIST array into rows of four string fields for
 * DepositReceiptAdapter. A menu action stores the chosen srn and calls the service. buildRequest
 * adds the method name and that srn, and handleResponse splits the pipe-separated LABELS and
 * VALUES into AppConfig.historyDetails before opening DepositReceiptHistDtls with this screen's
 * title. Errors lead to an alert or, when AppConfig.sessionActive is false, to the session-expired
 * dialog.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class DepositReceiptHist extends BaseActivity implements ServiceCallback {

	TextView title;
	ListView listView;
	public static Activity activity;
	public static Context context;
	ArrayList<HashMap<String, String>> depositItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays empty until handleMenuAction sets it.
	 */
	String srn = "";

	public void loadDeposits() {

		HashMap<String, String> hashMap;

		JSONObject response = (JSONObject) AppConfig.getDepositAccounts();
		// ACLIST must hold a JSONArray or be absent. If it is absent, list is null and the alert
		// below is shown.
		JSONArray list = (JSONArray) response.get("ACLIST");

		if (list != null && list.size() > 0) {
			depositItems.clear();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.clear();
				JSONObject map = (JSONObject) it.next();
				hashMap.clear();
				// A missing field becomes an empty string, so every row holds all four keys.
				if (map.containsKey("REFNO")) {
					hashMap.put("REFNO", map.get("REFNO").toString());
				} else {
					hashMap.put("REFNO", "");
				}
				if (map.containsKey("ACNO")) {
					hashMap.put("ACNO", map.get("ACNO").toString());
				} else {
					hashMap.put("ACNO", "");
				}
				if (map.containsKey("ACDATE")) {
					hashMap.put("ACDATE", map.get("ACDATE").toString());
				} else {
					hashMap.put("ACDATE", "");
				}
				if (map.containsKey("ACTYPE")) {
					hashMap.put("ACTYPE", map.get("ACTYPE").toString());
				} else {
					hashMap.put("ACTYPE", "");
				}

				depositItems.add(hashMap);
			}

			// Built after the loop so the adapter gets the full list.
			DepositReceiptAdapter adapter = new DepositReceiptAdapter(activity, depositItems, activity);
			listView.setAdapter(adapter);

		} else {
			showAlert("Deposit Details not available.");
		}
	}

	public void requestDetails(String actionType) {
		// Only this action name reaches callService, with "getCustData" as the first argument. Any
		// other name does nothing.
		if (actionType.equals("getDepositAcDtls")) {
			callService("getCustData", actionType);
		}
	}

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		// For any other method name the map is returned unchanged.
		if (methodName.equalsIgnoreCase("getDepositAcDtls")) {
			paramMap.put("METHOD_NAME", methodName);
			// srn holds the value from the last handleMenuAction call.
			paramMap.put("SRN", srn);
		}
		return paramMap;
	}


	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
		try {
			if (methodName.equals("getDepositAcDtls")) {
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
						// Cleared first so rows from an earlier history request do not stay in the
						// shared list.
						AppConfig.historyDetails.clear();
						// split takes a regex, so the pipe is escaped. VALUES must be present
						// whenever LABELS is. Example: LABELS "Ref|Amount|Date" with VALUES
						// "R1|500" gives three rows, and Date gets an empty DESC. split also drops
						// trailing empty strings, so VALUES "R1|500|" also yields only two values.
						String[] labels = responseMap.get("LABELS").toString().split("\\|");
						String[] values = responseMap.get("VALUES").toString().split("\\|");
						for (int i = 0; i < labels.length; i++) {
							HashMap hashMap = new HashMap();
							hashMap.put("KEY", labels[i]);
							hashMap.put("DESC", (i < values.length ? values[i] : ""));
							AppConfig.historyDetails.add(hashMap);
						}

						Intent intent = new Intent(activity, DepositReceiptHistDtls.class);
						// DepositReceiptHistDtls shows this title in upper case.
						intent.putExtra("TITLE", String.valueOf(title.getText()));
						startActivity(intent);

					} else {
						showAlert("Deposit History details not found.");
					}
				}
			}
		} catch (Exception ignored) {}
	}

	@Override
	public void handleMenuAction(String actionType, String srn) {
		try {
			// srn must be stored before the request because buildRequest reads the field.
			this.srn = srn;
			requestDetails("getDepositAcDtls");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit_receipt_hist);
		try {
			activity = this;
			context = this;
			currentActivity = this;
			title = findViewById(R.id.title);
			// Both views are looked up before loadDeposits, which sets the adapter on listView;
			// handleResponse later reads title.
			listView = (ListView) findViewById(android.R.id.list);
			loadDeposits();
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
