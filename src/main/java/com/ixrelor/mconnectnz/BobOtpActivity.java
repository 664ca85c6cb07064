package com.ixrelor.mconnectnz;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The OTP screen of the registration. IncomingSms hands a code on only while it is in front.
 */
public class BobOtpActivity extends PlainScreen {

    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
