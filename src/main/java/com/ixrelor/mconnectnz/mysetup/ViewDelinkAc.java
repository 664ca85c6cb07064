/*
 * Builds a read-only list of delinked accounts grouped by scheme. onCreate clears accountList and
 * calls loadDelinkedAccounts once for each scheme in a fixed order; each call appends a heading
 * and that scheme's DELINKED entries. The combined list is then bound to a
 * DelinkAccountListAdapter. The ServiceCallback methods do nothing beyond returning the request
 * unchanged. The static currentActivity is set in onCreate and copied back into
 * BaseActivity.currentActivity on each resume.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;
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
 * A read-only list of delinked accounts from AppConfig.linkDelinkAccounts, grouped by scheme. It makes no service
 * calls.
 */
public class ViewDelinkAc extends BaseActivity implements ServiceCallback {
   public static Activity currentActivity;
   public static Context currentContext;
   TextView titleView;
   ListView listView;
   ArrayList<HashMap<String, String>> accountList = new ArrayList<>();

   /**
    * Appends entries whose SCHEME_TYPE and STATUS both match, ignoring case, and skips entries
    * missing either key. A heading row comes before the first match of each call, and the list is
    * never cleared here. For example, from DELINKED SBA A1, LINKED SBA A2 and DELINKED CAA C1, the
    * call ("DELINKED","SBA","SAVINGS") appends SAVINGS and A1, and the CAA call then appends
    * CURRENT and C1.
    */
   public void loadDelinkedAccounts(String status, String schemeType, String heading) {
      try {
         JSONArray accounts = (JSONArray)((JSONObject) AppConfig.getLinkDelinkAccounts()).get("BENEFICIARY_LIST");
         if (accounts != null && accounts.size() > 0) {
            int count = 0;
            Iterator iterator = accounts.iterator();

            while(iterator.hasNext()) {
               HashMap account = new HashMap();
               account.clear();
               JSONObject entry = (JSONObject)iterator.next();
               account.clear();
               if (entry.containsKey("SCHEME_TYPE") && String.valueOf(entry.get("SCHEME_TYPE")).equalsIgnoreCase(schemeType) && entry.containsKey("STATUS") && String.valueOf(entry.get("STATUS")).equalsIgnoreCase(status)) {
                  // count is local to the call, so a scheme with no matching entries adds no
                  // heading at all.
                  if (count == 0) {
                     HashMap header = new HashMap();
                     header.clear();
                     header.put("HEAD", heading);
                     this.accountList.add(header);
                  }

                  // Missing fields are stored as "", so every account row carries the same six
                  // keys for the adapter.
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

                  this.accountList.add(account);
                  ++count;
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * This screen sends no requests, so the request passes through untouched.
    */
   @Override
   public JSONObject buildRequest(String methodName, JSONObject request) {
      return request;
   }

   @Override
   public void handleResponse(String methodName, JSONObject response) {
   }

   @Override
   public void handleMenuAction(String status, String accountNo) {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.view_delinkac);

      try {
         currentActivity = this;
         currentContext = this;
         BaseActivity.currentActivity = this;
         this.titleView = (TextView)this.findViewById(R.id.title);
         this.listView = (ListView)this.findViewById(android.R.id.list);
         // The list is emptied once before the loads because each loadDelinkedAccounts call only
         // appends.
         this.accountList.clear();
         // The call order fixes the order of the scheme groups on screen, from SAVINGS through
         // PPF.
         this.loadDelinkedAccounts("DELINKED", "SBA", "SAVINGS");
         this.loadDelinkedAccounts("DELINKED", "CAA", "CURRENT");
         this.loadDelinkedAccounts("DELINKED", "ODA", "OVER DRAFT");
         this.loadDelinkedAccounts("DELINKED", "CCA", "CASH CREDIT");
         this.loadDelinkedAccounts("DELINKED", "TDA", "TERM DEPOSIT");
         this.loadDelinkedAccounts("DELINKED", "RD", "RECURRING DEPOSIT");
         this.loadDelinkedAccounts("DELINKED", "LAA", "LOAN");
         this.loadDelinkedAccounts("DELINKED", "PPF", "PPF");
         // The adapter is set even when nothing matched, so an empty list shows without any alert.
         BaseAdapter adapter = new DelinkAccountListAdapter(currentActivity, this.accountList, currentActivity);
         this.listView.setAdapter(adapter);
         adapter.notifyDataSetChanged();
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Points the base currentActivity back at this screen when it returns to the front.
      BaseActivity.currentActivity = currentActivity;
      // The session is checked on every return to this screen, and an expired one triggers the
      // session-expired alert.
      if (!this.isSessionValid()) {
         this.showSessionExpired("Session Expired! Please LOGIN again");
      }

   }
}
