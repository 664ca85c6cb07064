/*
 * Shows a cardless cash receipt as a full-screen dialog whose text comes from the host activity's
 * intent extras MESSAGE, OTP, AMOUNT and PERIOD. onCreateDialog builds and fills the window, and
 * the close button dismisses it. onDismiss then asks a FundTrfConfirmation host to finish with the
 * result code CLCREQ, so dismissing the receipt in any way also ends that screen.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

public class CardlessCashReceiptDialog extends DialogFragment
{
	/**
	 * Host activity captured in onCreateDialog; onDismiss reads getActivity() afresh instead of
	 * using this field.
	 */
	Activity activity;
	TextView headingView, messageView, detailView, otpView, amountView, periodView, infoView;
	Button closeButton;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		// requestFeature has to be called before setContentView, which is why the no-title request
		// comes first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.bob_cardlesscash_receipt);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();

		activity = getActivity();

		// Extras are read from the activity's own intent rather than from fragment arguments, so
		// the hosting activity must have been started with these four extras.
		Intent intent = getActivity().getIntent() ;
		String message = intent.getStringExtra("MESSAGE") ;
		String otp = intent.getStringExtra("OTP") ;
		String amount = intent.getStringExtra("AMOUNT") ;
		String period = intent.getStringExtra("PERIOD") ;

		headingView = (TextView) dialog.findViewById(R.id.lblmessage) ;
		messageView = (TextView) dialog.findViewById(R.id.lblmessage1) ;
		detailView = (TextView) dialog.findViewById(R.id.lblmessage2) ;
		otpView = (TextView) dialog.findViewById(R.id.lblmessage2a) ;
		amountView = (TextView) dialog.findViewById(R.id.lblmessage3) ;
		periodView = (TextView) dialog.findViewById(R.id.lblmessage4) ;
		infoView = (TextView) dialog.findViewById(R.id.lblmessage5) ;
		closeButton = (Button) dialog.findViewById(R.id.close) ;

		headingView.setTypeface(AppConfig.titleFont) ;
		messageView.setTypeface(AppConfig.bodyFont) ;
		detailView.setTypeface(AppConfig.bodyFont) ;
		otpView.setTypeface(AppConfig.bodyFont) ;
		amountView.setTypeface(AppConfig.bodyFont) ;
		periodView.setTypeface(AppConfig.bodyFont) ;
		infoView.setTypeface(AppConfig.bodyFont) ;

		messageView.setText(message);
		otpView.setText(otp);
		// Each of these two lines is a label string, a space and the raw extra. For example, an
		// AMOUNT of "500" gives the label followed by " 500". A missing extra is concatenated as
		// the text "null".
		amountView.setText(getResources().getString(R.string.lblcardlesscash_8) + " " + amount);
		periodView.setText(getResources().getString(R.string.lblcardlesscash_9) + " " + period);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		try
		{
			// Block screenshots of the receipt
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		}
		catch (Exception e){}

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		final Activity activity = getActivity();
		// The instanceof check guards the cast, so in any other host activity the dialog just
		// closes and no result is set.
		if (activity instanceof FundTrfConfirmation) {
			((FundTrfConfirmation)activity).finishWithResult("CLCREQ","") ;
		}
	}

}
