/*
 * Checks the loan calculator against the standard EMI formula. It opens the calculators list from
 * setup, picks the second card, and compares the three figures shown with expected(), which
 * recomputes them each time. Seek bars are moved with setProgress and then released by hand,
 * because the figures follow a release. A typed zero amount must raise a dialog and leave the last
 * figures untouched.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.mysetup.BobMySetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BobLoanCalculatorTest extends ServerTest {

    /** EMI, total interest and total payment by the formula, as the screen shows them. */
    private static String expected(double amount, double rate, int months) {
        // The monthly rate r is the annual percent divided by 1200. For 50000 at 9% over 12
        // months, r is 0.0075, f is about 1.0938 and the EMI is about 4372.60.
        double r = rate / 1200, f = Math.pow(1 + r, months), emi = amount * r * f / (f - 1);
        // Interest is all payments less the principal, here about 2471.2 of 52471.2. That split is
        // why the pie text reads 95.3 % and 4.7 %.
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", emi, emi * months - amount, emi * months);
    }

    private static String text(BobLoanCalculator screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String shown(BobLoanCalculator screen) {
        return text(screen, R.id.loan_emi) + " " + text(screen, R.id.loan_total_int) + " " + text(screen, R.id.loan_total_pay);
    }

    private static void awaitShown(final BobLoanCalculator screen, final String figures) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the text of the three views matches exactly, with two decimals
                // each, joined by single spaces.
                return figures.equals(shown(screen));
            }
        });
    }

    private static void release(BobLoanCalculator screen, int id) {
        SeekBar bar = screen.findViewById(id);
        // setProgress alone ends no touch, so the stop-tracking callback the screen registered is
        // called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void computesTheEmiOfTheChosenLoan() throws Exception {
        login(MPIN);
        BobMySetup setup = Robolectric.buildActivity(BobMySetup.class).setup().get();
        setup.findViewById(R.id.calculators).performClick();
        BobCal calculators = awaitStarted(setup, BobCal.class);
        ListView cards = calculators.findViewById(android.R.id.list);
        assertEquals(2, cards.getAdapter().getCount());
        View car = cards.getAdapter().getView(1, null, cards);
        assertEquals("Car Loan", ((TextView) car.findViewById(R.id.lblproductDesc)).getText().toString());
        car.findViewById(R.id.card_view).performClick();

        // opens at the card's minimum amount, rate and tenure
        BobLoanCalculator screen = awaitStarted(calculators, BobLoanCalculator.class);
        assertEquals("Car Loan", text(screen, R.id.title));
        awaitShown(screen, expected(50000, 9.0, 12));
        assertEquals("Break-up of Total Payment\nPrincipal %: 95.3 %\nInterest %: 4.7 %", text(screen, R.id.piechart_loan));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loan_graph).getVisibility());

        ((SeekBar) screen.findViewById(R.id.loan_ten_seek)).setProgress(24);
        // The test expects 36 months after progress 24, so the bar's progress counts on from the
        // 12-month minimum.
        release(screen, R.id.loan_ten_seek);
        awaitShown(screen, expected(50000, 9.0, 36));

        // a zero amount typed in is refused; the figures stay
        ((EditText) screen.findViewById(R.id.loan_amount)).setText("0");
        // Releasing the rate bar makes the screen read the typed amount, which is how the zero
        // reaches validation.
        release(screen, R.id.int_rateLoan_seek);
        awaitDialog("Please enter a valid Loan amount.");
        assertEquals(expected(50000, 9.0, 36), shown(screen));
    }
}
