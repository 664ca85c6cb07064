package com.ixrelor.mconnectnz;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows the update dialog on whichever thread runs it; BobSplashActivity posts it with
 * runOnUiThread. available holds AVL and decides what UpdateLaterListener does.
 */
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
        builder.m(splash.getResources().getString(R.string.app_name));
        builder.g(url);
        builder.d(false);
        builder.j("UPDATE NOW", new UpdateNowListener(this));
        builder.h("UPDATE LATER", new UpdateLaterListener(this));
        AlertDialog dialog = builder.a();
        dialog.show();
        splash.applyDialogStyle(dialog, true, true);
    }
}
