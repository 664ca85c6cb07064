package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrelor.mconnectnz.account.TransactionHist;
import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.firebase.MyFcmListenerService;
import com.ixrelor.mconnectnz.request.BobDebitCardRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J04: a push message with an action, delivered as Firebase does and tapped, leads through the
 * splash (and the login, if no session is live) to the home screen, which runs its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRootBeer.class, instrumentedPackages = "com.scottyab.rootbeer")
public class PushTest extends ServerTest {

    @Before
    public void coldStart() {
        new BobSplashActivityTest().device();
        AppConfig.textJ = "";
        AppConfig.setAppSlot07(null);
        AppConfig.customerName = "";
    }

    private static void push(String text, String action) {
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "MConnect NZ").addData("body", text).addData("Action", action).build());
    }

    /** The splash the notification showing the text opens when tapped. */
    private static BobSplashActivity tap(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (text.equals(shadowOf(shown).getContentText().toString())) {
                return Robolectric.buildActivity(BobSplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private static BobHomeClassic logIn(BobLoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.mpin)).setText(MPIN);
        login.findViewById(R.id.login).performClick();
        return awaitStarted(login, BobHomeClassic.class);
    }

    @Test
    public void tappedLoggedOutItRunsAfterTheLoginWithTheCustomersName() throws Exception {
        push("Get your debit card", "DEBITCARDREQ");
        BobHomeClassic home = logIn(awaitStarted(tap("Get your debit card"), BobLoginActivity.class));
        BobDebitCardRequest request = awaitStarted(home, BobDebitCardRequest.class);
        assertEquals("ANITA SHARMA", ((TextView) request.findViewById(R.id.etCustomerNameOnCard)).getText().toString());
    }

    @Test
    public void tappedLoggedInEachOpensItsOwnActionInTheLiveSession() throws Exception {
        logIn(BobSplashActivityTest.launch(BobLoginActivity.class));
        push("Transfer funds", "FUND");
        push("Your transactions", "TRAN_HIST");
        awaitStarted(awaitStarted(tap("Your transactions"), BobHomeClassic.class), TransactionHist.class);
    }
}
