/*
 * Shows the saved beneficiaries for one payment type, lets the user filter them and pick one, and
 * returns the pick to the calling activity as intent extras. The TYPE extra read at creation
 * decides which server method onResume requests and which add screen the floating menu opens. The
 * server reply goes through handleResponse to onBeneficiaryDataReceived, which stores it in
 * AppConfig and redraws from there; on first display onResume redraws from whatever response is
 * already stored. Opening the add screen sets refreshPending, so the next onResume refetches
 * instead. A pick arrives through handleMenuAction as a '~'-separated string, is split into extras
 * by action code, and ends the activity.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class BeneficiarySelectList extends BaseActivity implements ServiceCallback{

    /**
     * Overwritten in onCreate by each new instance; the UI-thread redraw and every adapter built
     * here use this static activity rather than the enclosing instance.
     */
    public static Activity activity;
    public static Context context;
    ListView listView;
    EditText searchBox;

    ImageView searchIcon;
    TextView addMenuLabel;
    FloatingActionsMenu addMenu;
    /**
     * The TYPE extra from the launching intent, compared case-insensitively in onResume and the
     * add menu; it stays null if onCreate failed before reading it.
     */
    String type;

    /**
     * Parsed data rows plus one trailing rowType "1" item, so a size of 1 means there are no real
     * beneficiaries; searching builds filtered copies and never changes this list.
     */
    List<BeneficiaryItem> beneficiaries=new ArrayList<BeneficiaryItem>();

    Bundle extras=null;

    boolean refreshPending = false;

    /**
     * For populating listview with beneficiary details
     *
     */
    public void onBeneficiaryDataReceived(final JSONObject response) {
        // The response is stored first because populateBeneficiaryList reads it back from AppConfig.beneficiaryList,
        // not from an argument. The redraw runs on the UI thread because list views must only be
        // touched there.
        AppConfig.setBeneficiaryList(response);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                populateBeneficiaryList();
            }
        });
    }

    /**
     * For populating listview with beneficiary details
     *
     */
    public void populateBeneficiaryList(){
        // The add-menu label is shown first and hidden only after a non-empty list is displayed,
        // so it stays visible when the stored response is missing, empty or fails to parse. Any
        // exception is swallowed here.
        try{
            addMenuLabel.setVisibility(View.VISIBLE);
            JSONObject response=(JSONObject) AppConfig.getBeneficiaryList();
            // When BENEFICIARY_LIST is absent or empty, nothing below runs: the old beneficiaries
            // and adapter are kept as they were.
            JSONArray rslt= ((JSONArray) response.get("BENEFICIARY_LIST"));
            if(rslt!=null && rslt.size() > 0) {
                beneficiaries.clear();
                for (Object element : rslt) {
                    JSONObject item = (JSONObject) element;
                    BeneficiaryItem _bm = new BeneficiaryItem();
                    //Set BeneficiaryItemObject
                    if (item.containsKey("BENMASTDTL_TRANSFER_TYPE")) {
                        _bm.setTransferType(item.get("BENMASTDTL_TRANSFER_TYPE").toString());
                    }
                    if (item.containsKey("BANK_NAME")) {
                        _bm.setBankName(item.get("BANK_NAME").toString());
                    }
                    if (item.containsKey("BENEFICIARY_NAME")) {
                        _bm.setBeneficiaryName(item.get("BENEFICIARY_NAME").toString());
                    }
                    if (item.containsKey("BENEFICIARY_ACNT")) {
                        _bm.setAccountNumber(item.get("BENEFICIARY_ACNT").toString());
                    }
                    if (item.containsKey("BENEFICIARY_ID")) {
                        String temp = item.get("BENEFICIARY_ID").toString();
                        // A value without "@@@" splits into one element, so tempArray[1] throws.
                        // The pass then stops with beneficiaries holding only the items built so
                        // far and no new adapter set, while the adapter already on the list view
                        // may share this same list object.
                        String[] tempArray = temp.split("@@@");
                        _bm.setBeneficiaryId(tempArray[0]);
                        _bm.setMasterId(tempArray[1]);
                    }
                    if (item.containsKey("BENEFICIARY_IFSC")) {
                        _bm.setIfsc(item.get("BENEFICIARY_IFSC").toString());
                    }
                    if (item.containsKey("BRANCH_NAME")) {
                        _bm.setBranchName(item.get("BRANCH_NAME").toString());
                    }
                    if (item.containsKey("BENEFIARY_ACCOUNT_TYPE")) {
                        _bm.setAccountType(item.get("BENEFIARY_ACCOUNT_TYPE").toString());
                    }

                    if (item.containsKey("BENEFIARY_PAYEE_MMID_TYPE")) {
                        _bm.setPayeeMmidType(item.get("BENEFIARY_PAYEE_MMID_TYPE").toString());
                    }
                    if (item.containsKey("BENEFIARY_PAYEE_MOB_NUM")) {
                        _bm.setPayeeMobile(item.get("BENEFIARY_PAYEE_MOB_NUM").toString());
                    }
                    if (item.containsKey("BENEFIARY_PAYEE_MMID")) {
                        _bm.setPayeeMmid(item.get("BENEFIARY_PAYEE_MMID").toString());
                    }
                    if (item.containsKey("BENEFIARY_PAYEE_AADHAR_NUM")) {
                        _bm.setPayeeAadhar(item.get("BENEFIARY_PAYEE_AADHAR_NUM").toString());
                    }
                    if (item.containsKey("BENEFIARY_MOBILE_NUM")) {
                        _bm.setMobileNumber(item.get("BENEFIARY_MOBILE_NUM").toString());
                    }
                    if (item.containsKey("BENEFIARY_OPERATOR_ID")) {
                        _bm.setOperatorId(item.get("BENEFIARY_OPERATOR_ID").toString());
                    }
                    if (item.containsKey("BENEFIARY_CIRCLE_ID")) {
                        _bm.setCircleId(item.get("BENEFIARY_CIRCLE_ID").toString());
                    }
                    if (item.containsKey("BENEFIARY_SUBSCRIBER_ID")) {
                        _bm.setSubscriberId(item.get("BENEFIARY_SUBSCRIBER_ID").toString());
                    }
                    if (item.containsKey("BENMASTDTL_ADDRESS1")) {
                        _bm.setAddress1(item.get("BENMASTDTL_ADDRESS1").toString());
                    }
                    if (item.containsKey("BENMASTDTL_ADDRESS2")) {
                        _bm.setAddress2(item.get("BENMASTDTL_ADDRESS2").toString());
                    }
                    beneficiaries.add(_bm);
                }
                /** Adding 1 trailing row of row type 1 */
                BeneficiaryItem benTemp=new BeneficiaryItem();
                // Appended after every data item, so it is always last; all its other getters
                // return null.
                benTemp.setRowType("1");//row type 1
                beneficiaries.add(benTemp);
                // A fresh adapter is built over the same beneficiaries list on every redraw; the
                // search box later swaps in adapters over this list or a filtered copy.
                BeneficiarySelectListAdapter adapter = new BeneficiarySelectListAdapter(activity, beneficiaries);
                listView.setAdapter(adapter);
                addMenuLabel.setVisibility(View.GONE);
            }
        }catch(Exception ex){

        }
    }

    /**
     * Get Beneficiary details from server
     */
    public void fetchBeneficiaries(String methodName){

        // Only these eight method names lead to a service call. Any other name returns without
        // doing anything.
        if(methodName.equals("getTPBeneficiary") || methodName.equals("getNeftBeneficiary") || methodName.equals("getRFIBeneficiary") ||
                methodName.equals("getImpsBeneficiary") || methodName.equals("getImpsMMIDBeneficiary") ||
                methodName.equals("getImpsAadharBeneficiary") ||
                methodName.equals("getMOBRechargeBeneficiary") || methodName.equals("getDTHRechargeBeneficiary")) {
            // methodName is passed on as the second argument; buildRequest and handleResponse
            // switch on these same eight names.
            callService("getCustData", methodName);
        }
    }


    @Override
    public JSONObject buildRequest(String _msgId, JSONObject _req) {
        // For the eight beneficiary methods, the request gets the method name and the customer id
        // from AppConfig, and efields is set to name CUST_ID. Any other id leaves _req untouched
        // and returns it as given.
        switch(_msgId){
            case "getTPBeneficiary":
            case "getNeftBeneficiary":
            case "getRFIBeneficiary":
            case "getImpsBeneficiary":
            case "getImpsMMIDBeneficiary":
            case "getImpsAadharBeneficiary":
            case "getMOBRechargeBeneficiary":
            case "getDTHRechargeBeneficiary":
                _req.put("METHOD_NAME", _msgId);
                _req.put("CUST_ID",AppConfig.customerId);
                _req.put("efields","CUST_ID");
                break;
            default:
                break;
        }
        return _req;
    }


    @Override
    public void handleResponse(String _msgId, JSONObject _resp) {
        // hasError takes no argument, so the check relies on state kept outside this method for
        // the last call rather than inspecting _resp. Message ids outside the eight are ignored.
        switch(_msgId){
            case "getTPBeneficiary":
            case "getNeftBeneficiary":
            case "getRFIBeneficiary":
            case "getImpsBeneficiary":
            case "getImpsMMIDBeneficiary":
            case "getImpsAadharBeneficiary":
            case "getMOBRechargeBeneficiary":
            case "getDTHRechargeBeneficiary":
                // An error is checked before the response is used. The expired notice shows only
                // when the error ended the session.
                if(hasError()) {
                    if(!AppConfig.sessionActive)    showSessionExpired("Session Expired! Please LOGIN again");
                } else{
                    onBeneficiaryDataReceived(_resp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMenuAction(String action, String data){
        //Populate Intent with data and finish acitivity
        //Fields of the data string are separated by '~'
        String collectedData[]=data.split("~");
        Intent intent=new Intent();
        // These action codes (TPTRF, P2PM, ...) are not the same strings as the TYPE values used
        // elsewhere in this class.
        if(action.equalsIgnoreCase("TPTRF")){
            intent.putExtra("ACC_NUM", collectedData[0]);
            intent.putExtra("NAME", collectedData[1]);
            intent.putExtra("ID", collectedData[2]);
            intent.putExtra("SL",collectedData[3]);
        }else if(action.equalsIgnoreCase("NEFT")){
            intent.putExtra("ACC_NUM",collectedData[0]);
            intent.putExtra("NAME",collectedData[1]);
            intent.putExtra("ID", collectedData[2]);
            intent.putExtra("SL", collectedData[3]);
            intent.putExtra("BANK", collectedData[4]);

            intent.putExtra("ADD1", collectedData[5]);
            intent.putExtra("ADD2", collectedData[6]);
        }else if(action.equalsIgnoreCase("RFI")){
            // IFSC comes second here, which moves NAME, ID and SL one place later than in NEFT;
            // nine parts are required.
            intent.putExtra("ACC_NUM",collectedData[0]);
            intent.putExtra("IFSC",collectedData[1]);
            intent.putExtra("NAME",collectedData[2]);
            intent.putExtra("ID", collectedData[3]);
            intent.putExtra("SL", collectedData[4]);

            intent.putExtra("BANKNAME", collectedData[5]);
            intent.putExtra("ACCOUNTTYPE", collectedData[6]);
            intent.putExtra("BENEFADDRESS", collectedData[7]);
            intent.putExtra("BRANCHNAME", collectedData[8]);

        }else if(action.equalsIgnoreCase("P2A")){
            // ID and SL come after the bank and branch here, as fields 5 and 6.
            intent.putExtra("ACC_NUM",collectedData[0]);
            intent.putExtra("IFSC",collectedData[1]);
            intent.putExtra("NAME",collectedData[2]);
            intent.putExtra("BANK",collectedData[3]);

            intent.putExtra("BRANCH", collectedData[4]);
            intent.putExtra("ID", collectedData[5]);
            intent.putExtra("SL", collectedData[6]);
        }else if(action.equalsIgnoreCase("P2PM")){
            // This TYPE is an extra of the result intent, taken from the first field; it is
            // unrelated to the activity's own type field.
            intent.putExtra("TYPE",collectedData[0]);
            intent.putExtra("MOBILE",collectedData[1]);
            intent.putExtra("MMID",collectedData[2]);
            intent.putExtra("NAME", collectedData[3]);

            intent.putExtra("ID", collectedData[4]);
            intent.putExtra("SL", collectedData[5]);
        }else if(action.equalsIgnoreCase("P2U")){
            intent.putExtra("AADHAR",collectedData[0]);
            intent.putExtra("NAME",collectedData[1]);
            intent.putExtra("ID",collectedData[2]);
            intent.putExtra("SL", collectedData[3]);

        }else if(action.equalsIgnoreCase("MOBRECHARGE")){
            // Five parts: operator, circle and mobile come before ID and SL.
            intent.putExtra("OPERATOR",collectedData[0]);
            intent.putExtra("CIRCLE",collectedData[1]);
            intent.putExtra("MOBILE",collectedData[2]);
            intent.putExtra("ID",collectedData[3]);
            intent.putExtra("SL", collectedData[4]);
        }else if(action.equalsIgnoreCase("DTH")){
            intent.putExtra("OPERATOR",collectedData[0]);
            intent.putExtra("SUBSCRIBER",collectedData[1]);
            intent.putExtra("ID",collectedData[2]);
            intent.putExtra("SL", collectedData[3]);
        }
        // The result is always RESULT_OK. An unmatched action returns an intent with no extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benef_select_list);
        try{
            activity = this;
            context = this;
            // currentActivity is not declared in this class; onResume sets it again, so it points
            // at this screen whenever the screen returns to the front.
            currentActivity = this;
            addMenuLabel = (TextView) findViewById(R.id.lbladdtionmenu);
            addMenu = (FloatingActionsMenu) findViewById(R.id.addtionmenu);

            addMenuLabel.setTypeface(AppConfig.bodyFont);

            extras = getIntent().getExtras();
            type = extras.getString("TYPE");
            addMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

                @Override
                public void onMenuCollapsed() {
                }

                @Override
                public void onMenuExpanded() {
                    // Size 1 or less means the list holds only the trailing marker row, or
                    // nothing, so there are no saved beneficiaries.
                    if(beneficiaries.size()<=1){
                        addMenuLabel.setVisibility(View.GONE);
                    }
                    // Set before the add screen starts, so returning here makes onResume refetch
                    // from the server instead of redrawing the old stored response.
                    refreshPending=true;

                    // Expanding the menu opens the add screen at once and then collapses the menu,
                    // so it acts as a single button.
                    Intent intent=new Intent(getApplicationContext(), BeneficiaryAdd.class);
                    String label="";
                    // Maps this screen's TYPE to the add screen's TYPE and title. P2A reuses the
                    // NEFT value and title, and MOBRECHARGE is sent as "MOBILE".
                    if (type.equalsIgnoreCase("TPARTY")){
                        intent.putExtra("TYPE","TPARTY");
                        label=getResources().getString(R.string.lblbeneflist_6);
                    }else if (type.equalsIgnoreCase("NEFT")){
                        intent.putExtra("TYPE","NEFT");
                        label=getResources().getString(R.string.lblbeneflist_7);}
                    else if (type.equalsIgnoreCase("RFI")) {
                        intent.putExtra("TYPE", "RFI");
                        label = getResources().getString(R.string.lblbeneflist_14);}
                    else if (type.equalsIgnoreCase("P2A")) {
                        intent.putExtra("TYPE", "NEFT");
                        label = getResources().getString(R.string.lblbeneflist_7);}
                    else if (type.equalsIgnoreCase("P2P")) {//Send to mobile (using MMID)
                        intent.putExtra("TYPE", "P2P");
                        label = getResources().getString(R.string.lblbeneflist_8);}
                    else if (type.equalsIgnoreCase("P2U")) {//Send to Aadhar
                        intent.putExtra("TYPE", "P2U");
                        label = getResources().getString(R.string.lblbeneflist_9);}
                    else if (type.equalsIgnoreCase("P2M")) {//Send to Mobile
                        intent.putExtra("TYPE", "P2M");
                        label = getResources().getString(R.string.lblbeneflist_10);}
                    else if (type.equalsIgnoreCase("MOBRECHARGE")) {//Pay MObile Recharge
                        intent.putExtra("TYPE", "MOBILE");
                        label = getResources().getString(R.string.lblbeneflist_11);}
                    else if (type.equalsIgnoreCase("DTH")) {//Pay DTH Recharge
                        intent.putExtra("TYPE", "DTH");
                        label = getResources().getString(R.string.lblbeneflist_12);}
                    else {
                        // An unrecognised type still opens the add screen, but with no TYPE or
                        // NAME extras.
                        startActivity(intent);
                        addMenu.collapse();
                        return;
                    }
                    intent.putExtra("NAME", label);
                    startActivity(intent);
                    addMenu.collapse();
                }
            });

            searchIcon=(ImageView)findViewById(R.id.imgsearch);
            searchBox=(EditText)findViewById(R.id.search);

            listView= (ListView)findViewById(android.R.id.list);
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text first fires afterTextChanged with empty text, which
                    // restores the full list before the box is toggled; isShown is also false
                    // while a parent is hidden.
                    searchBox.setText("");
                    searchBox.setVisibility(searchBox.isShown()?View.GONE: View.VISIBLE);
                }
            });

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged (Editable editable){
                    try{
                        String temp=searchBox.getText().toString().toLowerCase();
                        // Filtering starts at three characters; shorter text shows the full list
                        // again. Matching is a case-insensitive substring test over the id, name
                        // and bank joined by spaces, so "sbi" matches a row whose bank is "SBI
                        // Main". A null field joins in as the text "null".
                        if (temp.length()>=3){
                            ArrayList<BeneficiaryItem> filteredList= new ArrayList<BeneficiaryItem>();

                            for(int i=0;i<beneficiaries.size();i++){
                                BeneficiaryItem benf=beneficiaries.get(i);

                                String tt=benf.getBeneficiaryId() + " " + benf.getBeneficiaryName() + " " + benf.getBankName();
                                if(tt.toLowerCase().indexOf(temp)>-1)
                                    filteredList.add(benf);
                            }
                            listView.setAdapter(new BeneficiarySelectListAdapter(activity, filteredList));
                        }else{
                            // The full list again includes the trailing marker row, which a
                            // filtered list keeps only if it matches.
                            listView.setAdapter(new BeneficiarySelectListAdapter(activity, beneficiaries));
                        }
                    }catch(Exception ex){

                    }
                }
            });


        }catch(Exception e){
        }
    }

    @Override
    protected void onResume() {
        // Three outcomes: an expired session shows the notice; a return from the add screen
        // refetches by type; otherwise the list is redrawn from the response already stored in
        // AppConfig.
        super.onResume();
        currentActivity = activity;
        if(!isSessionValid())    {
            showSessionExpired("Session Expired! Please LOGIN again");
        }else if(refreshPending){
            refreshPending=false;
            String transactionName="";
            // Maps the type to a server method. P2P and P2M both fetch getImpsMMIDBeneficiary. An
            // unknown type returns without fetching or redrawing, and refreshPending has already
            // been cleared.
            if (type.equalsIgnoreCase("TPARTY")){
                transactionName="getTPBeneficiary";
            }else if (type.equalsIgnoreCase("NEFT")){
                transactionName="getNeftBeneficiary";
            }else if (type.equalsIgnoreCase("RFI")) {
                transactionName="getRFIBeneficiary";
            }else if (type.equalsIgnoreCase("P2A")) {//Bank Transfer
                transactionName="getImpsBeneficiary";
            }else if (type.equalsIgnoreCase("P2P")) {//Send to mobile (using MMID)
                transactionName="getImpsMMIDBeneficiary";
            }else if (type.equalsIgnoreCase("P2U")) {//Send to Aadhar
                transactionName="getImpsAadharBeneficiary";
            }else if (type.equalsIgnoreCase("P2M")) {//Send to Mobile (using MMID)
                transactionName="getImpsMMIDBeneficiary";
            }else if (type.equalsIgnoreCase("MOBRECHARGE")) {//Pay MObile Recharge
                transactionName="getMOBRechargeBeneficiary";
            }else if (type.equalsIgnoreCase("DTH")) {//Pay DTH Recharge
                transactionName="getDTHRechargeBeneficiary";
            }else
                return;
            fetchBeneficiaries(transactionName);
        }else
            populateBeneficiaryList();
    }


}
