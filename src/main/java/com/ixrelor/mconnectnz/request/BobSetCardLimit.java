/*
 * Lets the user choose new ATM and POS card limits on two seek bars and passes them to a
 * confirmation screen. onCreate binds the views, then loadCardLimits fills the limit fields from
 * card-limit data cached in AppConfig. Only after that are the bar listeners attached and the bar
 * maximums and saved limits applied. A drag rounds progress down to a multiple of 100 into
 * atmLimit or posLimit. The end of a drag copies the value into a text field whose AmountWatcher
 * keeps the floor of 1. Proceed refills the shared AppConfig.confirmationDetails list and starts
 * MyLimitsConfirmation, and its result clears that list again.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.mysetup.MyLimitsConfirmation;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class BobSetCardLimit extends BaseActivity {

    EditText cardNumberInput,minAmountInput,maxAmountInput,maxAmountDayInput,
            maxAmountWeekInput,maxAmountMonthInput;
    TextView title,maxAmountLabel,maxAmountDayLabel,maxAmountWeekLabel,maxAmountMonthLabel,
            minAmountLabel,atmActualAmount,atmMaxAmountLabel,posMinAmountLabel,posActualAmount,
            posMaxAmountLabel,atmMinAmount,atmMaxAmount,posMinAmount,posMaxAmount,atmMessage,
            posMessage;
    ImageView infoIcon,atmInfoIcon,posInfoIcon;
    Button proceedButton,cancelButton;
    SeekBar atmSeekBar,posSeekBar;
    CardView cardView;
    /**
     * String state shared by loadCardLimits, the bar listeners and openConfirmation, passed as-is
     * to TextViews and Intent extras. atmMaxDisplay and posMaxDisplay are the maximum limits
     * without leading zeros. atmSavedLimit and posSavedLimit keep the loaded limits so onCreate
     * can apply them again once the bar maximums are set. A field whose key is absent from the
     * response keeps its default. contactlessMode is never assigned, so it is always sent as "N".
     */
    String cardNumber= "",cardValue= "",unmaskedCardNumber= "",lastFileTime= "",atmMinLimit= "1",
            atmMaxLimit= "",posMinLimit= "1",posMaxLimit= "",atmMode= "N",posMode= "N",
            contactlessMode= "N",ecommerceMode= "N",atmLimit= "1",posLimit= "1",atmMaxDisplay= "",
            posMaxDisplay= "",minLimit= "1",zeroLimit= "0",zeroAmount= "0",limitValue= "",
            atmSavedLimit="",posSavedLimit="";
    /**
     * Rounded value at the end of the last drag on each bar. AmountWatcher compares it with the
     * minimum to decide whether to reset the bar.
     */
    int atmProgress = 1,posProgress = 1;
    /**
     * Set in onCreate. onActivityResult and onResume copy activity back into currentActivity, and
     * openConfirmation uses it as the Intent context.
     */
    public static Activity activity;
    public static Context context;

    @Override
    public JSONObject buildRequest(String type, JSONObject map) {
        return map;
    }

    @Override
    public void handleResponse(String type, JSONObject map) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_card_limit);
        // Every setup step is inside this try. An exception, such as parseInt on an empty limit
        // when the limits did not load, ends setup at that point and leaves later listeners unset;
        // the catch still lets cancel close the screen.
        try {
            activity = this;
            context = this;
            currentActivity = this;

            // cardNumber is only displayed; the unmasked number is kept for the PAN2 extra sent to
            // the confirmation screen.
            cardNumber = getIntent().getStringExtra("CARD_NUMBER");
            unmaskedCardNumber = getIntent().getStringExtra("UN_MASK_CARD_NUMBER");

            title = findViewById(R.id.title);
            cardNumberInput = findViewById(R.id.cardNumber);
            minAmountInput = findViewById(R.id.minAmount);
            maxAmountInput = findViewById(R.id.maxAmount);
            maxAmountDayInput = findViewById(R.id.maxAmountDay);
            maxAmountWeekInput = findViewById(R.id.maxAmountWeek);
            maxAmountMonthInput = findViewById(R.id.maxAmountMonth);
            maxAmountLabel = findViewById(R.id.lblMaxAmount);
            maxAmountDayLabel = findViewById(R.id.lblMaxAmountDay);
            maxAmountWeekLabel = findViewById(R.id.lblMaxAmountWeek);
            maxAmountMonthLabel = findViewById(R.id.lblMaxAmountMonth);
            atmMessage = findViewById(R.id.atmmessage);
            posMessage = findViewById(R.id.posmessage);
            atmInfoIcon = findViewById(R.id.infoatm);
            posInfoIcon = findViewById(R.id.infopos);

            cardNumberInput.setTypeface(AppConfig.bodyFont);
            minAmountInput.setTypeface(AppConfig.bodyFont);
            maxAmountInput.setTypeface(AppConfig.bodyFont);
            maxAmountDayInput.setTypeface(AppConfig.bodyFont);
            maxAmountWeekInput.setTypeface(AppConfig.bodyFont);
            maxAmountMonthInput.setTypeface(AppConfig.bodyFont);
            maxAmountLabel.setTypeface(AppConfig.bodyFont);
            maxAmountDayLabel.setTypeface(AppConfig.bodyFont);
            maxAmountWeekLabel.setTypeface(AppConfig.bodyFont);
            maxAmountMonthLabel.setTypeface(AppConfig.bodyFont);

            atmSeekBar = findViewById(R.id.maxAmountBar);
            posSeekBar = findViewById(R.id.maxAmountDayBar);
            minAmountLabel = findViewById(R.id.lblminamt1);
            atmActualAmount = findViewById(R.id.lblactualamt1);
            atmMaxAmountLabel = findViewById(R.id.lblmaxamt1);
            posMinAmountLabel = findViewById(R.id.lblminamt2);
            posActualAmount = findViewById(R.id.lblactualamt2);
            posMaxAmountLabel = findViewById(R.id.lblmaxamt2);
            atmMinAmount = findViewById(R.id.minamt1);
            atmMaxAmount = findViewById(R.id.maxamt1);
            posMinAmount = findViewById(R.id.minamt2);
            posMaxAmount = findViewById(R.id.maxamt2);

            minAmountLabel.setTypeface(AppConfig.bodyFont);
            atmActualAmount.setTypeface(AppConfig.bodyFont);
            atmMaxAmountLabel.setTypeface(AppConfig.bodyFont);
            posMinAmountLabel.setTypeface(AppConfig.bodyFont);
            posActualAmount.setTypeface(AppConfig.bodyFont);
            posMaxAmountLabel.setTypeface(AppConfig.bodyFont);
            atmMinAmount.setTypeface(AppConfig.bodyFont);
            atmMaxAmount.setTypeface(AppConfig.bodyFont);
            posMinAmount.setTypeface(AppConfig.bodyFont);
            posMaxAmount.setTypeface(AppConfig.bodyFont);

            atmMessage.setTypeface(AppConfig.bodyFont);
            posMessage.setTypeface(AppConfig.bodyFont);

            cardNumberInput.setText(cardNumber);
            // A null key listener makes the card number field read-only while it still shows its
            // text.
            cardNumberInput.setKeyListener(null);

            // Runs before the bar listeners below are attached, so its setProgress calls move the
            // bars without firing onProgressChanged. atmLimit and posLimit therefore keep the
            // exact loaded values until the bars are set again further down.
            loadCardLimits();

            // Each watcher is given its own field so onTextChanged can tell the ATM field from the
            // POS field by view id.
            maxAmountInput.addTextChangedListener(new AmountWatcher(maxAmountInput));
            maxAmountDayInput.addTextChangedListener(new AmountWatcher(maxAmountDayInput));

            atmInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    atmMessage.setVisibility(View.VISIBLE);
                }
            });
            posInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    posMessage.setVisibility(View.VISIBLE);
                }
            });

            atmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Last rounded progress seen by this listener, read by onStopTrackingTouch when
                // the drag ends.
                int progressChangedValue = 100;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // round down to a multiple of 100
                    int progressSeekbar = progress / 100 * 100;
                    // Example: progress 1850 gives 1800. Any progress below 100 rounds to 0, which
                    // is shown and stored as minLimit "1" instead.
                    progressChangedValue = progressSeekbar;
                    if(progressSeekbar!=0) {
                        atmActualAmount.setText(String.valueOf(progressSeekbar));
                        atmLimit=String.valueOf(progressChangedValue);
                    }else{
                        atmActualAmount.setText(minLimit);
                        atmLimit=minLimit;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // A drag ending at 0 fails the >= 1 test, so "1" is written to maxAmountInput.
                    // That text change runs AmountWatcher, which moves the bar to 1 because
                    // atmProgress is 0. atmLimit is then read back from the label so it matches
                    // what the user sees.
                    atmProgress = progressChangedValue;
                    if(atmProgress >= Integer.parseInt(minLimit)) {
                        atmActualAmount.setText(String.valueOf(progressChangedValue));
                        maxAmountInput.setText(String.valueOf(progressChangedValue));
                    }else{
                        atmActualAmount.setText(String.valueOf(minLimit));
                        maxAmountInput.setText(minLimit);
                    }
                    atmLimit=atmActualAmount.getText().toString();
                }
            });

            // ProgressBar.incrementProgressBy adds 100 to the current progress; the setProgress
            // call below then replaces the value.
            atmSeekBar.incrementProgressBy(100);
            // onCreate runs on the UI thread, so runOnUiThread executes this at once, before the
            // setProgress below. The maximum has to be set first, or a saved limit above the old
            // maximum would be clamped by setProgress.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    atmMinAmount.setText(atmMinLimit);
                    atmMaxAmount.setText(atmMaxDisplay);
                    // Throws when limits did not load (atmMaxDisplay stays "").
                    atmSeekBar.setMax(Integer.parseInt(atmMaxDisplay));
                }
            });
            // Applies the loaded limit now that the listener is attached, so a change of progress
            // is rounded. For example, a saved 2550 becomes atmLimit "2500". An empty
            // atmSavedLimit makes parseInt throw into the catch.
            atmSeekBar.setProgress(Integer.parseInt(atmSavedLimit));

            // The POS bar repeats the ATM setup step for step, writing posLimit, posProgress and
            // maxAmountDayInput.
            posSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                int progressChangedValue = 100;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // round down to a multiple of 100
                    int progressSeekbar = progress / 100 * 100;
                    progressChangedValue = progressSeekbar;
                    if(progressSeekbar!=0) {
                        posActualAmount.setText(String.valueOf(progressSeekbar));
                        posLimit=String.valueOf(progressChangedValue);
                    }else{
                        posActualAmount.setText(minLimit);
                        posLimit = minLimit;
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    posProgress = progressChangedValue;
                    if(posProgress >= Integer.parseInt(minLimit)) {
                        posActualAmount.setText(String.valueOf(progressChangedValue));
                        maxAmountDayInput.setText(String.valueOf(progressChangedValue));
                    }else{
                        posActualAmount.setText(String.valueOf(minLimit));
                        maxAmountDayInput.setText(minLimit);
                    }
                    posLimit=posActualAmount.getText().toString();
                }
            });

            posSeekBar.incrementProgressBy(100);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    posMinAmount.setText(posMinLimit);
                    posMaxAmount.setText(posMaxDisplay);
                    // Throws on an empty posMaxDisplay, just as the ATM bar does.
                    posSeekBar.setMax(Integer.parseInt(posMaxDisplay));
                }
            });

            posSeekBar.setProgress(Integer.parseInt(posSavedLimit));

            infoIcon = findViewById(R.id.info);
            cardView = findViewById(R.id.card_view2);

            proceedButton = findViewById(R.id.proceed);
            cancelButton = findViewById(R.id.cancel);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // confirmLimits sends whatever atmLimit and posLimit hold at the moment of the click.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmLimits();
                }
            });

        }catch (Exception ignored){
            // Looks cancel up by id again because cancelButton may not be assigned yet when the
            // exception occurs.
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads the card-limit result cached in AppConfig. Message texts are applied before the result
     * code is checked, so they show even on failure. A missing CARDLIMIT entry throws, leaving
     * every field at its default, and the catch shows the same error as a failed result code.
     */
    private void loadCardLimits() {
        try {
            JSONObject response = (JSONObject) AppConfig.getCardLimitData();
            JSONObject responseMap = (JSONObject) response.get("CARDLIMIT");

            // ATM_MSG and POS_MSG are read from the top level of the cached data, beside
            // CARDLIMIT, not from inside it.
            if(response.containsKey("ATM_MSG"))
                atmMessage.setText(response.get("ATM_MSG").toString());
            if(response.containsKey("POS_MSG"))
                posMessage.setText(response.get("POS_MSG").toString());

                // Only the result code "00", compared ignoring case, counts as success. Any other
                // code, or none, goes to the alert branch.
                if(responseMap.containsKey("WRSPCode39") && responseMap.get("WRSPCode39").toString().equalsIgnoreCase("00")) {
                    if (responseMap.containsKey("WLastfiletime60"))
                        lastFileTime = responseMap.get("WLastfiletime60").toString();
                    if (responseMap.containsKey("WATMMaxLimit"))
                        atmMaxLimit = responseMap.get("WATMMaxLimit").toString();
                    if (responseMap.containsKey("WPOSMaxLimit"))
                        posMaxLimit = responseMap.get("WPOSMaxLimit").toString();
                    if (responseMap.containsKey("WATMLimit121"))
                        atmLimit = responseMap.get("WATMLimit121").toString();
                    if (responseMap.containsKey("WPOSLimit122"))
                        posLimit = responseMap.get("WPOSLimit122").toString();
                    if (responseMap.containsKey("WATMMode115"))
                        atmMode = responseMap.get("WATMMode115").toString();
                    if (responseMap.containsKey("WPOSMode115"))
                        posMode = responseMap.get("WPOSMode115").toString();
                    if (responseMap.containsKey("WEcomMode115"))
                        ecommerceMode = responseMap.get("WEcomMode115").toString();

                    // Example: "0005000" becomes "5000". A missing maximum stays "" and later
                    // makes parseInt in onCreate throw.
                    atmMaxDisplay = stripLeadingZeros(atmMaxLimit);
                    posMaxDisplay = stripLeadingZeros(posMaxLimit);

                    atmMinAmount.setText(atmMinLimit);
                    atmMaxAmount.setText(atmMaxDisplay);
                    posMinAmount.setText(posMinLimit);
                    posMaxAmount.setText(posMaxDisplay);

                    atmActualAmount.setText(atmLimit);
                    posActualAmount.setText(posLimit);

                    // Copied before onCreate moves the bars, because the listeners will overwrite
                    // atmLimit and posLimit with rounded values.
                    atmSavedLimit=atmLimit;
                    posSavedLimit=posLimit;

                    // The bar maximums are not set yet at this point, so setProgress may clamp.
                    // onCreate applies the saved values again after setMax.
                    atmSeekBar.setProgress(Integer.parseInt(atmActualAmount.getText().toString()));
                    posSeekBar.setProgress(Integer.parseInt(posActualAmount.getText().toString()));

                } else {
                    // The response's own description is shown as the error text when present.
                    if (responseMap.containsKey("WCardDescription"))
                        showAlert(responseMap.get("WCardDescription").toString());
                    else
                        showAlert("Error! cannot proceed");
                }

            }catch(Exception e){
                showAlert("Error! cannot proceed");
            }
        }


    /**
     * Clears the shared AppConfig.confirmationDetails first; openConfirmation only appends, so calling it
     * alone would stack rows on top of older ones.
     */
    public void confirmLimits() {
        AppConfig.confirmationDetails.clear();
        openConfirmation();
    }

    /**
     * Appends four KEY/DESC rows in a fixed order: ATM limit, ATM maximum, POS limit, POS maximum.
     * The limits and mode flags go as extras, and request code 2 is matched in onActivityResult.
     */
    public void openConfirmation(){
        HashMap<String,String> atmLimitRow = new HashMap<>();
        atmLimitRow.put("KEY", getResources().getString(R.string.lblcardlimit4));
        atmLimitRow.put("DESC", atmLimit);
        AppConfig.confirmationDetails.add(atmLimitRow);
        HashMap<String,String> atmMaxRow= new HashMap<>();
        atmMaxRow.put("KEY", getResources().getString(R.string.lblcardlimit5));
        atmMaxRow.put("DESC", atmMaxDisplay);
        AppConfig.confirmationDetails.add(atmMaxRow);
        HashMap<String,String> posLimitRow= new HashMap<>();
        posLimitRow.put("KEY", getResources().getString(R.string.lblcardlimit6));
        posLimitRow.put("DESC", posLimit);
        AppConfig.confirmationDetails.add(posLimitRow);
        HashMap<String,String> posMaxRow = new HashMap<>();
        posMaxRow.put("KEY", getResources().getString(R.string.lblcardlimit7));
        posMaxRow.put("DESC", posMaxDisplay);
        AppConfig.confirmationDetails.add(posMaxRow);

        Intent intent = new Intent(activity, MyLimitsConfirmation.class);
        intent.putExtra("TITLE", String.valueOf(title.getText()));
        intent.putExtra("PAN2", unmaskedCardNumber);
        intent.putExtra("LASTFILETIME60", lastFileTime);
        intent.putExtra("ATMLIMIT121", atmLimit);
        intent.putExtra("POSLIMIT122", posLimit);
        intent.putExtra("ATM",atmMode);
        intent.putExtra("POS",posMode);
        intent.putExtra("ECOMMERCE",ecommerceMode);
        intent.putExtra("CONTACTLESS",contactlessMode);
        startActivityForResult(intent,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        currentActivity=activity;
        // OK clears the rows and closes this screen. CANCELED only clears them, so a later proceed
        // rebuilds the list. Any other result code leaves the rows in place.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                AppConfig.confirmationDetails.clear();
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                AppConfig.confirmationDetails.clear();
            }
        }
    }

    /**
     * Strips leading zeros from a numeric string.
     *
     * @param str The numeric string potentially containing leading zeros
     * @return The string with leading zeros removed
     */
    public static String stripLeadingZeros(String str) {
        // An all-zero input such as "000" returns "0", the last zero being kept; null input throws.
        // Only '0' characters are skipped, so a sign or space before the zeros stops the scan.
        int nonZeroIndex = 0;
        final int length = str.length();

        // Find first non-zero character
        while (nonZeroIndex < length - 1 && str.charAt(nonZeroIndex) == '0') {
            nonZeroIndex++;
        }

        // Remove leading zeros
        StringBuffer temp = new StringBuffer(str);
        // Example: "0050" stops at index 2, so two characters are deleted, leaving "50". An empty
        // string gives index 0 and is returned as "".
        temp.replace(0, nonZeroIndex, "");
        return temp.toString();
    }

    /**
     * The session is checked on every resume, including the return from the confirmation screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity=activity;
        if(!isSessionValid()){
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
    /**
     * Only onTextChanged does work, and it ignores the typed text. It checks the last drag result
     * and, when that is below the minimum of "1", moves the bar and its label to 1.
     */
    private class AmountWatcher implements TextWatcher {
        private View view;

        private AmountWatcher(View view) {
            this.view = view;
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()){
                case R.id.maxAmount:
                    // Example: after a drag ending at 0, atmProgress is 0 < 1, so the bar is set
                    // to 1. onProgressChanged rounds that to 0 and labels it "1".
                    if(atmProgress < Integer.parseInt(atmMinLimit)) {
                        atmSeekBar.setProgress(Integer.parseInt(atmMinLimit));
                        atmActualAmount.setText(atmMinLimit);
                    }
                    break;
                case R.id.maxAmountDay:
                    if(posProgress < Integer.parseInt(posMinLimit)) {
                        posSeekBar.setProgress(Integer.parseInt(posMinLimit));
                        posActualAmount.setText(posMinLimit);
                    }
                    break;
            }
        }

    }
}
