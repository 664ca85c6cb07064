/*
 * Gives fragments the same request cycle as a BaseActivity without a network path of their own.
 * callService builds the request through the fragment's buildRequest and hands it to the host's
 * send along with this fragment, so the reply comes back to this fragment's handleResponse on the
 * UI thread. Error state, session state and alerts are read from or shown through the host, so
 * they reflect the last reply the host received for any requester. The help-tour key is kept in
 * the same shared preferences the host uses.
 */
package com.ixrelor.mconnectnz.common;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrelor.mconnectnz.AppConfig;

import org.json.simple.JSONObject;

/**
 * Base of the fragments, with the same roles as BaseActivity: its requests go through the host
 * screen, which must be a BaseActivity, and the reply comes back to this fragment's
 * handleResponse.
 */
public abstract class AccountView extends Fragment {

    /**
     * The screen that shows the fragment in front.
     */
    public static Activity currentActivity;
    /**
     * A wait message that a host may give; null when there is none.
     */
    public static TextView statusText;

    public abstract JSONObject buildRequest(String method, JSONObject request);

    public abstract void handleResponse(String method, JSONObject response);

    /**
     * Valid only while the fragment is attached to a BaseActivity; a host of another type throws
     * ClassCastException.
     */
    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    /**
     * Passing this makes send route the reply here instead of to the host screen's handleResponse.
     */
    public void callService(String procedure, String method) {
        host().send(procedure, method, buildRequest(method, new JSONObject()), this);
    }

    /**
     * The error belongs to the host and is replaced by every reply it receives, not only those
     * this fragment asked for.
     */
    public boolean hasError() {
        return host().hasError();
    }

    public String getErrorMessage() {
        return host().getErrorMessage();
    }

    public boolean isSessionValid() {
        return AppConfig.sessionActive;
    }

    public void showAlert(String message) {
        host().showAlert(message);
    }

    public void showSessionExpired(String message) {
        host().showSessionExpired(message);
    }

    /**
     * The help tour last shown, or null.
     */
    public static String getHelpTourKey(Context context) {
        // Stored under HELP_TOUR in the same preferences file where BaseActivity keeps the push
        // topic.
        return context.getSharedPreferences(BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString("HELP_TOUR", null);
    }

    public static void saveHelpTourKey(Context context, String key) {
        context.getSharedPreferences(BaseActivity.PREFERENCES, Context.MODE_PRIVATE).edit().putString("HELP_TOUR", key).apply();
    }
}
