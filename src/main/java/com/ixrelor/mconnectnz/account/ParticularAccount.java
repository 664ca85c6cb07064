/*
 * Shows account details from AppConfig as key and value rows. loadAccountInfo turns each JSON
 * object of the array into a row with KEY and DESC entries and hands the rows to
 * AccountPartAdapter. An empty or absent array shows an alert instead. onCreate looks up the list
 * view and sets the static activity before loading, since loadAccountInfo uses both.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ParticularAccount extends BaseActivity {

	ListView listView;
	ArrayList<HashMap<String, String>> accountItems = new ArrayList<HashMap<String, String>>();
	public static Activity activity;
	public static Context context;

	public void loadAccountInfo() {
		HashMap<String, String> hashMap;

		// The cast assumes AppConfig returns a JSONArray. A null or empty result goes to the
		// alert.
		JSONArray list = (JSONArray) AppConfig.getAccountDetails();

		if (list != null && list.size() > 0) {
			// Cleared so a reload does not add to the earlier rows.
			accountItems.clear();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.clear();
				JSONObject map = (JSONObject) it.next();
				hashMap.clear();

				// Underscores in the key become spaces and the value is trimmed. Example: key
				// "ACC_TYPE" with value " Savings " gives KEY "ACC TYPE" and DESC "Savings". A
				// null value becomes the text "null" through String.valueOf.
				for (String key : (Set<String>) map.keySet()) {
					Object value = map.get(key);
					hashMap.put("KEY", key.replace("_", " "));
					hashMap.put("DESC", String.valueOf(value).trim());
				}

				accountItems.add(hashMap);
			}

			AccountPartAdapter adapter = new AccountPartAdapter(activity, accountItems, activity);
			listView.setAdapter(adapter);
		} else {
			showAlert("Account Details not available.");
		}
	}

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		return paramMap;
	}

	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_main);
		try {
			activity = this;
			context = this;
			currentActivity = this;
			listView = (ListView) findViewById(android.R.id.list);
			// Exceptions from loading are caught and dropped here, so they show no alert.
			loadAccountInfo();
		} catch (Exception ignore) {
		}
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
