/*
 * Shows the user's saved mobile recharge and DTH beneficiaries and their registered bill-pay
 * billers, building the list from responses cached in AppConfig on every resume. The floating
 * action menu fetches a service catalogue, stores it in AppConfig and then opens the matching add
 * screen. A delete runs in stages: handleMenuAction stores the target ids and pendingAction and
 * asks for the MPIN, a successful validateBranchPin reply sends the delete, and the result
 * dialog's OK refetches beneficiaries and then billers before the activity restarts itself.
 * buildRequest fills each outgoing request by service name, and handleResponse routes each reply
 * by the same name, reading the fields set earlier in the flow.
 */
package com.ixrelor.mconnectnz.mcommerce;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.HashUtils;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * Acts as its own ServiceCallback, so the request payload and the handling of the reply for every
 * service it dispatches both live in this class.
 */
public class MobDthBeneficiaryList extends BaseActivity implements ServiceCallback {

    /**
     * Rows for the adapter: header rows hold only "HEAD", entry rows hold "BENEF_TYPE" plus the
     * copied fields, and a non-empty list ends with one "DUMMY" row.
     */
    ArrayList<HashMap<String,String>> beneficiaryRows = new ArrayList<HashMap<String,String>>();

    EditText mpinInput;
    AlertDialog mpinDialog;

    /**
     * Set to this instance in onCreate; used as the adapter's context and as the source of Intents
     * in handleResponse.
     */
    public static Activity currentActivity;
    public static Context appContext;
    ListView beneficiaryListView;

    ImageView fabLayout;
    boolean menuOpen = false;
    FloatingActionsMenu addMenu;
    FloatingActionButton mobRechargeFab,dthRechargeFab,billPayFab;
    TextView addMenuLabel;
    /**
     * Filled by splitting a BEF_DELETE payload on "@@@"; buildRequest sends its first two parts,
     * so that payload needs at least two parts.
     */
    String[] beneficiaryCodes;

    /**
     * Set by the floating buttons to "MOBRECHARGE", "DTH" or "REGBILLPAY" before a catalogue
     * request; sent as CATCODE and used to pick the add screen type.
     */
    String rechargeCategory = "";
    /**
     * Overwritten by every menu action, including the view actions; read once the PIN reply
     * arrives to choose which delete to send.
     */
    String pendingAction = "";
    /**
     * billId and billerAccountId come from fields 5 and 3 of a REG_BILLPAY_DELETE payload and are
     * sent by billdeskDeleteServices.
     */
    String billId = "";
    String billerAccountId = "";


    /**
     * Rebuilds the rows from the cached responses on every resume: mobile type "8" entries first,
     * then DTH type "9" entries, then registered bill pay. Rows from the beneficiary list carry
     * only the keys present in the source entry, so the adapter can receive rows with keys
     * missing.
     */
    public void loadBeneficiaryList() {
        // Any exception ends the rebuild silently, before setAdapter runs.
        try {
            // The "add" hint is shown by default and hidden further down only when at least one
            // row was built.
            addMenuLabel.setVisibility(View.VISIBLE);
            // Cleared first because this runs on every resume; without it each resume would append
            // a second copy of every row.
            beneficiaryRows.clear();
            /**Mobile/DTH Registered Beneficiary listing**/
            JSONObject reply = (JSONObject) AppConfig.getBeneficiaryList();
            if (reply != null) {
                // The same array is scanned twice, once per type, so all mobile rows come before
                // all DTH rows whatever the source order.
                JSONArray entries = (JSONArray) reply.get("BENEFICIARY_LIST");
                if (entries != null && entries.size() > 0) {
                    // Counts matched entries only so that the group header is added before the
                    // first match; with types 8, 9, 8 the result is MOBILE RECHARGE header, entry
                    // 1, entry 3, then DTH RECHARGE header, entry 2.
                    int row = 0;
                    for (Object r : entries) {
                        HashMap<String, String> records = new HashMap<String, String>();
                        records.clear();
                        JSONObject h = (JSONObject) r;
                        /**Registered Mobile Listings**/
                        if (h.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("8")) {
                            if (row == 0) {
                                HashMap<String, String> recordHead = new HashMap<String, String>();
                                recordHead.clear();
                                recordHead.put("HEAD","MOBILE RECHARGE");
                                beneficiaryRows.add(recordHead);
                            }
                            row++;
                            // Tags the row as a mobile/DTH entry, telling it apart from rows
                            // tagged REGISTER_BILLPAY.
                            records.put("BENEF_TYPE", "MOBILE_DTH");
                            // Each field is copied only if the key exists, so a missing key is
                            // absent from the row rather than stored as an empty string.
                            if (h.containsKey("BENMASTDTL_TRANSFER_TYPE"))
                                records.put("BENMASTDTL_TRANSFER_TYPE", h.get("BENMASTDTL_TRANSFER_TYPE").toString());
                            if (h.containsKey("BENEFICIARY_NAME"))
                                records.put("BENEFICIARY_NAME", h.get("BENEFICIARY_NAME").toString());
                            if (h.containsKey("BENEFIARY_MOBILE_NUM"))
                                records.put("BENEFIARY_MOBILE_NUM", h.get("BENEFIARY_MOBILE_NUM").toString());
                            if (h.containsKey("BENEFICIARY_ID"))
                                records.put("BENEFICIARY_ID", h.get("BENEFICIARY_ID").toString());
                            if (h.containsKey("BENEFIARY_OPERATOR_ID"))
                                records.put("BENEFIARY_OPERATOR_ID", h.get("BENEFIARY_OPERATOR_ID").toString());
                            if (h.containsKey("BENEFIARY_CIRCLE_ID"))
                                records.put("BENEFIARY_CIRCLE_ID", h.get("BENEFIARY_CIRCLE_ID").toString());
                            if (h.containsKey("BENEFIARY_SUBSCRIBER_ID"))
                                records.put("BENEFIARY_SUBSCRIBER_ID", h.get("BENEFIARY_SUBSCRIBER_ID").toString());
                            beneficiaryRows.add(records);
                        }
                    }
                }
                /**Registered DTH Listings**/
                entries = (JSONArray) reply.get("BENEFICIARY_LIST");
                if (entries != null && entries.size() > 0) {
                    int row = 0;
                    for (Object r : entries) {
                        HashMap<String, String> records = new HashMap<String, String>();
                        records.clear();
                        JSONObject h = (JSONObject) r;
                        if (h.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("9")) {
                            if (row == 0) {
                                HashMap<String, String> recordHead = new HashMap<String, String>();
                                recordHead.clear();
                                recordHead.put("HEAD","DTH RECHARGE");
                                beneficiaryRows.add(recordHead);
                            }
                            row++;
                            records.put("BENEF_TYPE", "MOBILE_DTH");
                            if (h.containsKey("BENMASTDTL_TRANSFER_TYPE"))
                                records.put("BENMASTDTL_TRANSFER_TYPE", h.get("BENMASTDTL_TRANSFER_TYPE").toString());
                            if (h.containsKey("BENEFICIARY_NAME"))
                                records.put("BENEFICIARY_NAME", h.get("BENEFICIARY_NAME").toString());
                            if (h.containsKey("BENEFIARY_MOBILE_NUM"))
                                records.put("BENEFIARY_MOBILE_NUM", h.get("BENEFIARY_MOBILE_NUM").toString());
                            if (h.containsKey("BENEFICIARY_ID"))
                                records.put("BENEFICIARY_ID", h.get("BENEFICIARY_ID").toString());
                            if (h.containsKey("BENEFIARY_OPERATOR_ID"))
                                records.put("BENEFIARY_OPERATOR_ID", h.get("BENEFIARY_OPERATOR_ID").toString());
                            if (h.containsKey("BENEFIARY_CIRCLE_ID"))
                                records.put("BENEFIARY_CIRCLE_ID", h.get("BENEFIARY_CIRCLE_ID").toString());
                            if (h.containsKey("BENEFIARY_SUBSCRIBER_ID"))
                                records.put("BENEFIARY_SUBSCRIBER_ID", h.get("BENEFIARY_SUBSCRIBER_ID").toString());
                            beneficiaryRows.add(records);
                        }
                    }
               }
            }
            /**Registered BillPay Listings**/
            reply = (JSONObject) AppConfig.getBillerBeneficiaries();
            if (reply != null) {
                JSONArray entries = (JSONArray) reply.get("REGLIST");
                if (entries != null && entries.size() > 0) {
                    int row = 0;
                    for (Object r : entries) {
                        // REGLIST entries are not filtered, so the header always goes in before
                        // the first entry when the list is non-empty.
                        if (row == 0) {
                            HashMap<String, String> recordHead = new HashMap<String, String>();
                            recordHead.clear();
                            recordHead.put("HEAD","REGISTER BILL PAYMENT");
                            beneficiaryRows.add(recordHead);
                        }
                        row++;
                        HashMap<String, String> records = new HashMap<String, String>();
                        records.clear();
                        JSONObject h = (JSONObject) r;
                        records.put("BENEF_TYPE", "REGISTER_BILLPAY");
                        if (h.containsKey("BILLER_SHORT_NAME"))
                            records.put("BILLER_SHORT_NAME", h.get("BILLER_SHORT_NAME").toString());
                        if (h.containsKey("BILLS_SERVICE_NAME"))
                            records.put("BILLS_SERVICE_NAME", h.get("BILLS_SERVICE_NAME").toString());
                        if (h.containsKey("BILLER_ACCOUNT_ID"))
                            records.put("BILLER_ACCOUNT_ID", h.get("BILLER_ACCOUNT_ID").toString());
                        if (h.containsKey("BILLS_AUTHENTICATORS_DETAILS"))
                            records.put("BILLS_AUTHENTICATORS_DETAILS", h.get("BILLS_AUTHENTICATORS_DETAILS").toString());
                        if (h.containsKey("BILLS_SERVICE_CODE"))
                            records.put("BILLS_SERVICE_CODE", h.get("BILLS_SERVICE_CODE").toString());
                        if (h.containsKey("BILLER_STATUS"))
                            records.put("BILLER_STATUS", h.get("BILLER_STATUS").toString());
                        if (h.containsKey("BILLS_DISPLAY_LABEL"))
                            records.put("BILLS_DISPLAY_LABEL", h.get("BILLS_DISPLAY_LABEL").toString());
                        beneficiaryRows.add(records);
                    }
                }
            }
            BeneficiaryListAdapter adapter;
            // The trailing DUMMY row goes in only when something was listed; two mobile entries
            // give header, two entries and DUMMY, four rows in all.
            if (beneficiaryRows.size() > 0) {
                addMenuLabel.setVisibility(View.GONE);
                HashMap<String, String> records = new HashMap<String, String>();
                records.clear();
                records.put("DUMMY", "1");
                beneficiaryRows.add(records);
                // Both branches build the same adapter; they differ only in the DUMMY row and the
                // hidden hint.
                adapter = new BeneficiaryListAdapter(currentActivity, beneficiaryRows, currentActivity);
            } else
                adapter = new BeneficiaryListAdapter(currentActivity, beneficiaryRows, currentActivity);
            // A new adapter is set on each rebuild instead of refreshing the old one.
            beneficiaryListView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }


    /**
     * dispatch request to specific service
     **/
    public void dispatchService(String serviceName) {
        // The PIN check goes through "getCustData2" and the six listed services through
        // "getCustData"; any other name is ignored and nothing is sent.
        if (serviceName.equals("validateBranchPin"))
            callService("getCustData2", serviceName);
        else if (serviceName.equals("actDeactDelTransferType") ||
                serviceName.equals("billdeskDeleteServices") ||
                serviceName.equals("getAllBeneficiary") ||
                serviceName.equals("billdeskViewServices") ||
                serviceName.equals("billdesk1stlevelServices") ||
                serviceName.equals("billdeskMainServices"))
            callService("getCustData", serviceName);
    }


    public void showResultDialog(final String data) {
        try {
            final Activity self = this;
            // Built inside runOnUiThread so the dialog is created on the UI thread whichever
            // thread calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));

                    builder.setMessage(data);
                    // Not cancelable, so OK is the only way out, and OK always starts the refresh
                    // chain getAllBeneficiary, then billdeskViewServices, then the restart.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {dispatchService("getAllBeneficiary");
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialog(dialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * mpin dialog
     **/
    public void showMpinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.mpin_dialog, null);
        builder.setView(dialogView);
        TextView mpinLabel = (TextView) dialogView.findViewById(R.id.lblmpin);
        // Stored in the field because buildRequest reads the PIN from it; each new dialog replaces
        // the reference.
        mpinInput = (EditText) dialogView.findViewById(R.id.mpin);

        mpinLabel.setTypeface(AppConfig.bodyFont);
        mpinInput.setTypeface(AppConfig.bodyFont);

        // Lets the dialog submit by itself once four characters are typed, without pressing OK.
        mpinInput.addTextChangedListener(new MpinTextWatcher(mpinInput));
        // OK dispatches validation whatever the length of the entered PIN.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dispatchService("validateBranchPin");
            }
        });
        // Cancel sends nothing; pendingAction and the stored ids stay as they were until the next
        // menu action.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mpinDialog = builder.create();
        // Resizes the window for the soft keyboard so the PIN field stays visible.
        mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpinDialog.show();
        styleDialog(mpinDialog, true, true);
    }


    /**
     * Watches the MPIN field and submits once its length is exactly four; typing or pasting past
     * four does not trigger it again.
     */
    private class MpinTextWatcher implements TextWatcher {
        /**
         * Kept only to check that the watched view is the MPIN field.
         */
        private View view;

        private MpinTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // submit automatically once four digits are entered
            if (view.getId() == R.id.mpin && mpinInput.getText().toString().length() == 4) {
                // Validation is dispatched before the dialog is dismissed; the field keeps its
                // text, so buildRequest can still read the PIN.
                dispatchService("validateBranchPin");
                mpinDialog.dismiss();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


    @Override
    public JSONObject buildRequest(String serviceName, JSONObject rm) {
        /**
         * validate mpin
         **/
        if(serviceName.equalsIgnoreCase("validateBranchPin")) {
            // The PIN is double-hashed with the customer id and password salt, and the result is
            // hashed again with the random salt; only that final value goes into the request.
            String hashed = HashUtils.hashConcatenated(
                    HashUtils.doubleHash(
                            String.valueOf(
                                    mpinInput.getText()
                            ), AppConfig.customerId, AppConfig.passwordSalt
                    ), AppConfig.randomSalt
            );
            rm.put("METHOD_NAME", serviceName);
            rm.put("HASHED_TPINPWD", hashed);
        } else if (serviceName.equals("actDeactDelTransferType")) {
            rm.put("METHOD_NAME", serviceName);
            // Uses the codes stored by the BEF_DELETE menu action, which must run first.
            rm.put("BEN_CODE", beneficiaryCodes[0]);
            rm.put("BEN_CODE_SL", beneficiaryCodes[1]);
            rm.put("ACT_DEACT_DEL", "3");
        } else if (serviceName.equals("billdeskDeleteServices")) {
            rm.put("METHOD_NAME", serviceName);
            // Uses the ids stored by the REG_BILLPAY_DELETE menu action.
            rm.put("BILLID", billId);
            rm.put("BILLER_ACCOUNT_ID", billerAccountId);
        }
        /**
         * get benef list
         **/
        else if (serviceName.equalsIgnoreCase("getAllBeneficiary") || serviceName.equalsIgnoreCase("billdeskViewServices")) {
            rm.put("METHOD_NAME", serviceName);
            rm.put("CUST_ID", AppConfig.customerId);
            rm.put("efields", "CUST_ID");
        }
        /**
         * get bill pay services(1st level)
         **/
        else if(serviceName.equalsIgnoreCase("billdesk1stlevelServices")) {
            rm.put("METHOD_NAME", serviceName);
            rm.put("CUST_ID", AppConfig.customerId);
            // CATCODE carries the category chosen by the mobile or DTH floating button.
            rm.put("CATCODE", rechargeCategory);
            rm.put("BILLS_TYPE", "3");
            rm.put("efields", "CUST_ID");
        }
        /**
         * get bill pay services(main)
         **/
        else if(serviceName.equalsIgnoreCase("billdeskMainServices")) {
            rm.put("METHOD_NAME", serviceName);
            rm.put("CUST_ID", AppConfig.customerId);
            rm.put("BILLS_TYPE", "1");
            rm.put("efields", "CUST_ID");
        }
        // For a name matching no branch, rm comes back unchanged apart from what the caller put in
        // it.
        return rm;
    }


    @Override
    public void handleResponse(String serviceName, JSONObject response) {
        try {
            // Cleared before any branch runs, so every reply ends the pending request state.
            requestInProgress = false;
            if(serviceName.equals("validateBranchPin")) {
                if(!hasError()){
                    // Only the two delete actions lead anywhere after a valid PIN; any other
                    // pendingAction ends the flow here.
                    if(pendingAction.equalsIgnoreCase("BEF_DELETE")){
                        dispatchService("actDeactDelTransferType");
                    } else if (pendingAction.equalsIgnoreCase("REG_BILLPAY_DELETE")) {
                        dispatchService("billdeskDeleteServices");
                    }
                    return;
                } else{
                    // Every error branch follows one rule: an inactive session shows the expiry
                    // prompt, otherwise the server's error message is shown.
                    if(!AppConfig.sessionActive)
                        showSessionExpired("Session Expired! Please LOGIN again");
                    else
                        showAlert(getErrorMessage());
                }
            }
            else if (serviceName.equals("actDeactDelTransferType")) {
                if(!hasError()){
                    // Success goes through showResultDialog, whose OK refetches the lists so the
                    // deleted row drops out after the restart.
                    showResultDialog("Beneficiary deleted successfully.");
                }else{
                    if(!AppConfig.sessionActive)
                        showSessionExpired("Session Expired! Please LOGIN again");
                    else
                        showAlert(getErrorMessage());
                }

                return;
            } else if (serviceName.equals("billdeskDeleteServices")) {
                if(!hasError()){
                    showResultDialog("Deleted successfully.");
                }else{
                    if(!AppConfig.sessionActive)
                        showSessionExpired("Session Expired! Please LOGIN again");
                    else
                        showAlert(getErrorMessage());
                }

                return;
            }
            else if (serviceName.equals("getAllBeneficiary")) {
                // On an error with the session gone, the flow stops here and neither the billers
                // nor the restart follow.
                if(hasError()) {
                    if(!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    AppConfig.setBeneficiaryList(null);
                } else {
                    /**save benef response to AppConfig**/
                    AppConfig.setBeneficiaryList(response);
                }
                // The registered billers are fetched next, on success and on a logged-in error.
                // After a logged-in error the beneficiary list is cleared, and no mobile or DTH rows
                // are shown.
                dispatchService("billdeskViewServices");
            }
            else if (serviceName.equals("billdeskViewServices")) {
                // A failed biller fetch stores null, so the restarted screen shows no bill-pay
                // group.
                AppConfig.setBillerBeneficiaries(hasError() ? null : response);
                // The screen is rebuilt by restarting itself with its own intent, so onResume
                // reads the beneficiary and biller lists again.
                finish();
                startActivity(getIntent());
            }
            else if(serviceName.equals("billdesk1stlevelServices")) {
                if(!hasError()){
                    Intent i;
                    // The first-level services response is kept in AppConfig.billerCategories before the add screen
                    // opens.
                    AppConfig.setBillerCategories(response);
                    // Any category other than MOBRECHARGE opens the DTH form; only the mobile and
                    // DTH buttons request this service.
                    if(rechargeCategory.equalsIgnoreCase("MOBRECHARGE")) {
                        i = new Intent(currentActivity, com.ixrelor.mconnectnz.beneficiary.BeneficiaryAdd.class);
                        i.putExtra("TYPE","MOBILE");
                        i.putExtra("NAME",getResources().getString(R.string.lblbeneflist_11));
                    } else {
                        i = new Intent(currentActivity, com.ixrelor.mconnectnz.beneficiary.BeneficiaryAdd.class);
                        i.putExtra("TYPE","DTH");
                        i.putExtra("NAME",getResources().getString(R.string.lblbeneflist_12));
                    }
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    if(!AppConfig.sessionActive)
                        showSessionExpired("Session Expired! Please LOGIN again");
                    else
                        showAlert(getErrorMessage());
                }
            }
            else if(serviceName.equals("billdeskMainServices")) {
                Intent i;
                if(!hasError()) {
                    // The main services response is kept in AppConfig.billerServices before the bill pay
                    // registration screen starts.
                    AppConfig.setBillerServices(response);
                    // The registration screen opens only on success, after the catalogue has been
                    // cached.
                    i = new Intent(currentActivity, com.ixrelor.mconnectnz.mcommerce.BobRegisterBillPayBenef.class);

                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    if(!AppConfig.sessionActive)
                        showSessionExpired("Session Expired! Please LOGIN again");
                    else
                        showAlert(getErrorMessage());
                }
            }
        }
        catch (Exception e) {
        }
    }


    @Override
    public void handleMenuAction(String actionType, String data) {
        String[]listValues;
        // Stored before branching so the PIN reply later knows which delete to send.
        pendingAction = actionType;
        /**show beneficiary detail view**/

        if(actionType.equalsIgnoreCase("BEF_DETAIL")) {
            Intent i;
            // The payload is split on "~": for "3~8~42" the detail screen gets POS "3",
            // TRANSFER_TYPE "8" and ID "42".
            listValues = data.split("~");
            i = new Intent(this, com.ixrelor.mconnectnz.beneficiary.BeneficiaryDetails.class);
            i.putExtra("POS",listValues[0]);
            i.putExtra("TRANSFER_TYPE",listValues[1]);
            i.putExtra("ID",listValues[2]);
            startActivity(i);
        }
        /**delete beneficiary**/
        else if(actionType.equalsIgnoreCase("BEF_DELETE")) {
            // No request is made yet; the codes wait in beneficiaryCodes until the PIN is
            // validated.
            beneficiaryCodes = data.split("@@@");
            showMpinDialog();
        }
        /**view registered billpay beneficaiary**/
        else if(actionType.equalsIgnoreCase("REG_BILLPAY_VIEW")){
      // Index 7 is read below, so this payload needs at least eight "~"-separated fields.
      listValues = data.split("~");
            Intent i = new Intent(this, com.ixrelor.mconnectnz.beneficiary.BillPayBeneficiaryDetails.class);
            // Labels and details are both joined with "!" and line up by position: "Nick Name"
            // pairs with field 1, "Biller Name" with field 2 and the label from field 7 with field
            // 4.
            i.putExtra("LABEL","Nick Name!Biller Name!"+listValues[7]);
            i.putExtra("DETAILS",listValues[1]+"!"+listValues[2]+"!"+listValues[4]);
            startActivity(i);
        } else if (actionType.equalsIgnoreCase("REG_BILLPAY_DELETE")) {
            listValues = data.split("~");
            // Field 5 becomes BILLID and field 3 BILLER_ACCOUNT_ID, sent only after the MPIN
            // dialog succeeds.
            billId = listValues[5];
            billerAccountId = listValues[3];
            showMpinDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mob_dth_benef_list);
        try {
            // The statics and BaseActivity.currentActivity are pointed at this instance so other
            // code reaches the live screen.
            currentActivity = this;
            appContext = this;
            BaseActivity.currentActivity = this;

            addMenuLabel = (TextView)findViewById(R.id.lbladdtionmenu);
            addMenuLabel.setTypeface(AppConfig.bodyFont);
            beneficiaryListView = (ListView)findViewById(android.R.id.list);
            fabLayout = (ImageView)findViewById(R.id.fablayout);
            addMenu = (FloatingActionsMenu)findViewById(R.id.addtionmenu);
            mobRechargeFab = (FloatingActionButton)findViewById(R.id.mobRecharge);
            dthRechargeFab = (FloatingActionButton)findViewById(R.id.dthRecharge);
            billPayFab = (FloatingActionButton)findViewById(R.id.registeredbillPay);

            mobRechargeFab.setIcon(R.mipmap.ic_benef_7);
            dthRechargeFab.setIcon(R.mipmap.ic_benef_8);
            billPayFab.setIcon(R.mipmap.ic_benef_2);

            // While the menu is open, fabLayout is shown and the hint is hidden if the list is
            // empty.
            addMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuCollapsed() {
                    fabLayout.setVisibility(View.GONE);
                    menuOpen = false;
                    // A non-empty list has at least three rows (header, entry, DUMMY), so size at
                    // most one means nothing is listed and the hint comes back.
                    if(beneficiaryRows.size() <= 1)
                        addMenuLabel.setVisibility(View.VISIBLE);
                }
                @Override
                public void onMenuExpanded() {
                    fabLayout.setVisibility(View.VISIBLE);
                    menuOpen = true;
                    if(beneficiaryRows.size() <= 1)
                        addMenuLabel.setVisibility(View.GONE);
                }
            });

            /**mobile recharge**/
            mobRechargeFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is collapsed before the request so the overlay closes while the
                    // catalogue loads.
                    addMenu.collapse();
                    // Set before dispatching because buildRequest sends it as CATCODE and
                    // handleResponse uses it to choose the add screen.
                    rechargeCategory = "MOBRECHARGE";
                    dispatchService("billdesk1stlevelServices");
                }
            });
          /**dth recharge**/
            dthRechargeFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMenu.collapse();
                    rechargeCategory = "DTH";
                    dispatchService("billdesk1stlevelServices");
                }
            });
         /**registered bill pay**/
            billPayFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMenu.collapse();
                    // billdeskMainServices does not send the category, so this value is only
                    // stored.
                    rechargeCategory = "REGBILLPAY";
                    dispatchService("billdeskMainServices");
                }
            });
        } catch (Exception e) {}
    }


    @Override
    protected void onResume(){
        super.onResume();
        // Restores BaseActivity.currentActivity from this class's static, which onCreate set to
        // this instance.
        BaseActivity.currentActivity = currentActivity;
        // The list is rebuilt only with a valid session; otherwise the expiry prompt is shown and
        // the old rows stay.
        if(!isSessionValid())
            showSessionExpired("Session Expired! Please LOGIN again");
        else
            loadBeneficiaryList();
    }
}
