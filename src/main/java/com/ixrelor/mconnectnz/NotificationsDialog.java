package com.ixrelor.mconnectnz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The notifications of the home screen's bell, from the list loadAlters filled.
 */
public class NotificationsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(new NotificationAdapter(getActivity(), AppConfig.hashMapListQ));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notifications)
                .setView(list)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
