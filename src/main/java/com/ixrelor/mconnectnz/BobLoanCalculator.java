/*
 * Runs a loan EMI calculator screen. It reads the allowed ranges for loan amount, interest rate
 * and tenure from intent extras, and maps each of three seek bars to a stepped value that it
 * writes into a text input and a label. When a drag ends, it hides the result chart and asks for
 * an "emiCalculator" service call, whose request is built from the current text of the three
 * inputs. A successful response carries one "@@@"-separated EMI field; its pieces fill three
 * result texts and a two-slice principal/interest pie chart. One request is also made from
 * onCreate, using the minimum values.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * The listener interfaces declared here have empty methods in this class. The seek bars get their
 * own anonymous listeners in onCreate, and chart slice selection has no effect.
 */
public final class BobLoanCalculator extends BaseActivity implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener, CompoundButton.OnCheckedChangeListener {
    Context context;
    Activity activity;
    TextView titleView;
    EditText amountInput, rateInput, tenureInput;
    TextView minAmountLabel, loanAmountLabel, maxAmountLabel, actualAmountLabel;
    TextView rateLabel, minRateLabel, actualRateLabel, maxRateLabel;
    TextView tenureLabel, minTenureLabel, actualTenureLabel, maxTenureLabel;
    SeekBar amountSeek, rateSeek, tenureSeek;
    String minAmount,maxAmount;
    String minRate,maxRate;
    String minTenure,maxTenure;
    Button proceedButton;
    TextView emiText, totalInterestText, totalPayText;
    TextView noteLabel;
    PieChart pieChart;
    /**
     * Slice colours are applied in data-set order. The first colour goes to the principal entry
     * and the second to the interest entry, matching the order in which showEmiResult adds them.
     */
    public static final int[] chartColors = {
            Color.rgb(245, 81, 40), Color.rgb(255, 174, 158)
    };
    /**
     * Each holds a raw text piece of the last successful EMI response, not a parsed number.
     */
    String emi, totalInterest, totalPayment, interestPercent, principalPercent;
    CardView graphCard;

    /**
     * Posts every view and chart update to the UI thread with runOnUiThread, because Android views
     * may only be changed there. This holds even when the response is delivered on another thread.
     */
    private void showEmiResult(final JSONObject response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // EMI field: emi@@@total interest@@@total payment@@@principal %@@@interest %
                String[] emiParts = ((String) response.get("EMI")).split("@@@");
                // The EMI text must split into at least five pieces, since indexes 0 to 4 are read
                // directly. Pieces 3 and 4 must also be float text for the chart.
                emi = emiParts[0];
                totalInterest = emiParts[1];
                totalPayment = emiParts[2];
                principalPercent = emiParts[3];
                interestPercent = emiParts[4];
                emiText.setText(emi);
                totalInterestText.setText(totalInterest);
                totalPayText.setText(totalPayment);

                //chart
                ArrayList<Entry> yvalues = new ArrayList<Entry>();
                // In this chart API, Entry(value, xIndex) ties each value to the label at the same
                // index in xValues. So principal uses index 0 ("Principal %") and interest uses
                // index 1 ("Interest %").
                yvalues.add(new Entry(Float.parseFloat(principalPercent), 0));
                yvalues.add(new Entry(Float.parseFloat(interestPercent), 1));

                ArrayList<String> xValues = new ArrayList<>();
                xValues.add("Principal %");
                xValues.add("Interest %");

                PieDataSet dataSet = new PieDataSet(yvalues, "EMI Calculator");
                PieData data = new PieData(xValues, dataSet);
                data.setValueFormatter(new PercentFormatter());
                // Clearing first drops the previous result's data before the new PieData is
                // attached, so repeated calculations replace the chart rather than adding to it.
                pieChart.clear();
                pieChart.setData(data);
                pieChart.setDescription("Break-up of Total Payment");
                pieChart.setDrawHoleEnabled(true);
                pieChart.setTransparentCircleRadius(35f);
                pieChart.setHoleRadius(35f);
                pieChart.getLegend().setEnabled(false);

                dataSet.setColors(chartColors);
                data.setValueTextSize(13f);
                data.setValueTextColor(Color.WHITE);

                // Shows the chart card again; every seek-bar drag end hides it before sending a
                // new request.
                graphCard.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only the "emiCalculator" method name triggers a call. The service call is made under the
     * name "getCustData", while the method name passed along is what buildRequest and
     * handleResponse match on.
     */
    public void requestEmiCalculation(final String methodName) {
        if (methodName.equals("emiCalculator"))
            callService("getCustData", methodName);
    }

    @Override
    public JSONObject buildRequest(String action, JSONObject request) {
        // Fills the request only for "emiCalculator" (compared case-insensitively) and returns it
        // unchanged for any other action. Amount, months and rate are read from the input texts at
        // call time, which is why each seek listener writes its input before the request.
        if (action.equalsIgnoreCase("emiCalculator")) {
            request.put("METHOD_NAME", action);
            request.put("SCHM_CODE", "");
            request.put("TXN_AMT", amountInput.getText().toString());
            request.put("MONTHS", tenureInput.getText().toString());
            request.put("ROI", rateInput.getText().toString());
        }
        return request;
    }

    @Override
    public void handleResponse(final String methodName, final JSONObject response) {

        try {
            // requestInProgress is cleared before the method check, so it is reset for every response,
            // including errors.
            requestInProgress = false;

            // The method name is compared case-sensitively here, unlike in buildRequest. On error,
            // only an alert is shown, so the chart card stays hidden from the drag that started
            // the request.
            if (methodName.equals("emiCalculator")) {
                if (hasError()) {
                    showAlert(getErrorMessage());
                    return;
                }else
                    showEmiResult(response);
            }
        } catch (Exception ex) {

        }
    }


     @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_loan_calculator);
        activity = this;
        context = this;

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(AppConfig.bodyFont);
        titleView.setText(getIntent().getStringExtra("DESC"));

        noteLabel= (TextView) findViewById(R.id.lblNote);
        graphCard = (CardView) findViewById(R.id.loan_graph);

        proceedButton = (Button) findViewById(R.id.loan_proceed);

        amountInput = (EditText) findViewById(R.id.loan_amount);
        rateInput = (EditText) findViewById(R.id.int_rateLoan);
        tenureInput = (EditText) findViewById(R.id.loan_ten);

        loanAmountLabel= (TextView) findViewById(R.id.lbl_loan_amount);
        minAmountLabel= (TextView) findViewById(R.id.lblmin_loan_amount);
        actualAmountLabel= (TextView) findViewById(R.id.lblactual_loan_amount);
        maxAmountLabel= (TextView) findViewById(R.id.lblmax_loan_amount);

        rateLabel= (TextView) findViewById(R.id.lbl_int_rateLoan);
        minRateLabel= (TextView) findViewById(R.id.lblmin_int_rateLoan);
        actualRateLabel= (TextView) findViewById(R.id.lblactual_int_rateLoan);
        maxRateLabel= (TextView) findViewById(R.id.lblmax_int_rateLoan);

        tenureLabel= (TextView) findViewById(R.id.lbl_loan_ten);
        minTenureLabel= (TextView) findViewById(R.id.lblmin_loan_ten);
        actualTenureLabel= (TextView) findViewById(R.id.lblactual_loan_ten);
        maxTenureLabel= (TextView) findViewById(R.id.lblmax_loan_ten);

        loanAmountLabel.setTypeface(AppConfig.buttonFont);
        minAmountLabel.setTypeface(AppConfig.bodyFont);
        actualAmountLabel.setTypeface(AppConfig.bodyFont);
        maxAmountLabel.setTypeface(AppConfig.bodyFont);

        rateLabel.setTypeface(AppConfig.buttonFont);
        minRateLabel.setTypeface(AppConfig.bodyFont);
        actualRateLabel.setTypeface(AppConfig.bodyFont);
        maxRateLabel.setTypeface(AppConfig.bodyFont);

        tenureLabel.setTypeface(AppConfig.buttonFont);
        minTenureLabel.setTypeface(AppConfig.bodyFont);
        actualTenureLabel.setTypeface(AppConfig.bodyFont);
        maxTenureLabel.setTypeface(AppConfig.bodyFont);

        amountSeek = (SeekBar) findViewById(R.id.loan_amount_seek);
        rateSeek = (SeekBar) findViewById(R.id.int_rateLoan_seek);
        tenureSeek = (SeekBar) findViewById(R.id.loan_ten_seek);

        // These extras must be integer strings; Integer.parseInt throws on null or non-numeric
        // text, which would fail onCreate.
        minAmount=getIntent().getStringExtra("MIN_AMT");
        maxAmount=getIntent().getStringExtra("MAX_AMT");

        amountInput.setText(String.valueOf(minAmount));
        final int minam = Integer.parseInt(minAmount);
        final int maxam = Integer.parseInt(maxAmount);

        final int interval1 = 5000;
        // The bar gets one extra step beyond the range. For example, min 10000 and max 102000 give
        // (92000 / 5000) + 1 = 19 steps. Progress 18 gives 100000, and progress 19 gives 105000,
        // which the listener clamps to 102000, so the maximum is always reachable.
        int max1 = ((maxam - minam)/interval1)+1;
        amountSeek.setMax(max1);

        minAmountLabel.setText("Min :Rs." + formatAmount(getIntent().getStringExtra("MIN_AMT")));
        maxAmountLabel.setText("Max :Rs." + formatAmount(getIntent().getStringExtra("MAX_AMT")));
        amountSeek.incrementProgressBy(1);
        amountSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selected = 0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int moreRes = progress / 1;
                moreRes = moreRes * 1;
                selected = moreRes;
                // Values past the maximum are replaced by maxam and the maxAmount text, so the
                // input never exceeds the allowed amount.
                int actualDet = Integer.parseInt(minAmount) + (moreRes * interval1);
                if(actualDet > maxam)
                {
                    actualAmountLabel.setText(formatAmount(maxAmount));
                    amountInput.setText(String.valueOf(maxam));
                }else{
                    actualAmountLabel.setText(formatAmount(String.valueOf(actualDet)));
                    amountInput.setText(String.valueOf(actualDet));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                graphCard.setVisibility(View.GONE);
                requestEmiCalculation("emiCalculator");
            }
        });

        minRate=getIntent().getStringExtra("MIN_ROI");
        maxRate=getIntent().getStringExtra("MAX_ROI");

        rateInput.setText(String.valueOf(minRate));
        final Double minint = Double.parseDouble(minRate);
        final Double maxint = Double.parseDouble(maxRate);

        final double interval2 = 0.1;
        // Rate steps are 0.1 percent. For example, min 8.5 and progress 3 give 8.5 + 3 × 0.1,
        // which the listener rounds to 8.8.
        int max2 = (int)((maxint - minint)/interval2)+1;
        rateSeek.setMax(max2);

        minRateLabel.setText("Min :" + formatAmount(getIntent().getStringExtra("MIN_ROI")) + "%");
        maxRateLabel.setText("Max :" + formatAmount(getIntent().getStringExtra("MAX_ROI")) + "%");
        rateSeek.incrementProgressBy(1);

        rateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selected = 0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int moreRes = progress / 1;
                moreRes = moreRes * 1;
                selected = moreRes;
                // The result of moreRes * 0.1 is a binary fraction; for example, 3 * 0.1 gives
                // 0.30000000000000004, so the sum is rounded next. The cast turns the rounded long
                // into a double before dividing by 10, so the division keeps the decimal.
                Double actualDet = Double.parseDouble(minRate) + (moreRes * interval2);
                // round to one decimal place
                actualDet = (double) Math.round(actualDet*10)/10;
                if(actualDet > maxint)
                {
                    // When clamped, the MAX_ROI extra is shown exactly as received, not
                    // reformatted.
                    actualRateLabel.setText(maxRate);
                    rateInput.setText(maxRate);
                }else{
                    actualRateLabel.setText(String.valueOf(actualDet));
                    rateInput.setText(String.valueOf(actualDet));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                graphCard.setVisibility(View.GONE);
                requestEmiCalculation("emiCalculator");
            }
        });

        minTenure=getIntent().getStringExtra("MIN_PRD");
        maxTenure=getIntent().getStringExtra("MAX_PRD");

        tenureInput.setText(String.valueOf(minTenure));
        final int minten = Integer.parseInt(minTenure);
        final int maxten = Integer.parseInt(maxTenure);

        final int interval3 = 1;
        // Tenure steps by 1, so the bar has range + 1 steps. For example, 12 to 60 gives 49, and
        // progress 49 gives 61, which is clamped to 60.
        int max3 = ((maxten - minten)/interval3)+1;
        tenureSeek.setMax(max3);

        minTenureLabel.setText("Min :" + getIntent().getStringExtra("MIN_PRD"));
        maxTenureLabel.setText("Max :" + getIntent().getStringExtra("MAX_PRD"));
        tenureSeek.incrementProgressBy(1);

        tenureSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int selected = 0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int moreRes = progress / 1;
                moreRes = moreRes * 1;
                selected = moreRes;
                int actualDet = Integer.parseInt(minTenure) + (moreRes * interval3);
                if(actualDet > maxten)
                {
                    actualTenureLabel.setText(maxTenure);
                    tenureInput.setText(maxTenure);
                }else{
                    actualTenureLabel.setText(String.valueOf(actualDet));
                    tenureInput.setText(String.valueOf(actualDet));
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                graphCard.setVisibility(View.GONE);
                requestEmiCalculation("emiCalculator");
            }
        });

        emiText = (TextView) findViewById(R.id.loan_emi);
        totalPayText = (TextView) findViewById(R.id.loan_total_pay);
        totalInterestText = (TextView) findViewById(R.id.loan_total_int);
        proceedButton.setVisibility(View.GONE);

        // This first request is built from the minimum values that onCreate wrote into the three
        // inputs.
        requestEmiCalculation("emiCalculator");

        amountInput.setTypeface(AppConfig.bodyFont);
        noteLabel.setTypeface(AppConfig.bodyFont);
        rateInput.setTypeface(AppConfig.bodyFont);
        tenureInput.setTypeface(AppConfig.bodyFont);
        proceedButton.setTypeface(AppConfig.buttonFont);
        pieChart = (PieChart) findViewById(R.id.piechart_loan);
        pieChart.setOnChartValueSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity in the base class's currentActivity field each time the screen
        // comes to the front.
        currentActivity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
    /**
     * Chart slice selection is routed here by the listener set in onCreate, so selecting a slice
     * does nothing.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }
    @Override
    public void onNothingSelected() {

    }
}
