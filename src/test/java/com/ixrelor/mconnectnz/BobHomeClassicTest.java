/*
 * Drives the home screen and the screens it opens under Robolectric. home(action) logs in, caches
 * the operative accounts, starts the screen with an ACTION extra and waits until no request is
 * running. Taps go through tap(), which first advances the main looper clock. List screens are
 * compared with seedRows, which renders the server's seed lists in the same format as
 * BeneficiaryTest's rows helper. Several tests change the seed or the default locale partway
 * through, so the order of steps matters.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelor.mconnectnz.beneficiary.BeneficiaryTest.rows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.common.ProfilePicCapture;
import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.fundtransfer.BobFundTransfer;
import com.ixrelor.mconnectnz.fundtransfer.BobWithinBank;
import com.ixrelor.mconnectnz.mcommerce.BobCardPayment;
import com.ixrelor.mconnectnz.mcommerce.BobDTHRecharge;
import com.ixrelor.mconnectnz.mcommerce.BobMobRecharge;
import com.ixrelor.mconnectnz.mcommerce.BobQuickBillPay;
import com.ixrelor.mconnectnz.mysetup.BobMySetup;
import com.ixrelor.mconnectnz.mysetup.MyLimits;
import com.ixrelor.mconnectnz.request.WebViewScreen;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The home screen and what hangs on it: tiles, notifications, logout, profile picture,
 * favourites, limits and the deep-link entries of mcommerce.
 */
@RunWith(RobolectricTestRunner.class)
public class BobHomeClassicTest extends ServerTest {

    /** The home screen as the login screen opens it for a push's action, with the accounts cached. */
    public static BobHomeClassic home(String action) throws Exception {
        login(MPIN);
        // Cached before the screen starts; tilesOpenTheirScreensBehindTheAccountsGate shows that a
        // tile such as fund transfer refuses to open when this list is empty.
        AppConfig.setOperativeAccounts(send("getOperativeAccounts"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BobHomeClassic.class).putExtra("ACTION", action);
        final BobHomeClassic home = Robolectric.buildActivity(BobHomeClassic.class, intent).setup().get();
        // Waits until the accounts cache is set and BaseActivity reports no request running, so
        // each test starts from an idle screen.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !requestInProgressOrNull();
            }
        });
        return home;
    }

    private static boolean requestInProgressOrNull() {
        return AppConfig.getOperativeAccounts() == null || com.ixrelor.mconnectnz.common.BaseActivity.requestInProgress;
    }

    private static void tap(Activity screen, int id) {
        // Runs main-thread work posted within the next 1100 ms before clicking, so delayed work
        // from the previous step has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen.findViewById(id).performClick();
    }

    /** The rows a list screen shows for the seed's list: the keys' values of the entries of a BILLS_TYPE in types, if given. */
    private String seedRows(String list, String types, String... keys) {
        // Each matching entry adds its keys' values separated by two spaces and ends with a comma
        // and a space; with the keys SERVICE_CODE and DAILY_LIMIT, an entry gives its code, two
        // spaces, its limit and then the comma.
        StringBuilder rows = new StringBuilder();
        for (Object o : server.list(list)) {
            JSONObject entry = (JSONObject) o;
            // types is matched by substring, so 5,6 takes entries of BILLS_TYPE 5 and 6, and null
            // takes every entry.
            if (types == null || types.contains((String) entry.get("BILLS_TYPE"))) {
                for (String key : keys) {
                    // The reference comparison finds the last key, the same array element, which
                    // ends the entry.
                    rows.append(entry.get(key)).append(key == keys[keys.length - 1] ? ", " : "  ");
                }
            }
        }
        return rows.toString();
    }

    /**
     * Presses the latest alert's positive button and runs the work that the click posts.
     */
    private static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOpenTheirScreensBehindTheAccountsGate() throws Exception {
        BobHomeClassic home = home();
        assertEquals("Anita Sharma", ((TextView) home.findViewById(R.id.UserName)).getText().toString());
        // Menu 1 opens accounts, menu 2 fund transfer and menu 8 the mPIN change.
        tap(home, R.id.layoutMenu1);
        awaitStarted(home, BobAccount.class);
        tap(home, R.id.layoutMenu2);
        awaitStarted(home, BobFundTransfer.class);
        tap(home, R.id.layoutMenu8);
        awaitStarted(home, BobAfterLoginChangeMpin.class);

        JSONObject noAccounts = new JSONObject();
        noAccounts.put("FRMAC", new JSONArray());
        // With an empty FRMAC list cached, the fund-transfer tile shows a dialog instead of
        // opening.
        AppConfig.setOperativeAccounts(noAccounts);
        tap(home, R.id.layoutMenu2);
        awaitDialog("Unable to fetch accounts");
    }

    @Test
    public void theBellShowsTheServersAlerts() throws Exception {
        BobHomeClassic home = home();
        // The alert count is shown with two digits, so 2 alerts read 02.
        assertEquals("02", ((TextView) home.findViewById(R.id.alertCount)).getText().toString());
        tap(home, R.id.notify);
        shadowOf(Looper.getMainLooper()).idle();
        // The alerts come as a platform DialogFragment added under the empty tag.
        android.app.AlertDialog alerts = (android.app.AlertDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(alerts.isShowing());
        assertEquals(2, alerts.getListView().getAdapter().getCount());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        BobHomeClassic home = home();
        tap(home, R.id.logout);
        awaitDialog("Do you want to LOGOUT from Mconnect Plus");
        pressPositive();
        // Confirming the logout restarts at the splash screen, and the server then answers the old
        // session with SESSION_EXPIRED.
        Intent start = awaitNext(home);
        assertEquals(BobSplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("SESSION_EXPIRED", send("get360CustDetails").get("ERROR_CODE"));
    }

    /** The user's answer to the CAMERA request the screen made, as the system hands it back. */
    private static void answerCamera(Activity screen, int result) {
        // Only the last permission request is answered, and its first permission must be CAMERA.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void theProfilePictureComesFromTheCamera() throws Exception {
        BobHomeClassic home = home();
        tap(home, R.id.profileImage);
        answerCamera(home, PackageManager.PERMISSION_DENIED);
        awaitDialog("Sorry, we need CAMERA Permission to update profile picture.");
        tap(home, R.id.profileImage);
        // The permission is also granted on the shadow application, so a later permission check by
        // the screen agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(home, PackageManager.PERMISSION_GRANTED);
        ProfilePicCapture capture = awaitStarted(home, ProfilePicCapture.class);
        // The capture screen starts the camera intent for a result, and the reply carries an 8 by
        // 8 bitmap under data.
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // A successful capture returns RESULT_OK and writes myProfile.jpg to the app's files
        // directory.
        assertTrue(new File(capture.getFilesDir(), "myProfile.jpg").exists());
    }

    @Test
    public void aFavouriteOpensItsTransferOrIsDeleted() throws Exception {
        BobHomeClassic home = home();
        // on a phone set to German the stored 750.50 still reads 750.50
        ((JSONObject) server.list("favourites").get(0)).put("DB", "110010000101@@@1100100002000401@@@RAVI KUMAR@@@750.50@@@RENT DEC");
        Locale phone = Locale.getDefault();
        // German is set before the list screen formats its row and restored once the row is built.
        Locale.setDefault(Locale.GERMANY);
        tap(home, R.id.layoutMenu9);
        final BobFavouriteList favourites = awaitStarted(home, BobFavouriteList.class);
        final ListView rows = favourites.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        });
        View row = rows.getAdapter().getView(0, null, rows);
        Locale.setDefault(phone);
        assertEquals("RENT", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
        assertEquals("750.50", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        // The details part opens the within-bank transfer, passing the DB value on.
        row.findViewById(R.id.detailsLayout).performClick();
        Intent transfer = awaitNext(favourites);
        assertEquals(BobWithinBank.class.getName(), transfer.getComponent().getClassName());
        assertTrue(transfer.getStringExtra("DB").startsWith("110010000101@@@"));

        // Deleting the only favourite leaves none, so the screen reports that and the server's
        // list is empty.
        row.findViewById(R.id.deleteLayout).performClick();
        awaitDialog("No favourites saved.");
        assertEquals(0, ((JSONArray) send("getFavouriteList").get("FAVLIST")).size());
    }

    @Test
    public void aBeneficiaryListTheServerRefusesShowsItsMessageAndOpensNothing() throws Exception {
        // With the server method removed, both beneficiary and biller management get the server's
        // refusal.
        server.methods.remove("getAllBeneficiary");
        for (String action : new String[]{"BENEF_MANG", "BILL_MANG"}) {
            BobHomeClassic home = home(action);
            awaitDialog("Service not available.");
            assertNull(shadowOf(home).peekNextStartedActivity());
            // Dismissing the dialog lets the next round's awaitDialog see its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void theLimitsInfoFromHomeAndMySetupLeadsToTheBanksLimits() throws Exception {
        final BobHomeClassic home = home();
        tap(home, R.id.layoutMenu5);
        BobMySetup setup = awaitStarted(home, BobMySetup.class);
        // The same check runs from home and then from My Setup, with the seed changed between the
        // two rounds.
        for (final Activity host : new Activity[]{home, setup}) {
            // Home's limits tile and My Setup's limits button both show an info dialog first, and
            // closing it leads on to MyLimits.
            tap(host, host == home ? R.id.layoutMenu10 : R.id.myLimits);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return host.getFragmentManager().findFragmentByTag("") != null;
                }
            });
            DialogFragment limits = (DialogFragment) host.getFragmentManager().findFragmentByTag("");
            // Idling lets the dialog show, so its close button can be found.
            shadowOf(Looper.getMainLooper()).idle();
            limits.getDialog().findViewById(R.id.close).performClick();
            assertEquals(seedRows("finLimitServices", null, "SERVICE_CODE", "DAILY_LIMIT"), rows(awaitStarted(host, MyLimits.class), android.R.id.text1));
            // the bank changes a limit after the home's visit: My Setup must fetch it again, not list the cached reply
            ((JSONObject) server.list("finLimitServices").get(0)).put("DAILY_LIMIT", "75000");
        }
    }

    @Test
    public void aGrantedRequest100OpensTheOperativeAccounts() throws Exception {
        BobHomeClassic home = home();
        // no screen of the app asks with code 100: the answer comes as Android would hand it over
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the three operative accounts are listed, each as its number followed by a
        // three-letter code.
        assertEquals("110010000101  SBA, 110020000102  CAA, 110030000103  ODA, ",
                rows(awaitStarted(home, OperativeAccountsActivity.class), android.R.id.text1));
    }

    @Test
    public void theMcommerceEntriesReachTheirScreens() throws Exception {
        // Mobile recharge lists the billers of type 3, DTH those of types 5 and 6, and quick bill
        // pay all of them.
        assertEquals(seedRows("billers", "3", "BILLS_SERVICE_NAME"), rows(awaitStarted(home("MOBRECHARGE"), BobMobRecharge.class), android.R.id.text1));
        assertEquals(seedRows("billers", "5,6", "BILLS_SERVICE_NAME"), rows(awaitStarted(home("DTH"), BobDTHRecharge.class), android.R.id.text1));
        assertEquals(seedRows("billers", null, "BILLS_SERVICE_NAME"), rows(awaitStarted(home("QUICK_BILL_PAY"), BobQuickBillPay.class), android.R.id.text1));
        // The complaint entry opens the web view screen.
        Intent complaint = awaitNext(home("RAISE_COMPAINT"));
        assertEquals(WebViewScreen.class.getName(), complaint.getComponent().getClassName());

        BobHomeClassic home = home("BOB_CREDITCARD");
        // The credit-card entry first shows a list dialog; picking its first item opens card
        // payment.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog;
            }
        });
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        awaitStarted(home, BobCardPayment.class);
    }
}
