/*
 * Feeds messages straight to the app's receivers, with no server. A push message goes to the
 * messaging service and is checked through the notification it posts. SMS Retriever broadcasts go
 * to IncomingSms and are checked through an OtpCallback. The SMS test depends on order: a code is
 * sent both before and after the OTP screen is set up, and only the later one must arrive.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrelor.mconnectnz.firebase.MyFcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A push message builds its notification; an SMS with a code reaches the OTP listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * One-slot holder the listener writes the received code into; it stays null while nothing is
     * delivered.
     */
    private final String[] otp = new String[1];

    @Test
    public void aPushMessageWithAnActionOpensTheAppAtIt() {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Offer")
                .addData("body", "Transfer fees waived").addData("Action", "TRAN_HIST").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted, which is the only one in this test.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Transfer fees waived", shadowOf(shown).getContentText().toString());
        // The tap intent is read from the pending intent; the data key Action arrives as the
        // ACTION extra.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BobSplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("TRAN_HIST", opens.getStringExtra("ACTION"));
    }

    private void receiveSms(String text) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        // The receiver is called directly with the application context instead of through a
        // broadcast.
        new IncomingSms().onReceive(RuntimeEnvironment.getApplication(), sms);
    }

    @Test
    public void anSmsCodeReachesTheOtpScreenOnlyWhileItIsOpen() {
        OtpCallback listener = new OtpCallback() {
            @Override
            public void onResult(String otpReceived, String tag) {
                otp[0] = otpReceived;
            }
        };
        IncomingSms.registerListener(listener, "REGISTRATION");
        receiveSms("Your MConnect OTP is 482913. abcdefghijk");
        // The listener is registered, but no OTP screen is open yet, so the code is not passed on.
        assertNull(otp[0]);

        ActivityController<BobOtpActivity> screen = Robolectric.buildActivity(BobOtpActivity.class).setup();
        // in place of the screen, which registers itself
        IncomingSms.registerListener(listener, "REGISTRATION");
        receiveSms("Your MConnect code. abcdefghijk");
        // Text without a six-digit code delivers nothing.
        assertNull(otp[0]);
        receiveSms("Your MConnect OTP is 482913. abcdefghijk");
        // Only the digits are passed on, without the surrounding text.
        assertEquals("482913", otp[0]);
        screen.pause();
    }
}
