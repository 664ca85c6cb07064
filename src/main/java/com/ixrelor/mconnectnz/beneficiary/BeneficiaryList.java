/*
 * Shows the customer's beneficiaries from a server response cached in AppConfig, and lets the user
 * open one, start adding one of three kinds, or delete one. On every resume with a valid session,
 * loadBeneficiaries filters the cached list into rows for BeneficiaryListAdapter. Deletion is a
 * chain. handleMenuAction stores the chosen beneficiary's codes and opens a PIN dialog, and the
 * server validates the PIN. deleteBeneficiary is then sent, and the OK on the result dialog
 * re-fetches the list. The fresh list is stored in AppConfig and the activity restarts itself, so
 * the cache is reloaded; buildRequest fills each request and handleResponse routes each reply,
 * both keyed by method name.
 */
package com.ixrelor.mconnectnz.beneficiary;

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

public class BeneficiaryList extends BaseActivity implements ServiceCallback {
    /**
     * Both are set to the newest instance in onCreate and used as the Activity for the adapter and
     * for the add-beneficiary intents.
     */
    public static Context currentContext;
    public static Activity currentActivity;
    ListView listView;
    ImageView fabOverlay;
    TextView emptyStateText;
    FloatingActionsMenu addMenu;
    FloatingActionButton thirdPartyButton;
    FloatingActionButton rfiButton;
    FloatingActionButton neftImpsButton;
    EditText mpinEditText;
    AlertDialog mpinDialog;
    boolean menuOpen = false;
    /**
     * Holds one map per kept beneficiary, followed by a single placeholder map, so a size of 1
     * means no real beneficiary rows.
     */
    ArrayList<HashMap<String, String>> beneficiaryRows = new ArrayList<>();
    /**
     * Filled from the "@@@"-split delete data: index 0 is sent as BEN_CODE and index 1 as
     * BEN_CODE_SL.
     */
    String[] selectedBeneficiaryParts;
    /**
     * Reads only the cached response in AppConfig and makes no network call. The empty-state text
     * is shown first and hidden only after a non-empty server list has been given to the adapter.
     */
    public void loadBeneficiaries() {
        try {
            emptyStateText.setVisibility(View.VISIBLE);

            JSONObject getAllBeneficiaryResp = (JSONObject) AppConfig.getBeneficiaryList();
            if (getAllBeneficiaryResp != null) {
                JSONArray responseList = (JSONArray) getAllBeneficiaryResp.get("BENEFICIARY_LIST");
                // When the list is missing or empty, the rows and adapter are left as they were
                // and the empty-state text stays visible.
                if (responseList != null && responseList.size() > 0) {
                    // Clearing first stops the rows from being duplicated, since this runs on
                    // every onResume.
                    beneficiaryRows.clear();
                    for (int i = 0; i < responseList.size(); i++) {
                        HashMap<String, String> row = new HashMap<>();
                        row.clear();
                        JSONObject beneficiary = (JSONObject) responseList.get(i);

                        // Only records whose transfer type matches one of these six codes,
                        // ignoring case, become rows. For example "7M" and "7m" are kept and "7B"
                        // is skipped. The key is read here before any containsKey check, so a
                        // record without it throws, and the catch below ends the whole load with
                        // the empty-state text still visible.
                        if ((beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("10"))
                                || (beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("12"))
                                || (beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("3"))
                                || (beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7"))
                                || (beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7M"))
                                || (beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString().equalsIgnoreCase("7A"))
                        ) {
                            if (beneficiary.containsKey("BENMASTDTL_TRANSFER_TYPE")) {
                                row.put("BENMASTDTL_TRANSFER_TYPE", beneficiary.get("BENMASTDTL_TRANSFER_TYPE").toString());
                            }
                            // Each field is copied as a string only when present, so a missing
                            // field leaves no key and the adapter gets null for it.
                            if (beneficiary.containsKey("BANK_NAME")) {
                                row.put("BANK_NAME", beneficiary.get("BANK_NAME").toString());
                            }
                            if (beneficiary.containsKey("BENEFICIARY_NAME")) {
                                row.put("BENEFICIARY_NAME", beneficiary.get("BENEFICIARY_NAME").toString());
                            }
                            if (beneficiary.containsKey("BENEFICIARY_ACNT")) {
                                row.put("BENEFICIARY_ACNT", beneficiary.get("BENEFICIARY_ACNT").toString());
                            }
                            if (beneficiary.containsKey("BENEFICIARY_ID")) {
                                row.put("BENEFICIARY_ID", beneficiary.get("BENEFICIARY_ID").toString());
                            }
                            if (beneficiary.containsKey("BENEFICIARY_IFSC")) {
                                row.put("BENEFICIARY_IFSC", beneficiary.get("BENEFICIARY_IFSC").toString());
                            }
                            if (beneficiary.containsKey("BRANCH_NAME")) {
                                row.put("BRANCH_NAME", beneficiary.get("BRANCH_NAME").toString());
                            }
                            if (beneficiary.containsKey("BENEFIARY_ACCOUNT_TYPE")) {
                                row.put("BENEFIARY_ACCOUNT_TYPE", beneficiary.get("BENEFIARY_ACCOUNT_TYPE").toString());
                            }
                            if (beneficiary.containsKey("BENMASTDTL_ADDRESS1")) {
                                row.put("BENMASTDTL_ADDRESS1", beneficiary.get("BENMASTDTL_ADDRESS1").toString());
                            }
                            beneficiaryRows.add(row);
                        }
                    }
                    // Placeholder row appended after the beneficiaries
                    HashMap<String, String> placeholder = new HashMap<>();
                    // The placeholder is added even when the filter kept no record, which leaves
                    // the list at size 1.
                    placeholder.clear();
                    placeholder.put("DUMMY", "1");
                    beneficiaryRows.add(placeholder);

                    BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(currentActivity, beneficiaryRows, currentActivity);
                    listView.setAdapter(adapter);

                    // This is hidden whenever the server list had entries, even if none passed the
                    // transfer-type filter.
                    emptyStateText.setVisibility(View.GONE);
                }
            } else {
                // With no cached response, the adapter is built over whatever rows this instance
                // already holds, which is an empty list in a fresh instance.
                BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(currentActivity, beneficiaryRows, currentActivity);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.benef_list);
        try {
            // Updates both static references and the shared BaseActivity reference, so later
            // callbacks use this instance.
            currentContext = currentActivity = this;
            BaseActivity.currentActivity = this;

            emptyStateText = (TextView) findViewById(R.id.lbladdtionmenu);
            emptyStateText.setTypeface(AppConfig.bodyFont);

            listView = (ListView) findViewById(android.R.id.list);

            fabOverlay = (ImageView) findViewById(R.id.fablayout);

            addMenu = (FloatingActionsMenu) findViewById(R.id.addtionmenu);

            thirdPartyButton = (FloatingActionButton) findViewById(R.id.thirdParty);

            rfiButton = (FloatingActionButton) findViewById(R.id.rfi);

            neftImpsButton = (FloatingActionButton) findViewById(R.id.neftimpsP2a);

            thirdPartyButton.setIcon(R.mipmap.ic_benef_1);
            rfiButton.setIcon(R.mipmap.ic_benef_2);
            neftImpsButton.setIcon(R.mipmap.ic_benef_2);

            // While the menu is expanded the overlay is shown. When only the placeholder row (or
            // nothing) is listed, the empty-state text is swapped out for the open menu and put
            // back when it collapses.
            addMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuCollapsed() {
                    fabOverlay.setVisibility(View.GONE);
                    menuOpen = false;
                    if (beneficiaryRows.size() <= 1) {
                        emptyStateText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onMenuExpanded() {
                    fabOverlay.setVisibility(View.VISIBLE);
                    menuOpen = true;
                    if (beneficiaryRows.size() <= 1) {
                        emptyStateText.setVisibility(View.GONE);
                    }
                }
            });

            // Each of the three add buttons collapses the menu first, then opens BeneficiaryAdd
            // with a TYPE code (TPARTY, RFI or NEFT) and a display NAME taken from resources.
            thirdPartyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addMenu.collapse();

                    Intent intent = new Intent(currentActivity, BeneficiaryAdd.class);
                    intent.putExtra("TYPE", "TPARTY");
                    intent.putExtra("NAME", getResources().getString(R.string.lblbeneflist_6));
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            rfiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addMenu.collapse();

                    Intent intent = new Intent(currentActivity, BeneficiaryAdd.class);
                    intent.putExtra("TYPE", "RFI");
                    intent.putExtra("NAME", getResources().getString(R.string.lblbenefrapid_17));
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            neftImpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addMenu.collapse();

                    Intent intent = new Intent(currentActivity, BeneficiaryAdd.class);
                    intent.putExtra("TYPE", "NEFT");
                    intent.putExtra("NAME", getResources().getString(R.string.lblbeneflist_7));
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // BaseActivity.currentActivity is a static shared by every BaseActivity screen, so it is
        // pointed back here on each resume.
        BaseActivity.currentActivity = currentActivity;
        if (isSessionValid()) {
            // Reloading on every resume picks up the cache after returning from the add and detail
            // screens and after the self-restart in handleResponse.
            loadBeneficiaries();
        } else {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }


    @Override
    public void handleResponse(String method, JSONObject response) {
        try {
            // Cleared before routing, so a new request may be started from any branch below.
            requestInProgress = false;
            // In each error branch, a lost session shows the expiry message and returns; otherwise
            // the server's error message is shown as an alert.
            if (method.equals("validateBranchPin")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    // A valid PIN leads straight on to the delete request, which uses the codes
                    // stored by handleMenuAction.
                    dispatchServerAction("deleteBeneficiary");
                }
            } else if (method.equals("actDeactDelTransferType")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    showResultDialog("Beneficiary deleted successfully.");
                }
            } else if (method.equals("deleteBeneficiary")) {
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                        return;
                    }
                    showAlert(getErrorMessage());
                } else {
                    showResultDialog("Beneficiary deleted successfully.");
                }
            } else if (method.equals("getAllBeneficiary")) {
                // On error with a live session the cache is set to null, so the reloaded screen
                // builds its adapter over empty rows. Unlike the other branches, session expiry
                // does not return here, so the restart below still runs.
                if (hasError()) {
                    if (!AppConfig.sessionActive) {
                        showSessionExpired("Session Expired! Please LOGIN again");
                    } else {
                        AppConfig.setBeneficiaryList(null);
                    }
                } else {
                    AppConfig.setBeneficiaryList(response);
                }
                // Finishing and relaunching with the same intent gives a new instance, whose
                // onResume runs loadBeneficiaries against the updated cache.
                BeneficiaryList.this.finish();
                startActivity(this.getIntent());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps each method name to a service: PIN validation goes to getCustData2 and the three
     * beneficiary calls go to getCustData. Any other name sends nothing.
     */
    public void dispatchServerAction(final String method) {
        if (method.equals("validateBranchPin")) {
            callService("getCustData2", method);
        } else if (method.equals("actDeactDelTransferType") || method.equals("getAllBeneficiary") || method.equals("deleteBeneficiary")) {
            callService("getCustData", method);
        }
    }

    /**
     * Runs on the UI thread so handleResponse can call it. The dialog cannot be cancelled, so OK
     * is the only way out, and it re-fetches the list, which restarts the screen.
     */
    public void showResultDialog(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryList.this);
                    builder.setTitle(BeneficiaryList.this.getResources().getString(R.string.app_name));
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchServerAction("getAllBeneficiary");
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialog(dialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The PIN is sent either by OK or by MpinTextWatcher once four characters are typed. Cancel
     * only closes the dialog, so the stored beneficiary codes stay set but nothing is sent.
     */
    public void showMpinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryList.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.mpin_dialog, null);
        builder.setView(dialogView);

        TextView txtMpin = (TextView) dialogView.findViewById(R.id.lblmpin);
        // Must be assigned before validateBranchPin is dispatched, because buildRequest reads the
        // PIN from this field.
        mpinEditText = (EditText) dialogView.findViewById(R.id.mpin);
        txtMpin.setTypeface(AppConfig.bodyFont);
        mpinEditText.setTypeface(AppConfig.bodyFont);
        mpinEditText.addTextChangedListener(new MpinTextWatcher(mpinEditText));
        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dispatchServerAction("validateBranchPin");
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mpinDialog = builder.create();
        // Resizes the window when the keyboard opens, so the PIN field and buttons stay in view.
        mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mpinDialog.show();
        styleDialog(mpinDialog, true, true);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        if (method.equalsIgnoreCase("validateBranchPin")) {
            // The typed PIN is not sent as is. It goes through HashUtils.doubleHash with the
            // customer id and password salt, and that result goes through hashConcatenated with
            // the random salt.
            String hashPin = HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(mpinEditText.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt);
            request.put("METHOD_NAME", method);
            request.put("HASHED_TPINPWD", hashPin);
        } else if (method.equals("actDeactDelTransferType")) {
            request.put("METHOD_NAME", method);
            // Needs at least two "@@@"-separated parts in the delete data, or indexing throws
            // here.
            request.put("BEN_CODE", this.selectedBeneficiaryParts[0]);
            request.put("BEN_CODE_SL", this.selectedBeneficiaryParts[1]);
            request.put("ACT_DEACT_DEL", "3");
        } else {
            if (method.equalsIgnoreCase("getAllBeneficiary")) {
                request.put("METHOD_NAME", method);
                request.put("CUST_ID", AppConfig.customerId);
                request.put("efields", "CUST_ID");
            } else if (method.equals("deleteBeneficiary")) {
                request.put("METHOD_NAME", method);
                // Only the first part of the delete data is sent for this call.
                request.put("BEN_CODE", this.selectedBeneficiaryParts[0]);
            }

        }
        return request;
    }

    @Override
    public void handleMenuAction(String action, String data) {
        // Detail data is "~"-separated and needs three parts. For example "2~7M~55" opens
        // BeneficiaryDetails with POS "2", TRANSFER_TYPE "7M" and ID "55", and fewer parts throw
        // an index error.
        if (action.equalsIgnoreCase("BEF_DETAIL")) {
            String[] benefDetailParts = data.split("~");
            Intent intent = new Intent(this, BeneficiaryDetails.class);
            intent.putExtra("POS", benefDetailParts[0]);
            intent.putExtra("TRANSFER_TYPE", benefDetailParts[1]);
            intent.putExtra("ID", benefDetailParts[2]);
            startActivity(intent);
        } else if (action.equalsIgnoreCase("BEF_DELETE")) {
            // Kept on the instance because the request is built later, after the PIN dialog, when
            // buildRequest runs.
            this.selectedBeneficiaryParts = data.split("@@@");
            showMpinDialog();
        }
    }

    // Submits the PIN automatically once four digits are entered
    private class MpinTextWatcher implements TextWatcher {
        /**
         * The field the watcher was attached to, checked in onTextChanged.
         */
        private View view;

        private MpinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Acts only when the watched view is the PIN field, but reads the text from
            // mpinEditText rather than from charSequence.
            if (this.view.getId() == R.id.mpin) {

                // The length must be exactly 4, so a fifth character does not send again.
                // Dismissing right after dispatch keeps the OK button from sending a second
                // request.
                if (mpinEditText.getText().toString().length() == 4) {
                    dispatchServerAction("validateBranchPin");
                    mpinDialog.dismiss();
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
