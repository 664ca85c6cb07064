/*
 * Receives an extracted one-time code and, from IncomingSms, the SIM subscription id.
 */
package com.ixrelor.mconnectnz;

public interface OtpCallback {
    void onResult(final String otpReceived, final String tag);
}
