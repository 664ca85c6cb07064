/*
 * Runnable that builds and shows the update dialog when run, posted by the splash screen's
 * showUpdateDialog. It holds the splash, the context activity, the message text and the
 * availability code. The two button listeners read these fields back through their task reference
 * to pick the next screen.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

class UpdateDialogTask implements Runnable {
    final BobSplashActivity splash;
    final Activity activity;
    final String url;
    final long available;

    UpdateDialogTask(BobSplashActivity splash, Activity activity, String url, long available) {
        this.splash = splash;
        this.activity = activity;
        this.url = url;
        this.available = available;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(splash.getResources().getString(R.string.app_name));
        // The url argument becomes the message text; the link opened on update comes from
        // AppConfig.marketUrl instead.
        builder.setMessage(url);
        // Back or an outside tap cannot dismiss it, so one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.setPositiveButton("UPDATE NOW", new UpdateNowListener(this));
        builder.setNegativeButton("UPDATE LATER", new UpdateLaterListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        splash.styleDialog(dialog, true, true);
    }
}
