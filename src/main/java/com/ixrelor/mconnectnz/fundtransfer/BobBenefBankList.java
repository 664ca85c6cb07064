/*
 * Lets the user pick a beneficiary bank for a transfer. onCreate requests a city list to fill the
 * city spinner; once the search box holds three or more characters, it requests banks that match
 * the text in the selected city. Service replies come back through handleResponse, which routes on
 * the method name to populateCityList or populateBankList. handleMenuAction takes a "name@@@code"
 * value and returns it to the calling activity as BANK_NAME, BIC_CODE and CITY_NAME extras with
 * RESULT_OK. UI updates go through the static currentActivity set in onCreate and onResume.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BobBenefBankList extends BaseActivity implements ServiceCallback {

    /**
     * Rebuilt on each non-empty bank response; the list adapter is given this same list object.
     */
    ArrayList<HashMap<String, String>> bankList = new ArrayList<HashMap<String, String>>();
    /**
     * selectedCity starts empty until the city list arrives or the user picks one; searchText
     * holds the lowercased search input.
     */
    String selectedCity = "", searchText = "", selectedBank = "";
    ListView listView;
    EditText searchInput;
    /**
     * Static, so it points at the most recently created instance; every runOnUiThread call in this
     * class goes through it.
     */
    public static Activity currentActivity;
    public static Context currentContext;
    TextView titleView;
    MaterialBetterSpinner citySpinner;
    JSONObject response;

    public void populateBankList(JSONObject response) {
        // A missing or empty BANKLIST shows an alert and leaves the previously shown banks
        // untouched, because the list is cleared only when new entries exist.
        ArrayList banks = (JSONArray) response.get("BANKLIST");
        if (banks != null && banks.size() > 0) {
            bankList.clear();
            for (Object item : banks) {
                HashMap<String, String> bankMap = new HashMap<>();
                bankMap.clear();
                HashMap bank = (JSONObject) item;
                // A bank entry missing BK_NAME or BIC_CODE gets an empty string for that key
                // instead of being skipped.
                bankMap.put("BK_NAME",
                        bank.containsKey("BK_NAME") ?
                                bank.get("BK_NAME").toString() : "");
                bankMap.put("BIC_CODE",
                        bank.containsKey("BIC_CODE") ?
                                bank.get("BIC_CODE").toString() : "");
                bankList.add(bankMap);
            }
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is replaced on the UI thread, whichever thread the response
                    // arrived on.
                    listView.setAdapter(new BankListAdapter(currentActivity, bankList, currentActivity));
                }
            });

        } else {
            showAlert("Account Details not available.");
        }
    }

    /**
     * Only these two method names lead to a service call, both through the getCustData service;
     * any other name is ignored.
     */
    public void requestData(String methodName) {
        if (methodName.equals("getITTYTrfCity"))
            callService("getCustData", methodName);
        else if (methodName.equals("getITTYTrfBank"))
            callService("getCustData", methodName);
    }

    public void populateCityList(JSONObject response) {

        // Stored in the field because the runnable below reads the list through
        // BobBenefBankList.this.response.
        this.response = response;
        if (response.containsKey("CITYLIST")) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList cities = (JSONArray) BobBenefBankList.this.response.get("CITYLIST");
                    if (cities != null && cities.size() > 0) {
                        // Sized for every entry, but entries without MAP_CITY are skipped and
                        // Arrays.copyOf trims the array to count; for example, 3 entries with 2
                        // cities give a 2-item dropdown.
                        String[] citynames = new String[cities.size()];
                        int count = 0;
                        String firstCity = "";
                        for (Object item : cities) {
                            HashMap city = (JSONObject) item;
                            if (city.containsKey("MAP_CITY")) {
                                citynames[count] = city.get("MAP_CITY").toString();
                                if (count == 0) firstCity = city.get("MAP_CITY").toString();
                                count++;
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(currentActivity,
                                android.R.layout.simple_dropdown_item_1line, Arrays.copyOf(citynames, count));
                        citySpinner.setAdapter(adapter);
                        // The first valid city becomes the default selection used by later bank
                        // searches.
                        selectedCity = firstCity;

                        requestData("getCordinates");
                    }
                }
            });
        }
    }

    //Inherited Methods :: START ::
    @Override
    public JSONObject buildRequest(String methodName, JSONObject params) {
        // The method name is matched ignoring case here but exactly in handleResponse.
        if (methodName.equalsIgnoreCase("getITTYTrfCity")) {
            // A city request carries only the method name; anything other than the two known names
            // returns params unchanged.
            params.put("METHOD_NAME", methodName);
        } else if (methodName.equalsIgnoreCase("getITTYTrfBank")) {
            params.put("METHOD_NAME", methodName);
            params.put("CITY", selectedCity);
            // searchText was lowercased on input and is uppercased here, so typing "Abc" sends
            // "ABC".
            params.put("BANK_NAME", searchText.toUpperCase());
        }
        return params;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {
        try {
            if (methodName.equals("getITTYTrfCity")) {
                // On error, an active session shows the service's message; otherwise the user is
                // sent to the session-expired prompt.
                boolean isError = hasError();
                if (!isError) {
                    populateCityList(response);
                } else {
                    if (AppConfig.sessionActive)
                        showAlert(getErrorMessage());
                    else
                        showSessionExpired("Session Expired! Please LOGIN again");
                }
            } else if (methodName.equals("getITTYTrfBank")) {
                boolean isError = hasError();
                if (!isError) {
                    populateBankList(response);
                } else {
                    if (AppConfig.sessionActive)
                        showAlert(getErrorMessage());
                    else
                        showSessionExpired("Session Expired! Please LOGIN again");
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void handleMenuAction(String key, String value) {
        try {
            selectedBank = value;
            // The value must be "name@@@code", e.g. "NAME@@@CODE"; without the separator infos[1]
            // throws, the catch swallows it, and the activity stays open with no result set.
            String[] infos = value.split("@@@");
            Intent intentObj = new Intent(BobBenefBankList.this, BobNeftTrf.class);
            intentObj.putExtra("BANK_NAME", infos[0]);
            intentObj.putExtra("BIC_CODE", infos[1]);
            // The city comes from the spinner's current text, not from selectedCity.
            intentObj.putExtra("CITY_NAME", String.valueOf(citySpinner.getText()));
            setResult(RESULT_OK, intentObj);
            finish();
        } catch (Exception ex) {

        }
    }
    //Inherited Methods :: END ::

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intentObj = new Intent();
        setResult(RESULT_CANCELED, intentObj);
        finish();
    }

    //OnCreate Method :: BEGIN ::

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_benef_bank_list);
        try {
            // Set before any request so that runOnUiThread and BaseActivity callbacks reach this
            // instance.
            currentActivity = BobBenefBankList.this;
            currentContext = BobBenefBankList.this;
            BaseActivity.currentActivity = BobBenefBankList.this;
            titleView = (TextView) findViewById(R.id.title);
            citySpinner = (MaterialBetterSpinner) findViewById(R.id.city);
            searchInput = (EditText) findViewById(R.id.search);
            listView = (ListView) findViewById(android.R.id.list);
            citySpinner.setTypeface(AppConfig.bodyFont);

            // onCreate already runs on the UI thread, so runOnUiThread runs the request at once
            // rather than queuing it.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestData("getITTYTrfCity");
                }
            });

            // A single empty placeholder entry fills the spinner until populateCityList installs
            // the real cities.
            String[] citynames = new String[]{""};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BobBenefBankList.this,
                    android.R.layout.simple_dropdown_item_1line, citynames);
            citySpinner.setAdapter(adapter);
            citySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the city does not refresh the shown banks; a new search only starts
                    // on the next edit of the search text.
                    selectedCity = String.valueOf(citySpinner.getText());
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        searchText = searchInput.getText().toString().toLowerCase();
                        // A request goes out on every edit once the text reaches 3 characters, so
                        // typing "abcd" sends two requests; shortening it below 3 sends none and
                        // leaves the old list shown.
                        if (searchText.length() >= 3) {
                            requestData("getITTYTrfBank");
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points BaseActivity back at this screen on return, so service callbacks and alerts
        // target it again.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

}
