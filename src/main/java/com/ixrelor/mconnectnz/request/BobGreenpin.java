/*
 * Lists the virtual cards held in AppConfig and runs a three-step service sequence for the card
 * the user picks. handleMenuAction stores the card's account, number and expiry and sends
 * greenPinPasscodeGeneration; success opens the OTP dialog. Four OTP digits send
 * greenPinPasscodeVerification, and its success starts BobSetPinActivity with request code 3. The
 * PIN returned from there is stored and the MPIN dialog follows, where four digits send
 * setGPinRequest. The card fields, pin and the two EditTexts are shared state that buildRequest
 * reads, so each request depends on the earlier steps having run.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BobGreenpin extends com.ixrelor.mconnectnz.common.BaseActivity implements com.ixrelor.mconnectnz.common.ServiceCallback {
	/**
	 * Static, so it holds the most recently created instance; it is copied into BaseActivity in
	 * onResume and onActivityResult.
	 */
	public static Activity currentActivity;
	public static Context currentContext;
	/**
	 * Holds whichever of the OTP or MPIN dialogs was built last; PinTextWatcher dismisses it once
	 * four digits are in.
	 */
	AlertDialog dialog;
	Bundle extras = null;
	ArrayList<HashMap<String, String>> cardList = new ArrayList<>();

	String cardNumber = "";
	String cardName = "";
	String expiryDate = "";
	/**
	 * accountNumber, cardNumber and expiryDate stay empty until handleMenuAction fills them, and
	 * all three requests send them.
	 */
	String accountNumber = "";
	String cardType = "";
	String maskedCardNumber = "";
	String cardStatus = "";
	/**
	 * Filled only from the "PIN" extra returned by BobSetPinActivity, then sent with
	 * setGPinRequest.
	 */
	String pin = "";

	/**
	 * Each field is replaced whenever its dialog is built, and buildRequest reads it, so
	 * verification and PIN-set requests need their dialog to have been shown first.
	 */
	EditText otpField;
	EditText mpinField;

	// Masks every typed digit with a lens image and submits once four digits are entered
	private class PinTextWatcher implements TextWatcher {
		private View view;

		private PinTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// One watcher class serves both fields; the view it was created with picks the branch.
			switch (view.getId()) {
				case R.id.mpin:
					// The listener is removed before the text is rewritten, because setText and
					// append would otherwise call onTextChanged again and recurse.
					mpinField.removeTextChangedListener(this);
					String mpinStr=String.valueOf(mpinField.getText());
					// The text is cleared and appended back as a spannable, so getText still
					// returns the digits while each one is drawn as a lens. For example, typing 1
					// then 2 leaves "12" covered by two image spans.
					mpinField.setText("");
					SpannableString spannableString = new SpannableString(mpinStr);
					char[] chars=mpinStr.toCharArray();
					for(int i=0;i<chars.length;i++)
					{
						// A drawable is loaded for each character, and its bounds are set to its
						// intrinsic size so the ImageSpan has an area to draw.
						Drawable lens = getResources().getDrawable(R.mipmap.ic_lens);
						lens.setBounds(0, 0, lens.getIntrinsicWidth(), lens.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(lens, ImageSpan.ALIGN_BOTTOM);
						spannableString.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					}
					mpinField.append(spannableString);
					mpinField.addTextChangedListener(this);
					// Checked after the append, so the fourth digit sends setGPinRequest and
					// closes the dialog.
					if(mpinField.getText().toString().length() == 4)
					{
						requestGreenPinAction("setGPinRequest");
						dialog.dismiss();
					}
					break;
				// Same masking as the MPIN branch, but four digits send
				// greenPinPasscodeVerification.
				case R.id.otp:
					otpField.removeTextChangedListener(this);
					String otpStr=String.valueOf(otpField.getText());
					otpField.setText("");
					SpannableString otpSpannable = new SpannableString(otpStr);
					char[] otpChars=otpStr.toCharArray();
					for(int i=0;i<otpChars.length;i++)
					{
						Drawable lens = getResources().getDrawable(R.mipmap.ic_lens);
						lens.setBounds(0, 0, lens.getIntrinsicWidth(), lens.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(lens, ImageSpan.ALIGN_BOTTOM);
						otpSpannable.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					}
					otpField.append(otpSpannable);
					otpField.addTextChangedListener(this);
					if(otpField.getText().toString().length() == 4)
					{
						requestGreenPinAction("greenPinPasscodeVerification");
						dialog.dismiss();
					}

					break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}




	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debit_cards);
		try {
			currentActivity = this;
			currentContext = this;

			extras = getIntent().getExtras();

			// The stored debit-card data is cast to a JSONObject and passed to loadCardList, which
			// fills the list.
			JSONObject response = (JSONObject) AppConfig.getDebitCards();
			loadCardList(response);

		} catch (Exception ignored) {
		}
	}

	protected void onResume() {
		super.onResume();
		com.ixrelor.mconnectnz.common.BaseActivity.currentActivity = currentActivity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
		}
	}

	/**
	 * Clears the list first and returns with it empty on a null or empty message. Each VCL entry
	 * is copied under longer keys: ANO to ACCOUNT_NUMBER, CNO to CARD_NUMBER, CN to CARD_NAME, RF
	 * to CARD_TYPE, MCN to MASK_CARD_NUMBER, while CTYPE and ED keep their names. An entry that
	 * lacks one of these keys throws from toString, and the exception reaches onCreate's catch.
	 */
	public void loadCardList(JSONObject message) {

		cardList.clear();
		HashMap<String, String> item = new HashMap<>();
		if (message == null|| message.size() <= 0) {
			return;
		} else {

			JSONArray virtualCardList = (JSONArray)message.get("VCL");
			if(virtualCardList != null && virtualCardList.size() > 0)
			{
				for(Object virtualCard : virtualCardList)
				{
					// json-simple's JSONObject extends HashMap, so the cast needs no conversion.
					HashMap<String,Object> cardInfo = (JSONObject)virtualCard;
					item = new HashMap<>();
					item.put("ACCOUNT_NUMBER", cardInfo.get("ANO").toString());
					item.put("CARD_NUMBER", cardInfo.get("CNO").toString());
					item.put("CARD_NAME", cardInfo.get("CN").toString());
					item.put("CARD_TYPE", cardInfo.get("RF").toString());
					item.put("MASK_CARD_NUMBER", cardInfo.get("MCN").toString());
					item.put("CTYPE", cardInfo.get("CTYPE").toString());
					item.put("ED", cardInfo.get("ED").toString());
					cardList.add(item);
				}
			}


		}

		// The adapter is set only when there is at least one card, and it is posted through
		// runOnUiThread so the ListView is changed on the UI thread.
		if (cardList.size() > 0) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ListView listView = (ListView) findViewById(android.R.id.list);
					listView.setAdapter(new CardListAdapter(currentActivity, cardList, currentActivity));
				}
			});

		}

		return;

	}

	/**
	 * Only these three actions, matched case-sensitively, reach callService; anything else is
	 * ignored.
	 */
	public void requestGreenPinAction(String action) {
		if (action.equals("greenPinPasscodeGeneration") || action.equals("greenPinPasscodeVerification") || action.equals("setGPinRequest")) {
			callService("getCustData", action);
		}

	}

	/**
	 * Builds the MPIN dialog and stores it in dialog for the watcher. The OK button sends
	 * setGPinRequest whatever the number of digits typed, and Cancel only closes the dialog.
	 */
	public void showMpinDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				BobGreenpin.this);
		LayoutInflater inflater = getLayoutInflater();

		View passcodeView = inflater.inflate(com.ixrelor.mconnectnz.R.layout.mpin_dialog,
				null);
		builder.setView(passcodeView);
		TextView lblmpin = (TextView) passcodeView.findViewById(R.id.lblmpin);
		mpinField = (EditText) passcodeView.findViewById(R.id.mpin);


		lblmpin.setTypeface(AppConfig.bodyFont);
		mpinField.setTypeface(AppConfig.bodyFont);


		mpinField.addTextChangedListener(new PinTextWatcher(mpinField));

		builder.setPositiveButton(getResources()
						.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						requestGreenPinAction("setGPinRequest");

					}
				}).setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {


					}
				});

		dialog = builder.create();

		Window window = dialog.getWindow();
		// ADJUST_RESIZE makes the dialog window resize when the keyboard appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		dialog.show();

		styleDialog(dialog, true, true);

	}


	/**
	 * Same layout as the MPIN dialog, but OK sends greenPinPasscodeVerification. It is called only
	 * from handleResponse, after the passcode was generated.
	 */
	private void showOtpDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				currentActivity);
		LayoutInflater inflater = getLayoutInflater();

		View passcodeView = inflater.inflate(com.ixrelor.mconnectnz.R.layout.otp_dialog,
				null);
		builder.setView(passcodeView);

		TextView lblotp = (TextView) passcodeView.findViewById(R.id.lblotp);
		otpField =(EditText) passcodeView.findViewById(R.id.otp);


		lblotp.setTypeface(AppConfig.bodyFont);
		otpField.setTypeface(AppConfig.bodyFont);

		otpField.addTextChangedListener(new PinTextWatcher(otpField));

		builder.setPositiveButton(getResources()
						.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						requestGreenPinAction("greenPinPasscodeVerification");

					}
				}).setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {


					}
				});

		dialog = builder.create();

		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		dialog.show();

		styleDialog(dialog, true, true);

	}

	@Override
	public JSONObject buildRequest(String action, JSONObject requestObject) {
		if (action.equalsIgnoreCase("greenPinPasscodeGeneration")) {
			requestObject.put("METHOD_NAME", action);
			requestObject.put("ACC_NUM", accountNumber);
			requestObject.put("CARD_NUM", cardNumber);
			requestObject.put("EXPIRY_DATE", expiryDate);

		}
		else if (action.equalsIgnoreCase("greenPinPasscodeVerification")) {
			requestObject.put("METHOD_NAME", action);
			requestObject.put("ACC_NUM", accountNumber);
			requestObject.put("CARD_NUM", cardNumber);
			requestObject.put("EXPIRY_DATE", expiryDate);
			requestObject.put("PASS_CODE", otpField.getText().toString());

		}
		else if (action.equalsIgnoreCase("setGPinRequest")) {
			requestObject.put("METHOD_NAME", action);
			requestObject.put("ACC_NUM", accountNumber);
			requestObject.put("CARD_NUM", cardNumber);
			requestObject.put("EXPIRY_DATE", expiryDate);
			requestObject.put("PIN", pin);

			// The MPIN text goes through HashUtils.doubleHash with customerId and passwordSalt,
			// and that result goes through hashConcatenated with randomSalt. Only the final value
			// is put in the request.
			String mpin = HashUtils.hashConcatenated(HashUtils.doubleHash(String.valueOf(mpinField.getText()), AppConfig.customerId, AppConfig.passwordSalt), AppConfig.randomSalt);
			requestObject.put("TRAN_PIN", mpin);

		}

		return requestObject;
	}

	@Override
	public void handleResponse(String action, JSONObject response) {
		// Cleared before the action is examined, so every reply releases the flag, including
		// unknown actions.
		requestInProgress = false;
		if (action.equals("greenPinPasscodeGeneration")) {

			if (!hasError()) {
				response.get("RefNo").toString();

				// Posted to the UI thread so the dialog is built there, whichever thread delivered
				// the reply.
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showOtpDialog();
					}
				});
				return;
			} else {
				// While the session flag is set, shouldFinishOnError decides whether the error
				// closes this screen or only shows a dialog; otherwise the session-expired message
				// is shown.
				if (AppConfig.sessionActive) {

					if (shouldFinishOnError()) {
						showErrorAndExit(getErrorMessage());
					} else {
						showErrorDialog(getErrorMessage());
					}

					return;
				} else {
					showSessionExpired("Session Expired! Please LOGIN again");
					return;
				}

			}
		} else if (action.equals("greenPinPasscodeVerification")) {

			if (!hasError()) {
				Intent mpinScreen = new Intent(currentActivity,
						BobSetPinActivity.class);
				// Request code 3 is the one onActivityResult matches to read the returned PIN.
				startActivityForResult(mpinScreen, 3);
				return;
			} else {
				if (AppConfig.sessionActive) {
					showAlert(getErrorMessage());
					return;
				} else {
					showSessionExpired("Session Expired! Please LOGIN again");
					return;
				}

			}
		} else if (action.equals("setGPinRequest")) {

			if (!hasError()) {
				// The reply's MESSAGE is shown, and OK closes this screen.
				showMessageAndExit(response.get("MESSAGE").toString());
				return;
			} else {
				if (AppConfig.sessionActive) {

					if (shouldFinishOnError()) {
						showErrorAndExit(getErrorMessage());
					} else {
						showErrorDialog(getErrorMessage());
					}
					return;
				} else {
					showSessionExpired("Session Expired! Please LOGIN again");
					return;
				}

			}
		} else {
			return;
		}

	}

	/**
	 * A non-cancelable alert whose OK only dismisses it, so the screen stays open for another try;
	 * it is posted to the UI thread.
	 */
	public void showErrorDialog(final String message) {

		try {
			BobGreenpin.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BobGreenpin.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							return;

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					styleDialog(alert, true, false);
					return;
				}
			});
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Same alert as showErrorDialog, except that OK finishes the activity.
	 */
	public void showErrorAndExit(final String message) {

		try {
			BobGreenpin.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BobGreenpin.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							finish();
							return;

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					styleDialog(alert, true, false);
					return;
				}
			});
		} catch (Exception e) {
			return;
		}

	}


	/**
	 * Builds the same closing alert as showErrorAndExit; handleResponse uses it for the success
	 * message.
	 */
	public void showMessageAndExit(final String message) {

		try {
			BobGreenpin.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BobGreenpin.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							finish();
							return;

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					styleDialog(alert, true, false);
					return;
				}
			});
		} catch (Exception e) {
			return;
		}

	}

	@Override
	public void handleMenuAction(String action, String message) {

		if (action.equalsIgnoreCase("GREENPINSET")) {
			String[] subs = message.split("@@@");
			accountNumber = subs[0];
			cardNumber = subs[1];
			expiryDate = subs[2];
			requestGreenPinAction("greenPinPasscodeGeneration");

			return;
		} else {
			return;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-points BaseActivity at this screen, since control is coming back from another
		// activity.
		com.ixrelor.mconnectnz.common.BaseActivity.currentActivity = currentActivity;
		// Code 2 restarts this screen with its original intent, which rebuilds the card list. The
		// two checks are independent ifs, not else-branches.
		if (requestCode == 2) {

			finish();
			startActivity(getIntent());

		}
		if (requestCode == 3) {

			// Only RESULT_OK continues, and it requires data with a "PIN" extra. Any other result
			// leaves pin unchanged and shows no dialog.
			if (resultCode == RESULT_OK) {

				pin = data.getExtras().get("PIN").toString();
				showMpinDialog();
			}
		}
	}

}
