/*
 * Shows the app-wide notification list on a ListView screen, or an info alert when there is
 * nothing to show. onCreate stores this instance in the static currentActivity and currentContext
 * fields and then calls loadNotifications. loadNotifications reads AppConfig.notificationList and
 * binds a NotificationAdapter on the UI thread. The request, response and menu hooks do nothing,
 * and buildRequest returns null. onResume and onActivityResult set BaseActivity.currentActivity to
 * this screen, and onResume also checks the session.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONObject;

public class AlertActivity extends BaseActivity implements ServiceCallback {

    /**
     * Static, so it holds the most recently created instance of this screen.
     */
    public static Context currentContext;
    public static Activity currentActivity;
    Bundle extras = null;

    @Override
    public JSONObject buildRequest(String methodName, JSONObject request) {
        return null;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {
    }

    @Override
    public void handleMenuAction(String methodName, String message) {
    }
    
    /**
     * Shows the shared notification list (notificationList), or an info alert when it is empty. Any exception, such as
     * a null list, ends in the same alert.
     */
    public void loadNotifications() {
          try {
            if(AppConfig.notificationList.size() > 0) {
                // Relies on currentActivity, which onCreate sets before calling this method. The
                // Runnable looks up the list view and sets its adapter on the UI thread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {                             
                    ListView notificationListView;
                      notificationListView = (ListView) findViewById(android.R.id.list);
                      notificationListView.setAdapter(new NotificationAdapter(currentActivity, AppConfig.notificationList));
                    }
                });  
            }else {
                showAlert("You have no Notifications");
            }
          } catch (Exception notifyException) {
            showAlert("You have no Notifications");
          }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sets BaseActivity.currentActivity back to this screen when a screen it launched returns
        // a result.
        BaseActivity.currentActivity = currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_list);
        
        try {
            // Must be set before loadNotifications, which posts its work through currentActivity.
            currentActivity = this;
            currentContext = this;
            extras = getIntent().getExtras();
            loadNotifications();
        } catch (Exception alertException) {
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Makes this screen BaseActivity.currentActivity again each time it returns to the front, before the
        // session check.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }

}
