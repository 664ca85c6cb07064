/*
 * Checks the recharge and biller list opened from the home screen's bill menu. It covers the rows
 * drawn, the details screens that rows open, and deletes that each take the MPIN, an alert and a
 * reload of the list. It ends with a session that expires before the reload.
 */
package com.ixrelor.mconnectnz.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassicTest;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiaryDetails;
import com.ixrelor.mconnectnz.beneficiary.BeneficiaryTest;
import com.ixrelor.mconnectnz.beneficiary.BillPayBeneficiaryDetails;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobDthBeneficiaryListTest extends BeneficiaryTest {

    @Test
    public void listsShowsAndDeletesRechargeBeneficiariesAndBillers() throws Exception {
        MobDthBeneficiaryList screen = awaitStarted(BobHomeClassicTest.home("BILL_MANG"), MobDthBeneficiaryList.class);
        assertEquals("MOBILE RECHARGE||, |MYPHONE|SPARK  0211234567, DTH RECHARGE||, |HOMETV|SKY  3012345678, REGISTER BILL PAYMENT||, "
                + "|POWER|MERCURY ENERGY  4401234567, |WATER|WATERCARE  7700881, ||, ", rows(screen, R.id.lblhead, R.id.lblbenefName, R.id.lblbenefDetail));

        // Row 1 is the first mobile beneficiary under its heading. Headings sit at rows 0, 2 and
        // 4, and the billers at rows 5 and 6.
        row(screen, 1).findViewById(R.id.detailsLayout).performClick();
        BeneficiaryDetails details = Robolectric.buildActivity(BeneficiaryDetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Nick Name|MYPHONE, Beneficiary Name|ANITA SHARMA, Operator|SPARK, Circle|AUCKLAND, Mobile Number|0211234567, ",
                rows(details, R.id.lblkey, R.id.lbldesc));
        row(screen, 5).findViewById(R.id.detailsLayout).performClick();
        BillPayBeneficiaryDetails biller = Robolectric.buildActivity(BillPayBeneficiaryDetails.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Nick Name|POWER, Biller Name|MERCURY ENERGY, Customer Number|4401234567, ", rows(biller, R.id.lblkey, R.id.lbldesc));

        // Deleting the biller at row 6 leaves only the other biller in the server's registered
        // list.
        row(screen, 6).findViewById(R.id.deleteLayout).performClick();
        enterMpin(MPIN);
        awaitDialog("Deleted successfully.");
        assertEquals("POWER", listed("billdeskViewServices", "REGLIST", "BILLER_SHORT_NAME"));
        pressOkAndAwaitReload(screen);
        screen = awaitStarted(screen, MobDthBeneficiaryList.class);
        // After the reload there is one row fewer, the deleted biller's, so the recharge
        // beneficiary at row 3 keeps its index.
        assertEquals(", MYPHONE, , HOMETV, , POWER, , ", rows(screen, R.id.lblbenefName));
        row(screen, 3).findViewById(R.id.deleteLayout).performClick();
        enterMpin(MPIN);
        awaitDialog("Beneficiary deleted successfully.");
        pressOkAndAwaitReload(screen);
        // Beneficiaries and billers go through different requests and alerts. This delete removes
        // the nickname from both the server list and the list cached in AppConfig.
        assertEquals("RAVI@@@1 LANDLORD@@@2 MOTHER@@@3 MYPHONE@@@4", listed("getAllBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));
        assertFalse(AppConfig.getBeneficiaryList().toString().contains("HOMETV"));

        // the session ends before the list is fetched again: its alert, and no further request
        screen = awaitStarted(screen, MobDthBeneficiaryList.class);
        row(screen, 1).findViewById(R.id.deleteLayout).performClick();
        enterMpin(MPIN);
        awaitDialog("Beneficiary deleted successfully.");
        // Replacing the cookie makes the list reload that follows the OK the first request
        // answered as expired. The screen stays open instead of finishing.
        AppConfig.sessionCookie = "ended";
        pressOk();
        awaitDialog("Session Expired! Please LOGIN again");
        await(() -> !BaseActivity.requestInProgress);
        assertFalse(screen.isFinishing());
    }
}
