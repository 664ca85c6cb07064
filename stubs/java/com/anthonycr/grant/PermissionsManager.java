package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Grant library's PermissionsManager (com.anthonycr.grant, not served by Maven
 * Central), with the members the app calls: it asks the system for the permissions not yet granted
 * and tells the waiting action once the screen hands the answer back.
 */
public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();
    /** The actions waiting for an answer, each with the permissions it still waits for. */
    private final Map<PermissionsResultAction, List<String>> pending = new HashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the action at once when every permission is granted; otherwise asks for the missing
     * ones, and the action runs from notifyPermissionsChange.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /** The answer of onRequestPermissionsResult, for the actions waiting on it. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (PermissionsResultAction action : new ArrayList<>(pending.keySet())) {
            List<String> waiting = pending.get(action);
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (waiting.remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED) {
                    pending.remove(action);
                    action.onDenied(permissions[i]);
                    break;
                }
            }
            if (pending.containsKey(action) && waiting.isEmpty()) {
                pending.remove(action);
                action.onGranted();
            }
        }
    }
}
