/*
 * Displays AppConfig.historyDetails through HistoryDetailsAdapter, under the TITLE extra in upper
 * case. buildRequest returns the given map unchanged, handleResponse ignores responses, and
 * onBackPressed only calls the default.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONObject;

/**
 * Shows the label/value rows that DepositReceiptHist put in AppConfig.historyDetails before starting
 * this screen. It makes no requests of its own.
 */
public class DepositReceiptHistDtls extends BaseActivity {

	TextView title;
	public static Activity activity;
	public static Context context;
	Bundle extras = null;
	String type = "";

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		return paramMap;
	}

	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hist_dtls);
		try {
			activity = this;
			context = this;
			// If there are no extras or no TITLE extra, this throws before the adapter is set, and
			// the catch leaves the list empty.
			extras = getIntent().getExtras();
			title = (TextView) findViewById(R.id.title);
			title.setText(extras.getString("TITLE").toUpperCase());
			type = extras.getString("TYPE");
			ListView listView = (ListView) findViewById(android.R.id.list);
			// The rows shown are whatever historyDetails holds when this screen is created.
			listView.setAdapter(new HistoryDetailsAdapter(activity, AppConfig.historyDetails, activity));
		} catch (Exception ignore) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the inherited currentActivity at this screen on each resume, before the session
		// check.
		currentActivity = activity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
		}
	}

}
