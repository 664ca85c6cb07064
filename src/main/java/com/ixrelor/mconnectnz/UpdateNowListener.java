/*
 * Handles the update-now button: it opens AppConfig.marketUrl with a view intent, letting the
 * system choose the handler, then finishes the splash so start-up stops there.
 */
package com.ixrelor.mconnectnz;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateNowListener implements android.content.DialogInterface.OnClickListener {
    final UpdateDialogTask task;

    UpdateNowListener(UpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.marketUrl));
        task.splash.startActivity(websiteIntent);
        task.splash.finish();
    }
}
