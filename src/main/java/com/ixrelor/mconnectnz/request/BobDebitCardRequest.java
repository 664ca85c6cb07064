/*
 * Runs the debit card request screen: it lists the customer's SBA, CAA and ODA accounts from the
 * login data, asks the server which cards each chosen account can take, and sends the chosen card
 * to a confirmation screen. Picking an account, or having exactly one, calls requestValidation,
 * which passes "validateDebitCardRequest" to callService. buildRequest and handleResponse are
 * overrides keyed by that same string. handleResponse fills the static cardDetailsList and
 * cardInfoList, cardNameAdapter and the mail address. The card-type picker and the info icon read
 * those lists. Proceed copies the fields into AppConfig.confirmationDetails and starts
 * FundTrfConfirmation with request code 10, which onActivityResult handles.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.MessageDialogFragment;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BobDebitCardRequest extends BaseActivity {

    /**
     * Static, set in onCreate; hideKeyboard, the dialogs, the adapters and the UI-thread posts all
     * go through it rather than through this.
     */
    public static Activity currentActivity;
    public static Context appContext;
    TextView titleView;
    MaterialBetterSpinner accountSpinner;
    LinearLayout cardTypeLayout;
    EditText cardTypeField, cardNameField, binField, customerNameField, mailAddressField;
    Button proceedButton, cancelButton;
    ArrayAdapter<String> cardNameAdapter;
    ImageView infoIcon;

    /**
     * CARDTYPE of the card picked in the card-type dialog. It is empty until a card is picked and
     * is reset on every new account or failed reply. It is sent as the CARD_TYPE extra.
     */
    String cardType="";

    /**
     * Static lists shared by every instance: one entry per card with BIN, CARDNAME and CARDTYPE,
     * and one per info entry with CardName and CardInfo. handleResponse empties and refills them
     * on each reply.
     */
    public static ArrayList<HashMap<String, String>> cardDetailsList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> cardInfoList = new ArrayList<HashMap<String, String>>();

    /**
     * Acts on whichever activity was last stored in the static currentActivity, so it needs
     * onCreate to have run first.
     */
    public static void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentActivity.getCurrentFocus()
                .getWindowToken(), 0);
    }

    /**
     * Binds the views, fills the account spinner and wires every listener; onCreate calls it after
     * infoIcon is looked up, because the listeners set here change infoIcon's visibility.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        accountSpinner = findViewById(R.id.fromaccntSpinner);
        cardTypeLayout = findViewById(R.id.cardTypeLayout);
        cardTypeField = findViewById(R.id.etCardType);
        cardNameField = findViewById(R.id.etCardVarientName);
        binField = findViewById(R.id.etCardBin);
        customerNameField = findViewById(R.id.etCustomerNameOnCard);
        mailAddressField = findViewById(R.id.etMailAddress);
        cardTypeLayout.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.cancel);
        proceedButton = findViewById(R.id.proceed);

        /** Load the accounts **/
        JSONArray accList = (JSONArray) ((JSONObject) (AppConfig.getLoginData())).get("FRMAC");
        // When FRMAC is missing or empty, no adapter is set and the spinner offers nothing to
        // pick.
        if (accList != null && accList.size() > 0) {
            // The first pass counts eligible accounts so the array can be sized; the second pass
            // fills it. Both passes must use the same SBA/CAA/ODA test, or the array ends up too
            // short or with null slots. For example, SBA, FD, CAA gives eligibleCount = 2 and holds only the
            // SBA and CAA numbers.
            int eligibleCount = 0;
            for (Object item : accList) {
                JSONObject accMap = (JSONObject) item;
                if (accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                    eligibleCount++;
                }
            }
            String[] accArray = new String[eligibleCount];
            int i=0;
            for (Object item : accList) {
                JSONObject accMap = (JSONObject) item;
                if (accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") || accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") || accMap.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
                    accArray[i] = accMap.get("AC_NO").toString();
                    i++;
                }
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(BobDebitCardRequest.this, android.R.layout.simple_dropdown_item_1line, accArray);
            accountSpinner.setAdapter(arrayAdapter);
            // With exactly one eligible account no item click will ever come, so the account is
            // filled in and the card lookup starts at once. With two or more, the lookup waits for
            // onItemClick.
            if (accArray.length == 1) {
                accountSpinner.setText(accArray[0]);
                requestValidation("validateDebitCardRequest");
            }
        }

        accountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clears every value from the previous account before asking again, so a card, BIN
                // or address from the last account cannot be carried into the new request. The
                // same reset is repeated in handleResponse.
                cardNameAdapter = new ArrayAdapter<String>(currentActivity, R.layout.dialogbox_selection);
                cardTypeField.setVisibility(View.GONE);
                mailAddressField.setText("");
                cardTypeField.setText("");
                cardTypeLayout.setVisibility(View.GONE);
                cardNameField.setText("");
                binField.setText("");
                cardType = "";
                infoIcon.setVisibility(View.INVISIBLE);

                requestValidation("validateDebitCardRequest");
            }
        });

        // A null key listener makes these fields non-editable while they still take touches and
        // focus, so values can only come from the spinner, the dialog or the server.
        accountSpinner.setKeyListener(null);
        cardTypeField.setKeyListener(null);
        cardTypeField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_18dp, 0);
        cardTypeField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Only ACTION_UP opens the dialog and consumes the event; down and move events
                    // return false, so one tap opens one dialog.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(currentActivity);

                        TextView titleTV = new TextView(currentActivity);
                        titleTV.setText(getResources().getString(R.string.lblcardtype));
                        titleTV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        titleTV.setPadding(10, 30, 10, 30);//int left, int top, int right, int bottom
                        titleTV.setGravity(Gravity.CENTER);
                        titleTV.setTextColor(getResources().getColor(R.color.white));
                        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        titleTV.setTypeface(AppConfig.titleFont);
                        alertBuilder.setCustomTitle(titleTV);

                        alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // The list shows cardNameAdapter, which handleResponse filled with one
                        // CARDNAME per card in reply order.
                        alertBuilder.setAdapter(cardNameAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pickedName = cardNameAdapter.getItem(which);
                                cardTypeField.setText(pickedName);
                                cardTypeLayout.setVisibility(View.VISIBLE);
                                // Finds the first card whose CARDNAME matches the picked text,
                                // ignoring case; if two cards share a name, the earlier one in the
                                // reply supplies the type and BIN.
                                for (int i = 0; i < cardDetailsList.size(); i++) {
                                    if (cardDetailsList.get(i).get("CARDNAME").equalsIgnoreCase(pickedName)) {
                                        cardType = cardDetailsList.get(i).get("CARDTYPE");
                                        cardNameField.setText(cardDetailsList.get(i).get("CARDNAME"));
                                        binField.setText(cardDetailsList.get(i).get("BIN"));
                                        infoIcon.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        });

                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                        // Styled after show(), because the dialog's buttons and message view are
                        // looked up from the shown dialog.
                        styleDialog(alert);
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        // Hidden until a reply holds at least one card; handleResponse shows it again.
        cardTypeField.setVisibility(View.GONE);

        // The name comes from AppConfig and is uppercased once here; the field is read-only, so
        // the user never changes it.
        customerNameField.setText(AppConfig.customerName.toUpperCase());

        /*==== Key Listeners =======*/
        cardNameField.setKeyListener(null);
        binField.setKeyListener(null);
        mailAddressField.setKeyListener(null);
        customerNameField.setKeyListener(null);

        /*==== Focus Change Listeners =======*/
        cardNameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });

        binField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });

        mailAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });

        customerNameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDebitCardRequest();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Submit the debitcard request
     **/
    private void submitDebitCardRequest() {
        // Checks run in order and the first empty field sets the message: account, then card type,
        // then card name. Only the failure path reaches showAlert, because the success path
        // returns after starting the confirmation screen.
        String msg = "";
        // Cleared first so rows from an earlier attempt are not shown again on the confirmation
        // screen.
        AppConfig.confirmationDetails.clear();
        HashMap<String, String> tmp;
        if (TextUtils.isEmpty(accountSpinner.getText().toString())) {
            msg = "Please select account number";
        } else if (TextUtils.isEmpty(cardTypeField.getText().toString())) {
            msg = "Please select card type";
        } else if (TextUtils.isEmpty(cardNameField.getText().toString())) {
            msg = "Please enter customer name on card";
        } else {
            /** From Account **/
            tmp = new HashMap<>();
            tmp.put("KEY", getResources().getString(R.string.account_number));
            tmp.put("DESC", String.valueOf(accountSpinner.getText()).trim());
            AppConfig.confirmationDetails.add(tmp);

            /** Card Type **/
            tmp = new HashMap<>();
            tmp.put("KEY", getResources().getString(R.string.lblcardtype));
            tmp.put("DESC", String.valueOf(cardTypeField.getText()).trim());
            AppConfig.confirmationDetails.add(tmp);

            /** Card BIN **/
            tmp = new HashMap<>();
            tmp.put("KEY", getResources().getString(R.string.cardbin));
            tmp.put("DESC", String.valueOf(binField.getText()).trim());
            AppConfig.confirmationDetails.add(tmp);

            /** Customer name on card **/
            tmp = new HashMap<>();
            tmp.put("KEY", getResources().getString(R.string.customer_name));
            tmp.put("DESC", String.valueOf(customerNameField.getText()).trim());
            AppConfig.confirmationDetails.add(tmp);

            /** Mail Address **/
            tmp = new HashMap<>();
            tmp.put("KEY", getResources().getString(R.string.mailaddress));
            tmp.put("DESC", String.valueOf(mailAddressField.getText()).trim());
            AppConfig.confirmationDetails.add(tmp);

            Intent intent = new Intent(currentActivity, FundTrfConfirmation.class);
            intent.putExtra("TITLE", String.valueOf(titleView.getText()));
            intent.putExtra("TYPE", "DCARDREQ");
            intent.putExtra("OVER_WRITE", "N");
            intent.putExtra("CARD_TYPE", cardType);
            // Request code 10 must match the check in onActivityResult, or the result is ignored
            // and the rows stay in AppConfig.
            startActivityForResult(intent, 10);
            return;
        }
        showAlert(msg);
    }

    /**
     * Only "validateDebitCardRequest" starts a call, sent with the service name "getCustData"; any
     * other string does nothing.
     */
    public void requestValidation(String requestFor) {

        if (requestFor.equals("validateDebitCardRequest")) {
            callService("getCustData", requestFor);
        }
    }

    /**
     * The null checks let it style dialogs that have no message view, such as the list dialog
     * here, or no negative button.
     */
    public void styleDialog(AlertDialog dialog) {
        TextView txtView = dialog.findViewById(android.R.id.message);
        if (txtView != null) {
            txtView.setTypeface(AppConfig.bodyFont);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn.setTypeface(AppConfig.buttonFont);
        }
    }

    @Override
    public JSONObject buildRequest(String requestFor, JSONObject request) {
        if (requestFor.equalsIgnoreCase("validateDebitCardRequest")) {
            request.put("METHOD_NAME", requestFor);
            request.put("CUST_ID", AppConfig.customerId);
            request.put("AC_NO", String.valueOf(accountSpinner.getText()));
            request.put("efields", "CUST_ID:AC_NO");
        }
        return request;
    }

    @Override
    public void handleResponse(String requestFor, final JSONObject response) {
        requestInProgress = false;
        try {
            // Emptied before the error check, so a failed reply also leaves no cards or info from
            // the previous account.
            cardDetailsList.clear();
            cardInfoList.clear();
            if (requestFor.equals("validateDebitCardRequest")) {
                // A failed reply resets the fields and shows the error; otherwise the reply is
                // read.
                if (hasError()) {
                    // Views are changed inside runOnUiThread, so the updates run on the UI thread
                    // whatever thread delivers the reply.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cardNameAdapter = new ArrayAdapter<String>(currentActivity, R.layout.dialogbox_selection);
                            cardTypeField.setVisibility(View.GONE);
                            mailAddressField.setText("");
                            cardTypeField.setText("");
                            cardTypeLayout.setVisibility(View.GONE);
                            cardNameField.setText("");
                            binField.setText("");
                            cardType = "";
                            infoIcon.setVisibility(View.INVISIBLE);
                        }
                    });

                    // An ended session shows the session message; otherwise the server's error.
                    if (!AppConfig.sessionActive) {
                        showAlert("Session Expired! Please LOGIN again");
                    } else {
                        showAlert(getErrorMessage());
                    }

                } else {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null reply without an error takes the same reset path as a failed
                            // one.
                            if (response != null) {
                                cardNameAdapter = new ArrayAdapter<String>(currentActivity, R.layout.dialogbox_selection);

                                /** Build the card details list**/
                                JSONArray cardDetailsRes = (JSONArray) response.get("CARD_DETAILS");
                                // Each card feeds both cardDetailsList and cardNameAdapter in the
                                // same order, so the dialog position and the list entry describe
                                // the same card.
                                if (cardDetailsRes != null && cardDetailsRes.size() > 0) {
                                    for (Object object : cardDetailsRes) {
                                        JSONObject map = (JSONObject) object;
                                        HashMap<String, String> cardData = new HashMap<String, String>();
                                        cardData.clear();
                                        cardData.put("BIN", String.valueOf(map.get("BIN")));
                                        cardData.put("CARDNAME", String.valueOf(map.get("CARDNAME")));
                                        cardData.put("CARDTYPE", String.valueOf(map.get("CARDTYPE")));
                                        cardDetailsList.add(cardData);

                                        cardNameAdapter.add(String.valueOf(map.get("CARDNAME")));
                                    }
                                    // The card-type field appears only once a card list was built;
                                    // with an empty CARD_DETAILS it stays hidden and Proceed stops
                                    // at "Please select card type".
                                    if (cardDetailsList.size() > 0) {
                                        cardTypeField.setVisibility(View.VISIBLE);
                                    }
                                }

                                /** Build the card info list**/
                                JSONArray cardInfoRes = (JSONArray) response.get("Infoarray");
                                // Info entries are kept apart from cards and matched later by
                                // CardName when the info icon is tapped.
                                if (cardInfoRes != null && cardInfoRes.size() > 0) {
                                    for (Object object : cardInfoRes) {
                                        JSONObject map = (JSONObject) object;
                                        HashMap<String, String> cardInfo = new HashMap<String, String>();
                                        cardInfo.clear();
                                        cardInfo.put("CardName", String.valueOf(map.get("CardName")));
                                        cardInfo.put("CardInfo", String.valueOf(map.get("CardInfo")));
                                        cardInfoList.add(cardInfo);
                                    }
                                }

                                /** Build the mail address details  **/
                                mailAddressField.setText("");
                                if (response.containsKey("AddressLine1")) {
                                    mailAddressField.append(response.get("AddressLine1") + "\n");
                                }
                                if (response.containsKey("AddressLine2")) {
                                    mailAddressField.append(response.get("AddressLine2") + "\n");
                                }
                                if (response.containsKey("AddressLine3")) {
                                    mailAddressField.append(response.get("AddressLine3") + "\n");
                                }
                                if (response.containsKey("City")) {
                                    mailAddressField.append(response.get("City") + "\n");
                                }
                                if (response.containsKey("State")) {
                                    mailAddressField.append(response.get("State") + "\n");
                                }
                                if (response.containsKey("Country")) {
                                    mailAddressField.append(response.get("Country") + "\n");
                                }
                                if (response.containsKey("Pincode")) {
                                    mailAddressField.append(response.get("Pincode") + "\n");
                                }
                            } else {
                                // Same reset as after an account click, so a null reply leaves no
                                // card selected and the info icon hidden.
                                cardNameAdapter = new ArrayAdapter<String>(currentActivity, R.layout.dialogbox_selection);
                                cardTypeField.setVisibility(View.GONE);
                                mailAddressField.setText("");
                                cardTypeField.setText("");
                                cardTypeLayout.setVisibility(View.GONE);
                                cardNameField.setText("");
                                binField.setText("");
                                cardType = "";
                                infoIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Clears the confirmation details and finishes the activity once the request is confirmed
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the base class's static activity reference to this screen on return.
        BaseActivity.currentActivity = currentActivity;
        if (requestCode == 10) {
            // RESULT_OK means the request went through, so the rows are dropped and the screen
            // closes. RESULT_CANCELED drops only the rows and keeps the screen for another try.
            // Other result codes leave the rows in place.
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debit_card_request);
        try {
            // Both static references and the base class's reference point at this activity before
            // any view code runs, since the listeners and hideKeyboard use them.
            currentActivity = this;
            appContext = this;
            BaseActivity.currentActivity = this;

            titleView = findViewById(R.id.title);
            titleView.setTypeface(AppConfig.titleFont);

            infoIcon = findViewById(R.id.info);
            infoIcon.setVisibility(View.INVISIBLE);

            // Looks up the info entry whose CardName matches the card name field, ignoring case.
            // If none matches, the dialog opens with an empty title and empty details.
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cardName="";
                    String cardInfo="";
                    for (int i = 0; i < cardInfoList.size(); i++) {
                        if (cardInfoList.get(i).get("CardName").equalsIgnoreCase(String.valueOf(cardNameField.getText()))) {
                            cardName = String.valueOf(cardInfoList.get(i).get("CardName"));
                            cardInfo = String.valueOf(cardInfoList.get(i).get("CardInfo"));
                            break;
                        }
                    }

                    DialogFragment newFragment = new MessageDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("TITLE", cardName);
                    args.putString("DETAILS", cardInfo);
                    newFragment.setArguments(args);
                    newFragment.show(getFragmentManager(), "");
                }
            });

            // Runs after infoIcon is set, since the account auto-selection and the listeners here
            // touch it.
            initViews();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = currentActivity;
        // Each return to the screen repoints the base class's reference and checks the session.
        // When the session has ended, the same message handleResponse uses is shown.
        if (!isSessionValid()) {
            showAlert("Session Expired! Please LOGIN again");
        }
    }
}
