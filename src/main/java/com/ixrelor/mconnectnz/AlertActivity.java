package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;

public class AlertActivity extends BaseActivity implements ServiceCallback {

    public static Context currentContext;
    public static Activity currentActivity;
    Bundle extras = null;

    @Override
    public g.b.a.c_2 buildRequest(String methodName, g.b.a.c_2 params) {
        return null;
    }

    @Override
    public void onResponse(String methodName, g.b.a.c_2 params) {
    }

    @Override
    public void onMessage(String methodName, String message) {
    }
    
    /**
     * Shows the shared notificationList, or an info alert when it is empty. Any exception, such as
     * a null list, ends in the same alert.
     */
    public void loadNotifications() {
          try {
            if(AppConfig.notificationList.size() > 0) {
                // If this is already on the UI thread, runOnUiThread runs the binding at once;
                // otherwise it is posted to currentActivity.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {                             
                    ListView contractListView;
                      contractListView = (ListView) findViewById(android.R.id.list);
                      contractListView.setAdapter(new NotificationAdapter(currentActivity, AppConfig.notificationList));
                    }
                });  
            }else {
                showInfoAlert("You have no Notifications");
            }
          } catch (Exception notifyException) {
            showInfoAlert("You have no Notifications");
          }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        foregroundActivity = currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        try {
            // The statics must be set before loadNotifications, because it posts to
            // currentActivity.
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

        // Makes this screen foregroundActivity again each time it returns to the front, before the
        // session check.
        foregroundActivity = currentActivity;
        if (!isSessionValid()) {
            showLogoutAlert("Session Expired! Please LOGIN again");
        }
    }

}
