/*
 * Narrows the transaction history by service, account, date range and amount range, and lists the
 * matches. onCreate fills a header form from the intent extras and fills a spinner from the
 * SERVICES array of AppConfig.getFilterServices, preselecting the service it was given. Search
 * copies the form into the inherited filter fields and requests getTransactionHistNew through
 * getCustData. buildRequest turns those fields into the request. handleResponse caches a non-empty
 * TXNHIST reply in AppConfig and lists it through TransactionHist's own loadTransactions; every
 * other method still goes to the parent.
 */
package com.ixrelor.mconnectnz.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The transaction filter that TransactionHist opens with its filter extras: a service from the
 * getServiceForFilter reply (AppConfig.filterServices) and the other filters above the list, the transactions
 * found listed and opened as in TransactionHist.
 */
public class TransactionHistFilter extends TransactionHist {

	/**
	 * The header form inflated in onCreate; text and the search handler read from it, so neither
	 * works before onCreate.
	 */
	View form;
	/**
	 * Kept in the same order as the spinner's names, so a spinner position is also an index into
	 * this array.
	 */
	JSONArray services;

	/**
	 * Nothing is listed at creation; handleResponse lists what a search finds.
	 */
	@Override
	public void loadTransactions() {
	}

	/**
	 * Trimmed text of a TextView inside the form.
	 */
	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString().trim();
	}

	@Override
	public JSONObject buildRequest(String methodName, JSONObject paramMap) {
		// Only the filtered history request is built here; every other request keeps the parent's
		// format.
		if (!methodName.equals("getTransactionHistNew")) {
			return super.buildRequest(methodName, paramMap);
		}
		paramMap.put("METHOD_NAME", methodName);
		paramMap.put("TXN_NUM", "0");
		paramMap.put("TABLE_NAME", "WFMAIN");
		// These inherited fields come from the extras at creation and from the form on each
		// search; status, dateType and fbStatus are only ever set from the extras.
		paramMap.put("SERVICE_CODE", serviceCode);
		paramMap.put("ACCOUNT_NUMBER", accountNumber);
		paramMap.put("FROM_DATE", fromDate);
		paramMap.put("TO_DATE", toDate);
		paramMap.put("FROM_AMT", fromAmount);
		paramMap.put("TO_AMT", toAmount);
		paramMap.put("STATUS", status);
		paramMap.put("DATE_TYPE", dateType);
		paramMap.put("FB_STATUS", fbStatus);
		return paramMap;
	}

	@Override
	public void handleResponse(String methodName, JSONObject responseMap) {
		if (!methodName.equals("getTransactionHistNew")) {
			super.handleResponse(methodName, responseMap);
		} else if (hasError()) {
			showLastError();
		} else if (((JSONArray) responseMap.get("TXNHIST")).isEmpty()) {
			// Reached when the reply's TXNHIST array is empty; the cast above assumes the reply
			// always carries that array.
			listView.setAdapter(null);
			showAlert("Transaction details not found.");
		} else {
			// Cached as the history that TransactionHist lists, then listed the same way.
			AppConfig.setTransactionHistory(responseMap);
			// The parent's loadTransactions, not the empty override above, so the cached reply is
			// shown as TransactionHist shows it.
			super.loadTransactions();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited filter control is hidden because this screen has its own form.
		findViewById(R.id.filter).setVisibility(View.GONE);
		// Inflated against listView for its layout params but not attached; addHeaderView attaches
		// it as a row that cannot be selected.
		form = getLayoutInflater().inflate(R.layout.transaction_filter, listView, false);
		listView.addHeaderView(form, null, false);
		Bundle extras = getIntent().getExtras();
		// The screen must be opened with extras, since getExtras is used without a null check; a
		// missing key gives "".
		serviceCode = extras.getString("SERVICE_CODE", "");
		status = extras.getString("STATUS", "");
		dateType = extras.getString("DATE_TYPE", "");
		fbStatus = extras.getString("FB_STATUS", "");
		((TextView) form.findViewById(R.id.accountNumber)).setText(extras.getString("ACCOUNT_NUMBER", ""));
		((TextView) form.findViewById(R.id.fromDate)).setText(extras.getString("FROM_DATE", ""));
		((TextView) form.findViewById(R.id.toDate)).setText(extras.getString("TO_DATE", ""));
		((TextView) form.findViewById(R.id.fromAmount)).setText(extras.getString("FROM_AMT", ""));
		((TextView) form.findViewById(R.id.toAmount)).setText(extras.getString("TO_AMT", ""));
		// Assumes the filter services reply has already been loaded into AppConfig with a SERVICES
		// array.
		services = (JSONArray) ((JSONObject) AppConfig.getFilterServices()).get("SERVICES");
		ArrayList<String> names = new ArrayList<String>();
		int selected = 0;
		// selected ends as the index of the last row whose SERVICE_CODE equals serviceCode, or 0
		// when none does; with codes A, B, C and serviceCode B it is 1.
		for (Object row : services) {
			if (serviceCode.equals(((JSONObject) row).get("SERVICE_CODE"))) {
				selected = names.size();
			}
			// A row without SERVICE_NAME shows as the text "null".
			names.add(String.valueOf(((JSONObject) row).get("SERVICE_NAME")));
		}
		final Spinner service = (Spinner) form.findViewById(R.id.service);
		service.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		service.setSelection(selected);
		form.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The spinner position indexes services directly, because names was built from it
				// in the same order; an empty services array leaves no valid position.
				serviceCode = String.valueOf(((JSONObject) services.get(service.getSelectedItemPosition())).get("SERVICE_CODE"));
				accountNumber = text(R.id.accountNumber);
				fromDate = text(R.id.fromDate);
				toDate = text(R.id.toDate);
				fromAmount = text(R.id.fromAmount);
				toAmount = text(R.id.toAmount);
				// buildRequest above fills the request from the fields just set.
				callService("getCustData", "getTransactionHistNew");
			}
		});
	}
}
