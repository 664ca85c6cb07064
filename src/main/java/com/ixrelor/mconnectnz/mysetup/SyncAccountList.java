/*
 * Lists the customer's operative accounts from the cached data in AppConfig and refreshes that
 * cache on demand. onCreate fills the list right away from the cache. The refresh button calls
 * requestAccounts, which sends getOperativeAccounts through callService with the fields
 * buildRequest adds. handleResponse stores a successful reply back into AppConfig and redraws the
 * list on the UI thread. On an error reply it shows a session-expired alert when the session is no
 * longer active, and otherwise the error message.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Shows savings, current and overdraft accounts from FRMAC in AppConfig.operativeAccounts. A refresh button fetches a
 * new list from the server.
 */
public class SyncAccountList extends BaseActivity implements ServiceCallback {
   public static Activity currentActivity;
   public static Context currentContext;
   TextView titleView;
   ListView listView;
   ArrayList<HashMap<String, String>> accountList = new ArrayList();
   Button refreshButton;

   /**
    * Every rebuild starts with one header row (HEAD = "1") followed by account rows keyed AC_NO
    * and SCHEME_TYPE. For example, FRMAC entries of types SBA, TDA and ODA yield the header, the
    * SBA row and the ODA row.
    */
   public void loadAccountList() {
      try {
         this.accountList.clear();
         HashMap header = new HashMap();
         header.put("HEAD", "1");
         this.accountList.add(header);
         JSONArray accounts = (JSONArray)((JSONObject)AppConfig.getOperativeAccounts()).get("FRMAC");
         if (accounts != null && accounts.size() > 0) {
            Iterator iterator = accounts.iterator();

            while(iterator.hasNext()) {
               HashMap account = new HashMap();
               account.clear();
               JSONObject entry = (JSONObject)iterator.next();
               // Only savings, current and overdraft accounts are listed
               if (entry.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || entry.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || entry.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                  account.clear();
                  if (entry.containsKey("AC_NO")) {
                     account.put("AC_NO", entry.get("AC_NO").toString());
                  } else {
                     account.put("AC_NO", "");
                  }

                  if (entry.containsKey("SCHEME_TYPE")) {
                     account.put("SCHEME_TYPE", entry.get("SCHEME_TYPE").toString());
                  } else {
                     account.put("SCHEME_TYPE", "");
                  }

                  this.accountList.add(account);
               }
            }

            BaseAdapter adapter = new SyncAccountListAdapter(currentActivity, this.accountList, currentActivity);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
         } else {
            // With no FRMAC entries, accountList holds only the header row and the adapter already
            // on the list view is kept.
            this.showAlert("Account Details not available.");
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only "getOperativeAccounts" reaches callService; any other name does nothing.
    */
   public void requestAccounts(String methodName) {
      if (methodName.equals("getOperativeAccounts")) {
         callService("getCustData", methodName);
      }

   }

   @Override
   public JSONObject buildRequest(String methodName, JSONObject request) {
      // The request names AppConfig.customerId as CUST_ID, and REFRESH_REQD and efields are sent
      // as fixed values. Other method names return the request unchanged.
      if (methodName.equalsIgnoreCase("getOperativeAccounts")) {
         request.put("METHOD_NAME", methodName);
         request.put("CUST_ID", AppConfig.customerId);
         request.put("REFRESH_REQD", "1");
         request.put("efields", "CUST_ID");
      }

      return request;
   }

   @Override
   public void handleResponse(String methodName, JSONObject response) {
      try {
         if (methodName.equals("getOperativeAccounts")) {
            if (this.hasError()) {
               if (!AppConfig.sessionActive) {
                  this.showSessionExpired("Session Expired! Please LOGIN again");
               } else {
                  this.showAlert(this.getErrorMessage());
               }
            } else {
               // AppConfig.operativeAccounts is replaced before the reload, which reads it.
               AppConfig.setOperativeAccounts(response);
               currentActivity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     SyncAccountList.this.loadAccountList();
                  }
               });
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * This screen has no row actions, so menu callbacks are ignored.
    */
   @Override
   public void handleMenuAction(String status, String accountNo) {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.sync_account_list);

      try {
         // These static handles are used for the adapter and for runOnUiThread in handleResponse,
         // so they must be set before the first load.
         currentActivity = this;
         currentContext = this;
         BaseActivity.currentActivity = this;
         this.titleView = (TextView)this.findViewById(R.id.title);
         this.listView = (ListView)this.findViewById(android.R.id.list);
         // The first display comes from the cached accounts; the server is contacted only when
         // refresh is pressed.
         this.loadAccountList();
         this.refreshButton = (Button)this.findViewById(R.id.refreshAcc);
         this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SyncAccountList.this.requestAccounts("getOperativeAccounts");
            }
         });
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Points the base currentActivity back at this screen when it returns to the front.
      BaseActivity.currentActivity = currentActivity;
      if (!this.isSessionValid()) {
         this.showSessionExpired("Session Expired! Please LOGIN again");
      }

   }
}
