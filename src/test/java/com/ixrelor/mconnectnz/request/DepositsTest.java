package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.account.DepositReceiptHist;
import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.fundtransfer.BobCardlessCash;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DepositsTest extends ServerTest {

    private BobFdRdInfoList screen;

    /** Taps the row of the deposits menu. */
    private void tapRow(int position) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        list.getChildAt(position).performClick();
    }

    /** The screen the deposits menu starts next, once it does. */
    static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void openProduct(int row) {
        tapRow(row);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theRowsOpenTheDepositScreens() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobFdRdInfoList.class).setup().get();
        openProduct(0);
        assertEquals(BobOpenFD.class.getName(), awaitStarted(screen).getComponent().getClassName());
        JSONArray schemes = (JSONArray) ((JSONObject) AppConfig.getAppSlot17()).get("SCHEME_LIST");
        assertEquals("TDGEN", ((JSONObject) schemes.get(0)).get("SCHM_CODE"));
        openProduct(1);
        assertEquals(BobOpenRD.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(1, ((JSONArray) ((JSONObject) AppConfig.getAppSlot17()).get("SCHEME_LIST")).size());
        tapRow(2);
        assertEquals(DepositReceiptHist.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(2, ((JSONArray) ((JSONObject) AppConfig.getAppSlot15()).get("ACLIST")).size());

        screen.findViewById(R.id.checkintrate).performClick();
        Intent rates = awaitStarted(screen);
        WebView page = (WebView) Robolectric.buildActivity(WebViewScreen.class, rates).setup().get().findViewById(R.id.webview);
        assertEquals("http://www.bank.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePremiumTilesOpenTheirScreens() throws Exception {
        BobHomeClassic home = home();
        drawer(home, "Premium Services");
        BobPremium premium = awaitStarted(home, BobPremium.class);
        premium.findViewById(R.id.premiumLayout1).performClick();
        assertEquals(BobFdRdInfoList.class.getName(), awaitStarted(premium).getComponent().getClassName());
        premium.findViewById(R.id.premiumLayout2).performClick();
        assertNull(shadowOf(premium).getNextStartedActivity());
        premium.findViewById(R.id.premiumLayout3).performClick();
        assertEquals(BobCardlessCash.class.getName(), awaitStarted(premium).getComponent().getClassName());
    }

    @Test
    public void anEndedSessionStopsTheDepositsMenu() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobFdRdInfoList.class).setup().get();
        AppConfig.sessionCookie = "ended";
        openProduct(0);
        awaitDialog("Session Expired! Please LOGIN again");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
