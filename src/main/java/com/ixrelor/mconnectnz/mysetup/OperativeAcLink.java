/*
 * Lets the user link or delink accounts listed in the BENEFICIARY_LIST array of AppConfig's
 * link/delink data. onCreate groups the LINKED entries by scheme under heading rows in
 * linkedAccounts and gathers the other entries into delinkedAccounts for the ViewDelinkAc screen.
 * loadAccountDetails shows a flat list instead; it runs at start and again after each list
 * refresh. handleMenuAction records the account and its status and opens an MPIN dialog. OK, or
 * typing four digits, sends LinkCustAc or DelinkCustAc through callService, buildRequest adds the
 * hashed PIN, and handleResponse shows the reply and reloads the list. The static currentActivity
 * is the handle used for adapters and UI-thread work.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Iterator;

public class OperativeAcLink extends BaseActivity implements ServiceCallback {
   /**
    * Set to this screen in onCreate. It is passed to every adapter and used for runOnUiThread, and
    * onResume copies it back into BaseActivity.currentActivity.
    */
   public static Activity currentActivity;
   public static Context currentContext;
   TextView titleView;
   ListView listView;
   ArrayList<HashMap<String, String>> accountList = new ArrayList<>();
   Button delinkedViewButton;
   EditText mpinEditText;
   AlertDialog mpinDialog;
   /**
    * accountNumber and linkStatus are set together by handleMenuAction. buildRequest later reads
    * accountNumber, and linkStatus decides whether a submit delinks or links.
    */
   String accountNumber = "";
   String linkStatus = "";
   /**
    * Holds two kinds of row: header maps with a single HEAD key, and account maps with ACNO,
    * STATUS, SCHEME_TYPE, REF_NUM, ACC_CURR and SCHEME_CODE. Each missing value is stored as "".
    */
   ArrayList<HashMap<String, String>> linkedAccounts = new ArrayList<>();
   /**
    * Each row here has only an ACNO key. The list is rebuilt by every loadLinkedAccounts call.
    */
   ArrayList<HashMap<String, String>> delinkedAccounts = new ArrayList<>();
   boolean fragmentRequested = false;

   /**
    * Rebuilds the flat list from BENEFICIARY_LIST in AppConfig.linkDelinkAccounts and binds it to the list view. Any
    * exception is swallowed, so the list stays as it was.
    */
   public void loadAccountDetails() {
      try {
         JSONArray accounts = (JSONArray)((JSONObject) AppConfig.getLinkDelinkAccounts()).get("BENEFICIARY_LIST");
         if (accounts != null && accounts.size() > 0) {
            this.accountList.clear();

            HashMap account;
            // The for-update clause appends each map after the body has filled it, so there is one
            // row per entry. For example, {"ACNO":"123"} with no STATUS becomes ACNO=123,
            // STATUS="".
            for(Iterator iterator = accounts.iterator(); iterator.hasNext(); this.accountList.add(account)) {
               account = new HashMap();
               account.clear();
               JSONObject entry = (JSONObject)iterator.next();
               account.clear();
               if (entry.containsKey("ACNO")) {
                  account.put("ACNO", entry.get("ACNO").toString());
               } else {
                  account.put("ACNO", "");
               }

               if (entry.containsKey("STATUS")) {
                  account.put("STATUS", entry.get("STATUS").toString());
               } else {
                  account.put("STATUS", "");
               }
            }

            // Setting this adapter replaces any grouped adapter onCreate set. After a refresh, the
            // screen therefore shows the flat list, not the headed groups.
            BaseAdapter adapter = new OperativeAcLinkAdapter(currentActivity, this.accountList, currentActivity);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
         } else {
            // A missing or empty array leaves accountList and the current adapter untouched.
            this.showAlert("Account Details not available.");
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Appends to linkedAccounts, which it never clears, every LINKED entry whose SCHEME_TYPE equals
    * schemeType, ignoring case. A header row {HEAD: heading} comes before the first match. It also
    * clears delinkedAccounts and refills it with the ACNO of every entry that is not LINKED,
    * whatever the scheme. For example, with two LINKED SBA entries and one DELINKED entry, the
    * call ("SBA","SAVINGS") adds SAVINGS plus two rows, and delinkedAccounts holds one row.
    */
   public void loadLinkedAccounts(String schemeType, String heading) {
      try {
         this.delinkedAccounts.clear();
         JSONArray accounts = (JSONArray)((JSONObject)AppConfig.getLinkDelinkAccounts()).get("BENEFICIARY_LIST");
         if (accounts != null && accounts.size() > 0) {
            int count = 0;
            Iterator iterator = accounts.iterator();

            while(iterator.hasNext()) {
               HashMap account = new HashMap();
               account.clear();
               JSONObject entry = (JSONObject)iterator.next();
               account.clear();
               if (entry.containsKey("REF_NUM")) {
                  // This runs for every entry with REF_NUM, before the status filter, so
                  // AppConfig.refNumber ends holding the last such entry's value.
                  AppConfig.refNumber = entry.get("REF_NUM").toString();
               }

               // Linked accounts of the scheme are grouped under a heading; all others are kept for the delinked view
               if (entry.containsKey("STATUS") && String.valueOf(entry.get("STATUS")).equalsIgnoreCase("LINKED")) {
                  // A LINKED entry of another scheme is skipped here. It lands in neither list
                  // during this call, and a later call with its own scheme picks it up.
                  if (!entry.containsKey("SCHEME_TYPE") || !String.valueOf(entry.get("SCHEME_TYPE")).equalsIgnoreCase(schemeType)) {
                     continue;
                  }

                  // count starts at zero on each call, so each scheme gets at most one heading,
                  // and only if it has at least one linked account.
                  if (count == 0) {
                     HashMap header = new HashMap();
                     header.clear();
                     header.put("HEAD", heading);
                     this.linkedAccounts.add(header);
                  }

                  if (entry.containsKey("ACNO")) {
                     account.put("ACNO", entry.get("ACNO").toString());
                  } else {
                     account.put("ACNO", "");
                  }

                  if (entry.containsKey("STATUS")) {
                     account.put("STATUS", entry.get("STATUS").toString());
                  } else {
                     account.put("STATUS", "");
                  }

                  if (entry.containsKey("SCHEME_TYPE")) {
                     account.put("SCHEME_TYPE", entry.get("SCHEME_TYPE").toString());
                  } else {
                     account.put("SCHEME_TYPE", "");
                  }

                  if (entry.containsKey("REF_NUM")) {
                     account.put("REF_NUM", entry.get("REF_NUM").toString());
                  } else {
                     account.put("REF_NUM", "");
                  }

                  if (entry.containsKey("ACC_CURR")) {
                     account.put("ACC_CURR", entry.get("ACC_CURR").toString());
                  } else {
                     account.put("ACC_CURR", "");
                  }

                  if (entry.containsKey("SCHEME_CODE")) {
                     account.put("SCHEME_CODE", entry.get("SCHEME_CODE").toString());
                  } else {
                     account.put("SCHEME_CODE", "");
                  }

                  this.linkedAccounts.add(account);
                  ++count;
               } else {
                  if (entry.containsKey("ACNO")) {
                     account.put("ACNO", entry.get("ACNO").toString());
                  } else {
                     account.put("ACNO", "");
                  }

                  this.delinkedAccounts.add(account);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only these three method names are forwarded, each under the "getCustData" service; any other
    * name does nothing. buildRequest below fills the request for these same names.
    */
   public void sendRequest(String methodName) {
      if (methodName.equals("DelinkCustAc") || methodName.equals("LinkCustAc") || methodName.equals("getLinkDelinkedAcList")) {
         callService("getCustData", methodName);
      }

   }

   /**
    * The message is shown in a non-cancelable alert on the UI thread, so this can be called from
    * any thread. handleResponse uses it for successful link and delink replies.
    */
   public void showErrorDialog(String message) {
      try {
         final String dialogMessage = message;
         final OperativeAcLink activity = this;
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               builder.setTitle(OperativeAcLink.this.getResources().getString(R.string.app_name));
               builder.setMessage(dialogMessage);
               builder.setCancelable(false);
               // OK sets AppConfig.refreshHome and asks for a fresh account list, so each link or
               // delink result is followed by a reload.
               builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                     AppConfig.refreshHome = true;
                     OperativeAcLink.this.sendRequest("getLinkDelinkedAcList");
                  }
               });
               AlertDialog dialog = builder.create();
               dialog.show();
               OperativeAcLink.this.styleDialog(dialog, true, false);
            }
         });
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The MPIN can be submitted in two ways: the OK button, or the MpinTextWatcher once four
    * characters are typed. Both send the same request, chosen from linkStatus.
    */
   public void showMpinDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      View dialogView = this.getLayoutInflater().inflate(R.layout.mpin_dialog, null);
      builder.setView(dialogView);
      TextView mpinLabel = (TextView)dialogView.findViewById(R.id.lblmpin);
      this.mpinEditText = (EditText)dialogView.findViewById(R.id.mpin);
      mpinLabel.setTypeface(AppConfig.bodyFont);
      this.mpinEditText.setTypeface(AppConfig.bodyFont);
      // mpinEditText must be assigned before any submit, because buildRequest reads the PIN from
      // it.
      this.mpinEditText.addTextChangedListener(new MpinTextWatcher(this.mpinEditText));
      builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
            // An account currently LINKED is delinked; any other status, including "", leads to a
            // link request.
            if (OperativeAcLink.this.linkStatus.equalsIgnoreCase("LINKED")) {
               OperativeAcLink.this.sendRequest("DelinkCustAc");
            } else {
               OperativeAcLink.this.sendRequest("LinkCustAc");
            }

         }
      });
      builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
         }
      });
      this.mpinDialog = builder.create();
      // SOFT_INPUT_ADJUST_RESIZE keeps the dialog visible above the keyboard.
      this.mpinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      this.mpinDialog.show();
      this.styleDialog(this.mpinDialog, true, true);
   }

   @Override
   public JSONObject buildRequest(String methodName, JSONObject request) {
      if (methodName.equalsIgnoreCase("DelinkCustAc") || methodName.equalsIgnoreCase("LinkCustAc")) {
         // The typed MPIN is double-hashed with AppConfig.customerId and passwordSalt, and the
         // result is hashed again with AppConfig.randomSalt. Only this final value is sent as
         // TRAN_PIN. mpinEditText must already exist, so showMpinDialog has to run before a link
         // or delink request.
         String tranPin = HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(this.mpinEditText.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt);
         request.put("METHOD_NAME", methodName);
         request.put("ACNT_NUM", this.accountNumber);
         request.put("TRAN_PIN", tranPin);
      } else if (methodName.equalsIgnoreCase("getLinkDelinkedAcList")) {
         request.put("METHOD_NAME", methodName);
      }

      return request;
   }

   /**
    * For link and delink, a reply without error shows the response's errorMessage field as the
    * dialog text, and that dialog's OK reloads the list. For the list call, AppConfig.linkDelinkAccounts is replaced
    * and the list redrawn. On error, a session-expired alert is shown when the session is no
    * longer active.
    */
   @Override
   public void handleResponse(String methodName, JSONObject response) {
      try {
         if (!methodName.equals("DelinkCustAc") && !methodName.equalsIgnoreCase("LinkCustAc")) {
            if (methodName.equals("getLinkDelinkedAcList")) {
               if (this.hasError()) {
                  if (!AppConfig.sessionActive) {
                     this.showSessionExpired("Session Expired! Please LOGIN again");
                  } else {
                     this.showAlert(this.getErrorMessage());
                  }
               } else {
                  // AppConfig.linkDelinkAccounts is stored before the reload because loadAccountDetails reads it.
                  AppConfig.setLinkDelinkAccounts(response);
                  currentActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        OperativeAcLink.this.loadAccountDetails();
                     }
                  });
               }
            }
         } else if (!this.hasError()) {
            // The reply's errorMessage field is cast to String and used as the dialog text even
            // though this is the success path.
            this.showErrorDialog((String)response.get("errorMessage"));
         } else if (!AppConfig.sessionActive) {
            this.showSessionExpired("Session Expired! Please LOGIN again");
         } else {
            this.showAlert(this.getErrorMessage());
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * status is the account's current link state and accountNo is its number. Both are stored
    * before the dialog opens because the submit handlers and buildRequest read them later.
    */
   @Override
   public void handleMenuAction(String status, String accountNo) {
      try {
         this.accountNumber = accountNo;
         this.linkStatus = status;
         this.showMpinDialog();
      } catch (Exception e) {
         ;
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.operative_aclink);

      try {
         // Sets currentActivity, the base class's shared handle, to this screen.
         currentActivity = this;
         currentContext = this;
         BaseActivity.currentActivity = this;
         this.titleView = (TextView)this.findViewById(R.id.title);
         this.listView = (ListView)this.findViewById(android.R.id.list);
         // This first binds the flat list. The grouped adapter below replaces it when at least one
         // linked account is found.
         this.loadAccountDetails();
         this.delinkedViewButton = (Button)this.findViewById(R.id.delinkaccview);
         // The button for ViewDelinkAc stays hidden unless at least one entry is not LINKED.
         this.delinkedViewButton.setVisibility(View.GONE);
         this.delinkedViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(OperativeAcLink.currentActivity, ViewDelinkAc.class);
               OperativeAcLink.this.startActivity(intent);
            }
         });
         // Cleared once here because loadLinkedAccounts only appends.
         this.linkedAccounts.clear();
         // The call order sets the group order on screen. For example, if only CAA and LAA have
         // linked accounts, the list shows CURRENT and its rows, then LOAN and its rows.
         this.loadLinkedAccounts("SBA", "SAVINGS");
         this.loadLinkedAccounts("CAA", "CURRENT");
         this.loadLinkedAccounts("ODA", "OVER DRAFT");
         this.loadLinkedAccounts("CCA", "CASH CREDIT");
         this.loadLinkedAccounts("TDA", "TERM DEPOSIT");
         this.loadLinkedAccounts("RD", "RECURRING DEPOSIT");
         this.loadLinkedAccounts("LAA", "LOAN");
         this.loadLinkedAccounts("PPF", "PPF");
         if (this.linkedAccounts.size() > 0) {
            BaseAdapter adapter = new OperativeAcLinkAdapter(currentActivity, this.linkedAccounts, currentActivity);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (this.delinkedAccounts.size() > 0) {
               this.delinkedViewButton.setVisibility(View.VISIBLE);
            }

            if (this.fragmentRequested) {
               DialogFragment instructionDialog = new DelinkAccInstructionDialog();
               instructionDialog.show(this.getFragmentManager(), "");
            }
         } else if (this.delinkedAccounts.size() > 0) {
            this.delinkedViewButton.setVisibility(View.VISIBLE);
            if (this.fragmentRequested) {
               DialogFragment instructionDialog = new DelinkAccInstructionDialog();
               instructionDialog.show(this.getFragmentManager(), "");
            }
         } else {
            // This is reached when the array has no entries in either category. loadAccountDetails
            // has then already shown the same alert.
            this.showAlert("Account Details not available.");
         }
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Points the base currentActivity back at this screen on return, e.g. from ViewDelinkAc,
      // which sets it to itself.
      BaseActivity.currentActivity = currentActivity;
      // The session is checked each time the screen comes back to the front, not only at creation.
      if (!this.isSessionValid()) {
         this.showSessionExpired("Session Expired! Please LOGIN again");
      }

   }

   /**
    * Watches the MPIN field and submits as soon as the text reaches exactly four characters.
    */
   private class MpinTextWatcher implements TextWatcher {
      private View watchedView;

      private MpinTextWatcher(View view) {
         this.watchedView = view;
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
         // Submits the request as soon as a four-digit MPIN has been entered
         if (this.watchedView.getId() == R.id.mpin
                 && OperativeAcLink.this.mpinEditText.getText().toString().length() == 4) {
            if (OperativeAcLink.this.linkStatus.equalsIgnoreCase("LINKED")) {
               OperativeAcLink.this.sendRequest("DelinkCustAc");
            } else {
               OperativeAcLink.this.sendRequest("LinkCustAc");
            }

            // After sending, the dialog closes itself, so the OK button is not needed on this
            // path.
            OperativeAcLink.this.mpinDialog.dismiss();
         }
      }
   }
}
