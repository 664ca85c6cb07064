/*
 * Turns the cached calculator list into ListView rows and, on a tap, launches the calculator
 * screen with that row's code, description and amount, rate and period limits. onCreateView
 * inflates the layout and calls loadCalculatorList. That method copies eight fields per entry into
 * plain string maps and binds them through CalculatorListAdapter, with this fragment as the
 * callback. onResult splits the adapter's "@@@"-joined string back into those fields by position.
 */
package com.ixrelor.mconnectnz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.AccountView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists the calculators found under CALCLIST in AppConfig.calculatorList. A tapped card arrives in onResult and
 * opens BobLoanCalculator with that item's limits.
 */
public class LoanCalculatorListFragment extends AccountView implements OtpCallback{

    private View rootView;
    /**
     * Shared with the adapter by reference; cleared and refilled on each load.
     */
    ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
    ListView listView;
    private OtpCallback clickHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bob_calculator_list, container, false);
        // The adapter receives this field, so card clicks come back to onResult.
        clickHandler = this;
        // The layout must contain a ListView with id android.R.id.list.
        listView =  (ListView) rootView.findViewById(android.R.id.list);
        loadCalculatorList();
        return rootView;
    }

    public void loadCalculatorList(){
        HashMap calculators = (JSONObject) AppConfig.getCalculatorList();
        // AppConfig.calculatorList must be non-null here. Each CALCLIST entry needs all eight keys below, because
        // every value is read with toString().
        ArrayList calcItems = (JSONArray) calculators.get("CALCLIST");
        // Clearing first keeps a repeated load from appending duplicate rows.
        menuItems.clear();
        if (calcItems != null && calcItems.size() > 0) {
            Iterator iterator = calcItems.iterator();
            while (iterator.hasNext()) {
                HashMap<String, String> calcMap = (JSONObject) iterator.next();
                HashMap<String, String> responseMSgMap = new HashMap<String, String>();
                // Values are copied with toString(), so a numeric JSON value becomes its text
                // form, e.g. a Long 50000 becomes "50000".
                responseMSgMap.put("CODE", calcMap.get("CODE").toString());
                responseMSgMap.put("DESC", calcMap.get("DESC").toString());
                responseMSgMap.put("MAX_AMT", calcMap.get("MAX_AMT").toString());
                responseMSgMap.put("MIN_AMT", calcMap.get("MIN_AMT").toString());
                responseMSgMap.put("MIN_ROI", calcMap.get("MIN_ROI").toString());
                responseMSgMap.put("MAX_PRD", calcMap.get("MAX_PRD").toString());
                responseMSgMap.put("MIN_PRD", calcMap.get("MIN_PRD").toString());
                responseMSgMap.put("MAX_ROI", calcMap.get("MAX_ROI").toString());
                menuItems.add(responseMSgMap);
            }
            if (menuItems.size()>0){
                CalculatorListAdapter adapter = new CalculatorListAdapter(getActivity(), menuItems,clickHandler);
                // Assign adapter to ListView
                listView.setAdapter(adapter);

            }else {
                showAlert("No Data Found !");
            }

        }else {
            showAlert("No Data Found !");
        }
    }

    @Override
    public void onResult(String action, String details) {
        if (action.equalsIgnoreCase("CLICK")) {
            // Indices 0 to 7 follow the adapter's join order: CODE, DESC, MIN_AMT, MAX_AMT,
            // MIN_ROI, MAX_ROI, MIN_PRD, MAX_PRD. String.split drops trailing empty strings, so an
            // empty MAX_PRD leaves seven pieces and strings[7] throws
            // ArrayIndexOutOfBoundsException.
            String[] strings=details.split("@@@");
            Intent intent = new Intent(getContext(), BobLoanCalculator.class);
            intent.putExtra("CODE", strings[0]);
            intent.putExtra("DESC", strings[1]);
            intent.putExtra("MIN_AMT", strings[2]);
            intent.putExtra("MAX_AMT", strings[3]);
            intent.putExtra("MIN_ROI", strings[4]);
            intent.putExtra("MAX_ROI", strings[5]);
            intent.putExtra("MIN_PRD", strings[6]);
            intent.putExtra("MAX_PRD", strings[7]);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Adds nothing to the request map.
     */
    @Override
    public JSONObject buildRequest(String requestFrom, JSONObject requestMap) {
        return requestMap;
    }

    /**
     * Takes no action on any reply.
     */
    @Override
    public void handleResponse(String requestFrom, JSONObject responseMap) {

    }
}
