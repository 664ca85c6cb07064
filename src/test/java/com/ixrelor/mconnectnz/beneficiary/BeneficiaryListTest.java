/*
 * Checks the beneficiary list screen against the server that BeneficiaryTest logs into: the rows
 * it shows, the details screen a row opens, and deletion. Deletion needs the MPIN and a live
 * session, and on success the list reloads.
 */
package com.ixrelor.mconnectnz.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryListTest extends BeneficiaryTest {

    /**
     * Ids of the five beneficiaries that getAllBeneficiary returns before any delete.
     */
    private static final String ALL = "RAVI@@@1 LANDLORD@@@2 MOTHER@@@3 MYPHONE@@@4 HOMETV@@@5";

    @Test
    public void listsTheTransferBeneficiariesAndDeletesOneWithTheMpin() throws Exception {
        BeneficiaryList screen = Robolectric.buildActivity(BeneficiaryList.class).setup().get();
        // Only four rows show although the cache holds five beneficiaries: MYPHONE and HOMETV are
        // not listed, and the last row has no text in these views.
        assertEquals("RAVI|Third party within bank|, LANDLORD|Interbank Fund Transfer|KIWI BANK, "
                        + "MOTHER|Rapid fund to India|STATE BANK OF INDIA|JAIPUR MAIN, ||, ",
                rows(screen, R.id.lblbenefName, R.id.transferType, R.id.bankName));

        // Row 1 is LANDLORD.
        row(screen, 1).findViewById(R.id.deleteLayout).performClick();
        enterMpin(MPIN);
        awaitDialog("Beneficiary deleted successfully.");
        pressOkAndAwaitReload(screen);
        // The list reloads by closing and starting itself again.
        assertEquals(BeneficiaryList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("RAVI@@@1 MOTHER@@@3 MYPHONE@@@4 HOMETV@@@5", listed("getAllBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));
        // The cached list drops from five rows to four, so the reload also refreshed AppConfig.
        assertEquals(4, ((JSONArray) ((JSONObject) AppConfig.getBeneficiaryList()).get("BENEFICIARY_LIST")).size());
    }

    @Test
    public void showsABeneficiarysDetails() throws Exception {
        BeneficiaryList screen = Robolectric.buildActivity(BeneficiaryList.class).setup().get();
        // Row 2 is MOTHER.
        row(screen, 2).findViewById(R.id.detailsLayout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        BeneficiaryDetails details = Robolectric.buildActivity(BeneficiaryDetails.class, intent).setup().get();
        assertEquals("Nick Name|MOTHER, Beneficiary Name|SUNITA SHARMA, Account Number|30211000456789, Account Type|Savings, "
                        + "Bank Name|STATE BANK OF INDIA, Branch Name|JAIPUR MAIN, IFSC Code|SBIN0000123, Address|C-12 MALVIYA NAGAR JAIPUR, ",
                rows(details, R.id.lblkey, R.id.lbldesc));
    }

    @Test
    public void aWrongMpinOrAnEndedSessionDeletesNothing() throws Exception {
        BeneficiaryList screen = Robolectric.buildActivity(BeneficiaryList.class).setup().get();
        row(screen, 0).findViewById(R.id.deleteLayout).performClick();
        enterMpin("9999");
        awaitDialog("Invalid mPIN. Please try again.");

        // The server answers a cookie it never issued as it answers an ended session.
        AppConfig.sessionCookie = "ended";
        row(screen, 0).findViewById(R.id.deleteLayout).performClick();
        enterMpin(MPIN);
        awaitDialog("Session Expired! Please LOGIN again");
        // Logging in again gives listed a valid session, and the ids show that neither attempt
        // deleted anything.
        login(MPIN);
        assertEquals(ALL, listed("getAllBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));
    }
}
