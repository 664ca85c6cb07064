/*
 * Application class that, when the process starts, creates the client SDK instance and pins one of
 * two certificate public keys, chosen by the static environment value.
 */
package com.ixrelor.mconnectnz;

import androidx.multidex.MultiDexApplication;

import android.content.Context;

import com.worklight.wlclient.api.WLClient;

public class GlobalClass extends MultiDexApplication {

    public static int environment = 1;

    /**
     * An environment of 1 selects the first file; any other value selects the second.
     */
    public static void pinCertificate(Context context, int environment) {
        WLClient.createInstance(context);
        if(environment == 1) {
            WLClient.getInstance().pinTrustedCertificatePublicKey("mobilew_ixrelor_com_new.cer");
        }
        else {
            WLClient.getInstance().pinTrustedCertificatePublicKey("mobilew_bob_com_dectwentytwo.cer");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pinCertificate(GlobalClass.this, environment);
    }
}
