/*
 * Shows fixed terms text and waits for the user's choice. onCreate stores the MOB_NUM extra in
 * AppConfig.mobileNumber, applies the shared fonts and wires two buttons. Agree passes the mobile
 * number and the APP_PWD, RND_SALT and PWD_SALT extras on to BobChangeMpin and closes this screen.
 * Disagree only shows an alert and keeps the user here. No server request is built or handled.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONObject;

public class BobTermsCondition extends BaseActivity {

    /**
     * Kept so the click listener can use this activity as the Intent context.
     */
    Activity activity;

    private TextView termsTextView;
    private Button agreeButton, disagreeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);

        try {
            activity = this;

            // Stored in AppConfig and also passed on as the MOB_NUM extra when the user agrees.
            AppConfig.mobileNumber = getIntent().getStringExtra("MOB_NUM");

            termsTextView = findViewById(R.id.termsCondition);
            agreeButton = findViewById(R.id.agree);
            disagreeButton = findViewById(R.id.disagree);

            // Uses the fonts loaded into AppConfig by the splash screen at start-up.
            termsTextView.setTypeface(AppConfig.bodyFont);
            agreeButton.setTypeface(AppConfig.buttonFont);
            disagreeButton.setTypeface(AppConfig.buttonFont);

            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These extras are read from this screen's own intent at click time and
                    // forwarded unchanged; an absent extra reads as null and is forwarded as null.
                    String random_salt = getIntent().getStringExtra("RND_SALT");
                    String password_salt = getIntent().getStringExtra("PWD_SALT");
                    String app_password = getIntent().getStringExtra("APP_PWD");

                    Intent intent = new Intent(activity, BobChangeMpin.class);
                    intent.putExtra("MOB_NUM", AppConfig.mobileNumber);
                    intent.putExtra("APP_PWD", app_password);
                    intent.putExtra("RND_SALT", random_salt);
                    intent.putExtra("PWD_SALT", password_salt);
                    startActivity(intent);

                    // Finishing takes the terms screen off the back stack, so pressing back on the
                    // next screen does not return here.
                    finish();
                }
            });

            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen stays open, so agreeing is the only way forward.
                    showAlert("Agreeing to terms & conditions is mandatory to use MConnect Application");
                }
            });

            // Set after the listeners are wired; any exception in the body is caught and dropped,
            // leaving the layout as inflated.
            termsTextView.setText(getTermsText());
        } catch (Exception e) {

        }
    }

    /**
     * Returns one fixed string made by joining literals. Line breaks in the shown text come only
     * from the \n escapes, since the points where literals join add nothing, and the escape
     * sequences are kept as written.
     */
    private String getTermsText() {
        return "Applicability of Terms and Conditions \n" +
                "By using Kestrel M-Connect, the Customer thereby agrees to these Terms and Conditions," +
                " which form the contract between the Customer and Bank. M-Connect of the Bank shall " +
                "be governed by such terms and conditions as amended by the Bank from time to time." +
                " These terms and conditions shall be in addition to and not in derogation of other " +
                "terms and conditions relating to any account of the Customer and/or the respective" +
                " product or the service provided by the Bank unless otherwise specifically stated. \n" +
                "\n" +
                "General Business Rules Governing Kestrel M-Connect \n" +
                "\n" +
                "The following Business rules will apply to the facility being offered by the Bank:  " +
                " \n" +
                "\n" +
                "i) Upper Limit for transactions: \n" +
                "The daily upper ceiling per customer shall be NZD 50,000 for fund transfer, bill payment " +
                "and merchant payment within an overall calendar month limit of NZD 2,50,000 whenthe " +
                "service is used over the application/ WAP.  \n" +
                "\n" +
                "ii) Entering wrong mPIN thrice will block the facility for the day and two such " +
                "consecutive blockages will de-activate the facility. Then customer would be required " +
                "to re-register for the facility as per the procedure laid down for the same.  \n" +
                "\n" +
                "iii) Any change in the business rules of any of the processes will be notified on Bank" +
                "â\u20AC\u2122s website www.kestrel.example, which will be construed as sufficient notice " +
                "to the customer.  \n" +
                "\n" +
                "Miscellaneous  \n" +
                "Telecom Service provider of the customer may levy charges for each SMS / GPRS and " +
                "the Bank is not liable for any dispute that may arise between telecom service provider " +
                "and the Customer.  \n" +
                "Fee structure for the Facility:  \n" +
                "At present, Bank does not charge any fee for offering this M-Connect Facility.  \n" +
                "Responsibilities and obligations of the customer  \n" +
                "\n" +
                "i) The Customer will be responsible for all transactions, including fraudulent/erroneous " +
                "transactions made through the use of his/ her mobile phone, SIM card and mPIN, " +
                "regardless of whether such transactions are in fact entered into or authorized by " +
                "him/ her or not and the customer will be responsible for the loss/damage, if any suffered.  \n" +
                "\n" +
                "ii) The Customer shall take all steps possible to ensure that his/her mobile phone is " +
                "not shared with anyone and shall take immediate action to de-register from Kestrel " +
                "M-Connect as per procedure laid down in case of misuse/ theft/loss of the mobile phone " +
                "or SIM card. \n" +
                "\n" +
                "iii) The Customer will use the services offered under facility using the mPIN in " +
                "accordance with the procedure as laid down by the Bank from time to time.  \n" +
                "\n" +
                "iv) The Customer shall keep the User ID and mPIN confidential and will not disclose " +
                "these to any other person or will not record them in a way that would compromise the " +
                "security of the services.  \n" +
                "\n" +
                "v) It will be the responsibility of the Customer to" +
                "notify the Bank immediately if he/ she suspect the misuse of the mPIN. He will " +
                "also immediately initiate the necessary steps to change his mPIN.  \n" +
                "\n" +
                "vi) If the mobile phone or SIM is lost, the customer must immediately take action to " +
                "de-register from Kestrel M-Connect at any of the Bankâ\u20AC\u2122s ATM/Base branch of " +
                "the primary account enabled for Kestrel M-Connect.  \n" +
                "\n" +
                "vii) The Customer accepts that any valid transaction originating from the User ID and " +
                "/ or registered mobile phone number shall beassumed to have been initiated by the " +
                "Customer and any transaction authorized by the mPIN is duly and legally authorized " +
                "by the Customer.  \n" +
                "\n" +
                "viii) The Customer shall keep himself/herself updated with regard to any information/ " +
                "modification relating to the services offered under the facility which would be publicized " +
                "on the websites and at the branches and would be responsible for the same.  \n" +
                "\n" +
                "ix) The Customer shall be liable for all loss on breach of the Terms and Conditions " +
                "contained herein or contributed or caused the loss by negligent actions or a failure to " +
                "advise the Bank immediatelyabout any unauthorized access in the Account.  \n" +
                "\n" +
                "x) The Customer shall be liable and responsible forall legal compliance and adherence " +
                "of all commercial terms and conditions inrespect of the mobile connection/SIM card/mobile " +
                "phone through which the facility is availed and the Bank does not accept/ acknowledge " +
                "any responsibility in this regard.  \n" +
                "\n" +
                "xi) Bank shall not accept any Stop Payment instructions, once the transaction amount and " +
                "the beneficiary account are keyed in andauthorized by the Customer. \n" +
                "\n" +
                "xii) The Customer is advised to be prudent in downloading content through blue-tooth " +
                "and ensure that proper anti-virus software is used from time to time to remove malware" +
                " residing in the hand-set.  \n" +
                "\n" +
                "xiii) The customer is liable for any dispute related to bill amount paid to the biller " +
                "and the dispute is to be dealt by the customer with the respective biller directly. The " +
                "liability of the amount paid (full /partial) to the biller by the customer falls on the " +
                "scheme code of the biller. \n" +
                "\n" +
                "xiv) Any dispute arising out of amount credited to an incorrect account instead of " +
                "the intended beneficiary, Bank may assist the customer in providing the beneficiary " +
                "bank contact details to settle the dispute and recover the amount. \n" +
                "\n" +
                "xv) The customer is liable for any dispute related to mobile/DTH and DataCard recharge." +
                " It is the liability of the customer to verify the mobile number/subscriber " +
                "number and account number that he/she enters for mCommerce services. \n" +
                "\n" +
                "Apart from the above, I agree to all terms & conditions of Kestrel M-Connect as mentioned " +
                "in the Terms & Conditions section of mobile banking on Bankâ\u20AC\u2122s website " +
                "http://www.kestrel.example/mobilebanking/download/TermsandConditions.pdf";
    }

    /**
     * This screen makes no server calls: buildRequest returns null and handleResponse does
     * nothing.
     */
    @Override
    public JSONObject buildRequest(String method_name, JSONObject request) {
        return null;
    }

    @Override
    public void handleResponse(String method_name, JSONObject response) {
    }
}
