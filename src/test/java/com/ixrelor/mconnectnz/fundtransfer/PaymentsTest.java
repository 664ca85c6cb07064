/*
 * Tests cardless cash, Rapid Funds transfers and mVisa card payments. Cardless cash and Rapid
 * Funds follow the shared form, confirmation and receipt flow. Cardless cash ends in a dialog
 * showing the OTP the server stored. Rapid Funds converts the NZD amount at the rate the screen
 * loads and needs a purpose code chosen from a dialog list. mVisa is reached from the home
 * screen's side menu and takes a merchant id typed in or decoded from a QR image built with ZXing
 * and returned as a gallery pick. Dialogs are posted to the main looper, so the looper is idled
 * before a dialog is read.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.BobmVisaList;
import com.ixrelor.mconnectnz.BobmVisaPayment;
import com.ixrelor.mconnectnz.BobmVisaScan;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends TransferTest {

    @Test
    public void cardlessCashRequestWithItsReceipt() throws Exception {
        start();
        BobCardlessCash screen = Robolectric.buildActivity(BobCardlessCash.class).setup().get();
        screen.findViewById(R.id.cardinfo).performClick();
        // Idling runs the posted work, so the info dialog exists before ShadowDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lblmessage1).contains("multiples of 100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

        pickAccount(screen, OWN);
        type(screen, R.id.amount, "500");
        type(screen, R.id.remarks, "ATM");
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        FundTrfConfirmation confirmation = confirm(confirmIntent, MPIN);
        // The receipt dialog is recognised by its OTP view, and waiting for it ensures the request
        // has reached the server.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.lblmessage2a) != null;
            }
        });
        Dialog receipt = ShadowDialog.getLatestDialog();
        JSONObject request = (JSONObject) server.list("cardlessRequests").get(0);
        // The OTP shown equals the one the server stored with the request.
        assertEquals(request.get("OTP"), text(receipt.getWindow().getDecorView(), R.id.lblmessage2a));
        assertEquals("500", request.get("AMOUNT"));
        // 25400.50 less 500 gives 24900.50.
        assertEquals("24900.50", balance(OWN));

        receipt.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the receipt ends the confirmation with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
    }

    @Test
    public void cardlessCashTakesMultiplesOf100UpTo2000() throws Exception {
        start();
        BobCardlessCash screen = Robolectric.buildActivity(BobCardlessCash.class).setup().get();
        pickAccount(screen, OWN);
        // 150 is not a multiple of 100, while 2100 is a multiple but over 2000; both are refused
        // before any request reaches the server.
        type(screen, R.id.amount, "150");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Entered amount should be in multiples of 100");
        clickOk();
        type(screen, R.id.amount, "2100");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Amount should not exceed 2000");
        assertEquals(0, server.list("cardlessRequests").size());
    }

    @Test
    public void rapidFundsToIndiaWithAPurposeCode() throws Exception {
        start();
        BobFundTransfer menu = Robolectric.buildActivity(BobFundTransfer.class).setup().get();
        menu.findViewById(R.id.withinBankLayout3).performClick();
        // Built from the intent the menu started, so the screen gets whatever extras the menu put
        // on it.
        BobRapidFunds screen = Robolectric.buildActivity(BobRapidFunds.class, nextStarted(menu)).setup().get();
        // The rate 50.25 appears once loaded, and the converted amount below is computed from it.
        awaitText(screen, R.id.conRate, "50.25");
        assertEquals("1 NZD = ", text(screen, R.id.conRateA));
        pickAccount(screen, OWN);
        type(screen, R.id.beneName, "SUNITA SHARMA");
        type(screen, R.id.beneAddr, "C-12 MALVIYA NAGAR JAIPUR");
        type(screen, R.id.accNum, "30211000456789");
        type(screen, R.id.confirmaccNumEdit, "30211000456789");
        type(screen, R.id.benAccountType, "Savings");
        type(screen, R.id.benfBankName, "STATE BANK OF INDIA");
        type(screen, R.id.benfBranchPlace, "JAIPUR MAIN");
        type(screen, R.id.ifsc, "SBIN0000123");
        // The spinner opens its dialog on touch up, and a synthetic ACTION_UP at 0,0 is enough to
        // trigger it.
        screen.findViewById(R.id.purposeCodeSpinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.accnoList);
        // Picks the second purpose code row and confirms; the spinner then shows that code's
        // description.
        codes.getAdapter().getView(1, null, codes).findViewById(R.id.mainLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Personal gifts and donations", text(screen, R.id.purposeCodeSpinner));
        type(screen, R.id.amount, "100");
        // 100 times 50.25 gives 5025, shown without decimals.
        assertEquals("5025", text(screen, R.id.conAmt));
        type(screen, R.id.remarks, "Gift");
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));

        // The debit is in NZD: 25400.50 less 100 leaves 25300.50, not the converted 5025.
        assertEquals("25300.50", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals("RFITRFNZ", move.get("SERVICE_CODE"));
        assertEquals("30211000456789", move.get("TO_AC"));
    }

    @Test
    public void rapidFundsBeneficiaryWhoseBankNamesNoBranch() throws Exception {
        start();
        // The third seeded beneficiary; its BRANCH_NAME is the text "null", which the form shows
        // as an empty branch.
        JSONObject mother = (JSONObject) server.list("beneficiaries").get(2);
        mother.put("BANK_NAME", "STATE BANK OF INDIA");
        mother.put("BRANCH_NAME", "null");
        BobFundTransfer menu = Robolectric.buildActivity(BobFundTransfer.class).setup().get();
        menu.findViewById(R.id.withinBankLayout3).performClick();
        BobRapidFunds screen = Robolectric.buildActivity(BobRapidFunds.class, nextStarted(menu)).setup().get();
        // Uses the Rapid Funds select button, selectBenefRFI.
        pickBeneficiary(screen, R.id.selectBenefRFI);
        assertEquals("STATE BANK OF INDIA", text(screen, R.id.benfBankName));
        assertEquals("", text(screen, R.id.benfBranchPlace));
        assertEquals("SUNITA SHARMA", text(screen, R.id.beneName));
    }

    /** From the home screen's side menu, mVisa and its first card (the VISA on OWN). */
    private static BobmVisaPayment mVisa() throws Exception {
        BobHomeClassic home = home();
        drawer(home, "mVisa");
        BobmVisaList cards = awaitStarted(home, BobmVisaList.class);
        final ListView rows = cards.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // Two cards are listed, and clicking row 0 opens payment for the first, whose masked
        // number is checked below.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        BobmVisaPayment screen = awaitStarted(cards, BobmVisaPayment.class);
        assertEquals("4893XXXXXXXX5678", screen.getIntent().getStringExtra("MASK_CARD_NUMBER"));
        return screen;
    }

    @Test
    public void mVisaPaymentToATypedMerchantId() throws Exception {
        BobmVisaPayment screen = mVisa();
        type(screen, R.id.mvisaid, "4000123412341234");
        // 0 is refused as zero and "." as not a number; the tip field gets the same number check.
        type(screen, R.id.amount, "0");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Amount cannot be zero.");
        clickOk();
        type(screen, R.id.amount, ".");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Please enter a valid Amount");
        clickOk();
        type(screen, R.id.amount, "40");
        type(screen, R.id.tipamount, ".");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Please enter a valid Tip Amount");
        clickOk();
        type(screen, R.id.tipamount, "5.50");
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        // An amount of 40 plus a tip of 5.50 gives 45.50 in the confirmation intent.
        assertEquals("45.50", confirmIntent.getStringExtra("AMOUNT"));
        receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));

        // 25400.50 less 45.50 gives 25355.00.
        assertEquals("25355.00", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals("MVISA", move.get("SERVICE_CODE"));
        assertEquals("4000123412341234", move.get("TO_AC"));
    }

    @Test
    public void mVisaMerchantIdFromAQrImage() throws Exception {
        BobmVisaPayment screen = mVisa();
        screen.findViewById(R.id.qrCode).performClick();
        // Answering request code 1 with a denial gives the permission dialog without a real camera
        // prompt.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        awaitDialog("Sorry, we need CAMERA Permission for QR Code Scanning.");
        clickOk();

        // With CAMERA granted and the camera feature present, the qrCode click starts the scan
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent scanIntent = PaymentsMenuTest.opens(screen, R.id.qrCode);
        BobmVisaScan scan = Robolectric.buildActivity(BobmVisaScan.class, scanIntent).setup().get();
        Intent pick = PaymentsMenuTest.opens(scan, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image comes back as a file URI; the scan screen decodes it and finishes with
        // the merchant id as its result.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage("4000567856785678"))));
        assertTrue(scan.isFinishing());
        shadowOf(screen).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("4000567856785678", text(screen, R.id.mvisaid));
    }

    /** A PNG of the QR code of the text, as a phone's gallery holds it. */
    private static File qrImage(String text) throws Exception {
        // A 200 by 200 matrix; each set module becomes a black pixel and the rest white, so the
        // image decodes back to the text.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("mvisa", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect; the stream is closed before
        // returning so the file is complete when read.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
