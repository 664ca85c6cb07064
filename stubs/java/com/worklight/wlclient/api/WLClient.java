package com.worklight.wlclient.api;

import android.content.Context;

/**
 * Stand-in for IBM MobileFirst's WLClient: its authentication library is native code built for
 * Android alone and its server cannot be had. It holds the one instance and the name of the
 * certificate file that GlobalClass pins; requests go over plain HTTP in BaseActivity.
 */
public class WLClient {

    private static WLClient instance;
    private String pinnedCertificate;

    public static WLClient createInstance(Context context) {
        instance = new WLClient();
        return instance;
    }

    public static WLClient getInstance() {
        return instance;
    }

    /**
     * Only the name is kept here; MobileFirst loads that certificate and checks secure calls
     * against its public key.
     */
    public void pinTrustedCertificatePublicKey(String certificateFileName) {
        pinnedCertificate = certificateFileName;
    }
}
