/*
 * Builds the account statement list from the transaction details held in AppConfig and from intent
 * extras for the account number, available balance and currency. loadAccountStatement fills
 * accountItems in a fixed order: one ACC_DTLS header row, one GRAPH_DTLS row of numbered amounts
 * and colours, then one row per transaction. It then hands the list to AccountStatementAdapter.
 * onCreate must set the static activity and context before loading, because the adapter is built
 * from activity. An empty or absent transaction list, or any exception while loading, ends in the
 * same alert.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AccountStatement extends BaseActivity {

	ArrayList<HashMap<String, String>> accountItems = new ArrayList<HashMap<String, String>>();
	public static Activity activity;
	public static Context context;

	public void loadAccountStatement() {
		HashMap<String, String> hashMap;
		HashMap<String, String> graph;
		String value;
		int i;
		int i2;

		// The cast assumes AppConfig returns a JSONArray. A null or empty array goes to the else
		// branch without touching accountItems or the adapter.
		JSONArray list = (JSONArray) AppConfig.getTransactionDetails();

		if (list != null && list.size() > 0) {
			// Clearing here keeps a reload from adding a second header, graph and set of rows
			// after the earlier ones.
			accountItems.clear();
			hashMap = new HashMap<String, String>();
			hashMap.clear();
			hashMap.put("KEY", "ACC_DTLS");
			hashMap.put("ACC_NUM_DESC", getResources().getString(R.string.lblaccounts_main_1));
			// getStringExtra returns null when the extra is absent, so the header can hold null
			// values.
			hashMap.put("ACC_NUM_VALUE", getIntent().getStringExtra("ACC_NUM"));
			hashMap.put("ACC_BAL_DESC", getResources().getString(R.string.lblaccounts_main_3));
			hashMap.put("AVL_BAL_VALUE", getIntent().getStringExtra("AVL_BAL"));
			hashMap.put("CURR_CODE", getIntent().getStringExtra("CURR_CODE"));
			accountItems.add(hashMap);

			// Graph entries: debits are stored as negative amounts and coloured red
			graph = new HashMap<String, String>();
			graph.clear();
			graph.put("KEY", "GRAPH_DTLS");
			// Graph slots are numbered from 1, and only entries with TRAN_TYPE take a slot.
			// Example: a DR of "1,200.50", a CR of "300" and one entry without TRAN_TYPE give
			// TRAN_AMOUNT1 "-1200.50" with COLOR1 RED, TRAN_AMOUNT2 "300" with COLOR2 GREEN, and
			// COUNT 2.
			i = 1;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				JSONObject map = (JSONObject) it.next();
				if (map.containsKey("TRAN_TYPE")) {

					// Commas are removed so the amount is a plain number string. An entry that has
					// TRAN_TYPE but no TRAN_AMOUNT throws here.
					value = map.get("TRAN_AMOUNT").toString().replace(",", "");
					int i4;
					// The match ignores case, so "dr" also counts as a debit. Any other type,
					// blank included, is treated as a credit.
					if (map.get("TRAN_TYPE").toString().toUpperCase().equalsIgnoreCase("DR")) {


						graph.put("TRAN_AMOUNT" + i, "-" + value);
						i4 = i;
						// i2 keeps the slot number so the colour lands on the same index as its
						// amount after i moves on.
						i2 = i4;
						i++;

						graph.put("COLOR" + i2, "RED");
					} else {
						graph.put("TRAN_AMOUNT" + i, value);
						i4 = i;
						i2 = i4;
						i++;

						graph.put("COLOR" + i2, "GREEN");
					}
				}
			}

			// i is one past the last slot used, so i - 1 is the number of graph entries.
			i2 = i - 1;
			graph.put("COUNT", "" + i2);
			accountItems.add(graph);
			// Reset to 0 so the next loop can recognise its first row.
			i = 0;
			Iterator it2 = list.iterator();
			while (it2.hasNext()) {
				HashMap row = new HashMap();
				row.clear();
				JSONObject map = (JSONObject) it2.next();
				// Only the first row carries KEY and the heading, which counts every row, also
				// those without TRAN_TYPE that the graph leaves out.
				if (i == 0) {
					row.put("KEY", "TRAN_DTLS");
					row.put("DESC", "Last " + list.size() + " Transactions");
				}
				// TRAN_TYPE may be missing, as in the graph loop, and is then shown empty. Any other
				// missing field throws out of this method, and onCreate catches it before the
				// adapter is set and shows the alert.
				row.put("TRAN_AMOUNT", map.get("TRAN_AMOUNT").toString());
				row.put("TRAN_TYPE", map.containsKey("TRAN_TYPE") ? map.get("TRAN_TYPE").toString() : "");
				row.put("TRAN_DATE", map.get("TRAN_DATE").toString());
				row.put("TRAN_NARR", map.get("TRAN_NARR").toString());
				row.put("CURR_CODE", getIntent().getStringExtra("CURR_CODE"));
				accountItems.add(row);
				i++;
			}

			((ListView) findViewById(android.R.id.list)).setAdapter(new AccountStatementAdapter(activity, accountItems, activity));

		}else {
			showAlert("Account Details not available.");
		}
	}

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		return null;
	}

	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_statement);
		try {
			// Set before loading because loadAccountStatement passes activity to the adapter.
			activity = this;
			context = this;
			((TextView) findViewById(R.id.title)).setTypeface(AppConfig.titleFont);
			loadAccountStatement();
		} catch (Exception e) {
			showAlert("Account Details not available.");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the inherited currentActivity at this screen each time it returns to the front,
		// then checks the session.
		currentActivity = activity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
		}
	}

}
