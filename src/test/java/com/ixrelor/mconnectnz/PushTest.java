/*
 * Posts push messages through the Firebase messaging service, finds each notification by its text,
 * and starts the splash with that notification's saved intent, as a tap would. Each test begins
 * from a cold, logged-out state set in coldStart(), which reuses the splash test's device setup.
 * logIn() then stands in for the user at the mPIN screen. tapIntent() advances the main looper
 * clock itself, so notifications that wait on images appear only as it polls.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrelor.mconnectnz.account.TransactionHist;
import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.firebase.MyFcmListenerService;
import com.ixrelor.mconnectnz.request.BobDebitCardRequest;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A push message with an action, delivered as Firebase does and tapped, leads through the
 * splash (and the login, if no session is live) to the home screen, which runs its action. A
 * message with an image is shown once the image loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class PushTest extends ServerTest {

    @Before
    public void coldStart() {
        // A fresh instance serves only to run that setup, which sets the instance's own app field
        // and the shared static fields.
        new BobSplashActivityTest().device();
        // An empty session, no stored accounts and an empty name make the app treat the start as
        // logged out.
        AppConfig.loginSession = "";
        AppConfig.setOperativeAccounts(null);
        AppConfig.customerName = "";
        // On a device Picasso's provider gives it its context; Robolectric starts no providers.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A push message with the text and the keys given, each followed by its value. */
    private static void push(String text, String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("title", "MConnect NZ").addData("body", text);
        // Keys and values are read two at a time, so an odd count reads past the end of the array
        // and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each message goes to a freshly set-up service.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(message.build());
    }

    /** The intent of the notification showing the text, once it is shown. */
    private static Intent tapIntent(final String text) throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // One-slot holder the lambda can write into, since captured locals must stay effectively
        // final.
        final Notification[] found = new Notification[1];
        await(() -> {
            // the clock moves only here, and Picasso hands its images over 200 ms after they load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                // Matched on content text, so a later notification with the same text replaces an
                // earlier match.
                if (text.equals(shadowOf(shown).getContentText().toString())) {
                    found[0] = shown;
                }
            }
            return found[0] != null;
        });
        // The saved intent is the one a tap would send.
        return shadowOf(found[0].contentIntent).getSavedIntent();
    }

    /** The splash the notification showing the text opens when tapped. */
    private static BobSplashActivity tap(String text) throws Exception {
        return Robolectric.buildActivity(BobSplashActivity.class, tapIntent(text)).setup().get();
    }

    private static BobHomeClassic logIn(BobLoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.mpin)).setText(MPIN);
        login.findViewById(R.id.login).performClick();
        return awaitStarted(login, BobHomeClassic.class);
    }

    @Test
    public void tappedLoggedOutItRunsAfterTheLoginWithTheCustomersName() throws Exception {
        push("Get your debit card", "Action", "DEBITCARDREQ");
        // When logged out, the tap goes to login first, and the action runs only once home is
        // reached.
        BobHomeClassic home = logIn(awaitStarted(tap("Get your debit card"), BobLoginActivity.class));
        BobDebitCardRequest request = awaitStarted(home, BobDebitCardRequest.class);
        // The name comes from the login and is expected upper-cased on the card form.
        assertEquals("ANITA SHARMA", ((TextView) request.findViewById(R.id.etCustomerNameOnCard)).getText().toString());
    }

    @Test
    public void tappedLoggedInEachOpensItsOwnActionInTheLiveSession() throws Exception {
        logIn(BobSplashActivityTest.launch(BobLoginActivity.class));
        push("Transfer funds", "Action", "FUND");
        push("Your transactions", "Action", "TRAN_HIST");
        // Two notifications are live; tapping the second must open transaction history, not the
        // transfer from the first.
        awaitStarted(awaitStarted(tap("Your transactions"), BobHomeClassic.class), TransactionHist.class);
    }

    @Test
    public void imageMessagesAreShownOnceTheirImageLoadsThoughMemoryIsReclaimedMeanwhile() throws Exception {
        logIn(BobSplashActivityTest.launch(BobLoginActivity.class));
        String image = "android.resource://com.ixrelor.mconnectnz/" + R.mipmap.ic_bob_notify;
        push("Transfer funds", "Action", "FUND", "image", image);
        push("Your transactions", "Action", "TRAN_HIST", "image", image);
        // Without an Action, the URL is expected as the data of the notification's intent.
        push("Our offers", "URL", "https://example.com/offers", "image", image);
        shadowOf(Looper.getMainLooper()).idle();
        // A garbage collection runs while the images may still be loading, and all three
        // notifications must still appear afterwards.
        System.gc();
        assertEquals("https://example.com/offers", tapIntent("Our offers").getDataString());
        awaitStarted(awaitStarted(tap("Your transactions"), BobHomeClassic.class), TransactionHist.class);
    }
}
