/*
 * Receives the SMS Retriever broadcast and pulls a six-digit code out of the message. It hands the
 * code, together with the SIM subscription id when one is present, to a single callback registered
 * statically.
 */
package com.ixrelor.mconnectnz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Broadcast receiver for receiving SMS
 *
 */
public class IncomingSms extends BroadcastReceiver {

    /**
     * Static, so the listener a screen registers is seen by every receiver instance. Registering
     * again replaces the previous listener.
     */
    private static OtpCallback otpListener;
    private static String listenerTag;
    String otpCode = "";

    public static void registerListener(OtpCallback listener, String tag) {
        IncomingSms.otpListener = listener;
        IncomingSms.listenerTag = tag;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
            // Only a successful status carries a message; any other status code is ignored.
            if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String simSubscriptionId = "";
                // The subscription id extra is optional. Without it, an empty string is passed on.
                if (bundle.containsKey("com.google.android.gms.auth.api.phone.EXTRA_SIM_SUBSCRIPTION_ID")) {
                    simSubscriptionId = String.valueOf((int) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_SIM_SUBSCRIPTION_ID"));
                }
                 otpCode = extractOtp((String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE));
                // The code is delivered only when one was found, a listener is set and the OTP
                // screen reports itself active. Otherwise the message is dropped.
                if ((StringUtils.isNotEmpty(otpCode)) && (otpListener != null) &&
                        (BobOtpActivity.isActive())) {
                    otpListener.onResult(otpCode, simSubscriptionId);
                }
            }
        }
    }


    /**
     * Returns the first run of six digits. "Your code is 482913" gives "482913", and "1234567"
     * gives "123456". With no six digits in a row, it returns an empty string.
     */
    public static String extractOtp(String message) {
        Matcher m = Pattern.compile("(\\d{6})").matcher(message);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

}
