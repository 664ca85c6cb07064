/*
 * Handles the later button by continuing start-up without updating. With availability 1 it opens
 * login with the splash's topic and closes the splash. Otherwise it splits the splash's regSms on
 * the bar and opens SMS registration, leaving the splash open.
 */
package com.ixrelor.mconnectnz;

import android.content.DialogInterface;
import android.content.Intent;

class UpdateLaterListener implements android.content.DialogInterface.OnClickListener {
    final UpdateDialogTask task;

    UpdateLaterListener(UpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.available == 1) {
            Intent intent = new Intent(task.activity, BobLoginActivity.class);
            intent.putExtra("TOPIC", task.splash.topicName);
            task.splash.startActivity(intent);
            task.splash.finish();
        } else {
            // For example 1234|KEY gives 1234 and KEY; a value with no bar throws on the second
            // index.
            String[] regSmsParts = task.splash.regSms.split("\\|");
            Intent intent = new Intent(task.activity, BobSilentSMS.class);
            intent.putExtra("PROVIDER_NUM", regSmsParts[0]);
            intent.putExtra("SMS_KEY", regSmsParts[1]);
            task.splash.startActivity(intent);
        }
    }
}
