/*
 * Gives the transfer tests and the other payment tests one set of steps against the test server.
 * start() caches the login's accounts. open and awaitForm reach a form. type, choose and the pick
 * methods fill it. pay or stoppedBy then proceed. confirm and receipt drive the confirmation and
 * the receipt and pass RESULT_OK back by hand. balance and lastMove read what server.list now
 * holds. The steps share the AppConfig statics and each shadow's queue of started activities.
 * nextStarted, open and awaitForm take starts off that queue, so the order of calls decides which
 * start a later step sees.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.json.simple.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The steps the transfer screens' tests share: log in with the accounts cached, fill a form, go
 * through the confirmation with the MPIN and the receipt, and read what the server now holds.
 */
public abstract class TransferTest extends ServerTest {

    /**
     * The from-account the subclasses pick with pickAccount and whose server balance they read
     * back with balance(OWN).
     */
    protected static final String OWN = "110010000101";

    /** Logs in and caches the operative accounts (FRMAC) as the login does. */
    protected void start() throws Exception {
        AppConfig.setOperativeAccounts(login(MPIN));
        // confirmationDetails is static and can carry over from an earlier test. confirm() asserts
        // that the confirmation draws exactly as many rows as it holds, so leftover entries would
        // break that count.
        AppConfig.confirmationDetails.clear();
    }

    /** The form the screen starts, as awaitStarted opens it; the starts so far leave the queue nextStarted reads. */
    protected static <T extends Activity> T awaitForm(Activity from, Class<T> type) throws Exception {
        T form = awaitStarted(from, type);
        // Each call removes one recorded start, so this loop with an empty body drains the form's
        // queue. A later nextStarted on the form then waits for a start made after this point, not
        // an earlier one.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            // the screens that led here
        }
        return form;
    }

    /**
     * The cast to TextView also covers EditText and AutoCompleteTextView fields. A view of another
     * type throws ClassCastException, and an id not on the screen throws NullPointerException.
     */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Polls through await until the field shows exactly this text. The text argument must not be
     * null, since equals is called on it.
     */
    static void awaitText(final Activity screen, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    /** The fund-transfer menu, by its tile on the home screen the login opens. */
    static BobFundTransfer fundTransferMenu() throws Exception {
        return open(home(), R.id.layoutMenu2, BobFundTransfer.class);
    }

    /** Taps the view and creates the screen it starts, whose start nextStarted then no longer sees. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        from.findViewById(id).performClick();
        T screen = awaitStarted(from, type);
        shadowOf(from).getNextStartedActivityForResult();
        return screen;
    }

    /** Picks the item from the list of the spinner, once it has one, as the user does. */
    static void choose(Activity screen, int id, String item) throws Exception {
        AutoCompleteTextView spinner = screen.findViewById(id);
        // The adapter can still be null when the screen opens, and the loop below would throw on
        // it, so this waits until it is set.
        await(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Matching uses equals on the adapter's items. An item not in the list picks nothing
            // and raises no error, and every equal item found is picked in turn.
            if (item.equals(spinner.getAdapter().getItem(i))) {
                // Passing false keeps setText from filtering the drop-down. The listener is then
                // called directly with the matched position, with a null view and parent, because
                // no drop-down row is tapped.
                spinner.setText(item, false);
                if (spinner.getOnItemClickListener() != null) {
                    spinner.getOnItemClickListener().onItemClick(null, null, i, i);
                }
            }
        }
    }

    /** Picks the account from the from-account list as the user does, and waits for its balance. */
    protected static void pickAccount(Activity screen, String account) throws Exception {
        choose(screen, R.id.fromaccntSpinner, account);
        final TextView balance = screen.findViewById(R.id.avlbalance);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance field shows an NZD amount once the account's balance has arrived, so
                // this is the sign that the pick took effect.
                return balance.getText().toString().startsWith("NZD ");
            }
        });
    }

    /** Picks the first beneficiary in the list the screen opens with its button. */
    static void pickBeneficiary(Activity screen) throws Exception {
        pickBeneficiary(screen, R.id.selectBenef);
    }

    /** The same through the given button. */
    static void pickBeneficiary(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        Intent pick = nextStarted(screen);
        BeneficiarySelectList list = Robolectric.buildActivity(BeneficiarySelectList.class, pick).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        // populateItems lays out the rows, so that getChildAt(0) is a real row to click.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** The balance the server now holds on the account. */
    protected String balance(String account) {
        // A linear scan of the server's accounts. It returns null when no entry has the number,
        // and AVL_BAL is read as a string such as "25000.50".
        for (Object o : server.list("accounts")) {
            if (account.equals(((JSONObject) o).get("AC_NO"))) {
                return (String) ((JSONObject) o).get("AVL_BAL");
            }
        }
        return null;
    }

    protected static Intent nextStarted(Activity screen) throws Exception {
        final ShadowActivity shadow = shadowOf(screen);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek only looks, so the wait leaves the start in the queue for the get below,
                // which removes it.
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        return shadow.getNextStartedActivityForResult().intent;
    }

    /** Opens the confirmation the caller started, checks a row, proceeds and types the MPIN. */
    protected static FundTrfConfirmation confirm(Intent intent, String mpin) {
        FundTrfConfirmation confirmation = Robolectric.buildActivity(FundTrfConfirmation.class, intent).setup().get();
        ListView rows = confirmation.findViewById(android.R.id.list);
        assertEquals(AppConfig.confirmationDetails.size(), rows.getAdapter().getCount());
        confirmation.findViewById(R.id.proceed).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mpin)).setText(mpin);
        return confirmation;
    }

    /** The receipt the confirmation opened (of its class): its transaction id, after closing it back to the caller. */
    protected static String receipt(Activity caller, Intent confirmIntent, FundTrfConfirmation confirmation) throws Exception {
        Intent intent = nextStarted(confirmation);
        // The class is read from the intent, so any FundTrfReceipt subclass the confirmation
        // started is built. The cast is unchecked.
        FundTrfReceipt receipt = Robolectric.buildActivity((Class<? extends FundTrfReceipt>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ListView rows = receipt.findViewById(android.R.id.list);
        String id = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.value)).getText().toString();
        receipt.findViewById(R.id.close).performClick();
        assertTrue(receipt.isFinishing());
        // Results are handed back by hand, first from the receipt to the confirmation and then
        // from the confirmation to the caller. The asserts check that each step ends in RESULT_OK
        // and that the caller finishes.
        shadowOf(confirmation).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        shadowOf(caller).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(caller.isFinishing());
        return id;
    }

    /** Proceeds, confirms with the MPIN and closes the receipt: the transaction id. */
    static String pay(Activity screen, String type) throws Exception {
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        assertEquals(type, confirmIntent.getStringExtra("TYPE"));
        return receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));
    }

    /** The last movement the server recorded on the account, which its statement shows. */
    JSONObject lastMove(String account) {
        JSONObject last = null;
        for (Object o : server.list("transactions")) {
            // Later matches overwrite earlier ones, so this is the account's last entry in server
            // order, or null if it has none.
            last = account.equals(((JSONObject) o).get("AC_NO")) ? (JSONObject) o : last;
        }
        return last;
    }

    /** Proceeds on the form and sees the check's alert stop it; the alert's OK leaves the form open. */
    protected static void stoppedBy(Activity form, String message) throws Exception {
        form.findViewById(R.id.proceed).performClick();
        awaitDialog(message);
        assertNull(shadowOf(form).peekNextStartedActivityForResult());
        clickOk();
    }

    protected static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button posted before the test takes its next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
