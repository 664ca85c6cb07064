/*
 * Builds a new AlertDialog each time it is created, listing AppConfig.notificationList through
 * NotificationAdapter. Rows have no click handler, and Close only dismisses. The list is read when
 * the dialog is built, so it must be filled before the dialog is shown.
 */
package com.ixrelor.mconnectnz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The notifications of the home screen's bell, from the list loadAlters filled.
 */
public class NotificationsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notifications)
                .setAdapter(new NotificationAdapter(getActivity(), AppConfig.notificationList), null)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
