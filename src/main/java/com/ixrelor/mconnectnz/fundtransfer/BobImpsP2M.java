/*
 * Collects a transfer to a beneficiary given by mobile number and a seven-digit MMID, debited from
 * one of the customer's accounts, and hands it to FundTrfConfirmation. onCreate fills the
 * from-account list from AppConfig's operative accounts and wires the listeners; when launched
 * with a DB extra it prefills the form and locks the beneficiary fields. Server calls go through
 * requestCustomerData, buildRequest adds each action's fields, and handleResponse dispatches on
 * the same action name to show the balance or bank name, open the beneficiary picker, or move on
 * after the nickname check. Form labels and values are staged in the shared
 * AppConfig.confirmationDetails list, which is cleared before staging and after the confirmation
 * screen returns. Request code 1 is the beneficiary picker and 2 the confirmation screen.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiarySelectList;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen for an IMPS P2M transfer to a beneficiary identified by mobile number and MMID.
 */
public class BobImpsP2M extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Static handle to the live instance, set in onCreate; response handlers use it to post UI
	 * work and build intents, and it is copied back to BaseActivity.currentActivity on resume and
	 * on activity result.
	 */
	public static Activity currentActivity;
	public static Context appContext;

	// Screen components
	TextView titleView, availBalanceLabel, availBalanceView, bankNameLabel, bankNameView;
	EditText mobileNoField, mmidField, amountField, remarksField;
	LinearLayout favLayout;
	ImageView favImage;
	TextView favLabel;
	SwitchCompat favSwitch;
	TextInputLayout nickNameLayout;
	EditText nickNameField;
	MaterialBetterSpinner fromAccountSpinner;
	Button selectBeneficiaryButton;
	Button proceedButton, cancelButton;

	/**
	 * Last balance string from getAccountBalance, or empty when the response has no AvailBal;
	 * written on the response path and read inside the posted UI runnable.
	 */
	String availableBalance;
	/**
	 * Launch extras, null when the intent carried none; when not null, onCreate reads a DB string
	 * from them and prefills the form.
	 */
	Bundle extras = null;
	/**
	 * Filled from the NAME, ID and SL extras returned by the beneficiary picker.
	 */
	String beneficiaryName = "", beneficiaryId = "";
	/**
	 * Set by showBankName from a getNBINBankName response, and emptied when that response has no
	 * BankName.
	 */
	String beneficiarySl = "", bankName = "";

	/**
	 * Adds the form's labels and values to AppConfig.confirmationDetails
	 */
	public void storeFormData() {
		// Appends five KEY/DESC rows in a fixed order: from account, mobile, MMID, amount,
		// remarks. It only appends, so the list must be cleared first or rows repeat;
		// validateAndProceed clears it before every path that leads here. Only the account and
		// mobile values are trimmed.
		HashMap<String, String> hm = new HashMap<>();
		hm.put("KEY", getResources().getString(R.string.lblimpsp2m_1));
		hm.put("DESC", String.valueOf(fromAccountSpinner.getText()).trim());
		AppConfig.confirmationDetails.add(hm);

		hm = new HashMap<>();
		hm.put("KEY", getResources().getString(R.string.lblimpsp2m_3));
		hm.put("DESC", String.valueOf(mobileNoField.getText()).trim());
		AppConfig.confirmationDetails.add(hm);

		hm = new HashMap<>();
		hm.put("KEY", getResources().getString(R.string.lblimpsp2m_4));
		hm.put("DESC", String.valueOf(mmidField.getText()));
		AppConfig.confirmationDetails.add(hm);

		hm = new HashMap<>();
		hm.put("KEY", getResources().getString(R.string.lblbenefneft_6));
		hm.put("DESC", String.valueOf(amountField.getText()));
		AppConfig.confirmationDetails.add(hm);

		hm = new HashMap<>();
		hm.put("KEY", getResources().getString(R.string.lblbenefneft_7));
		hm.put("DESC", String.valueOf(remarksField.getText()));
		AppConfig.confirmationDetails.add(hm);
	}

	/**
	 * Watches one view and switches on that view's id in onTextChanged; only the MMID field id has
	 * a case, so the other two callbacks and any other view do nothing.
	 */
	private class MmidWatcher implements TextWatcher {
		private View watchedView;

		private MmidWatcher(View view) {
			watchedView = view;
		}

		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			switch (watchedView.getId()) {
				case R.id.mmid:
					// A complete 7 digit MMID triggers the bank name lookup
					if (mmidField.getText().toString().length() == 7) {
						requestCustomerData("getNBINBankName");
					} else {
						// Any length other than 7, such as after deleting one digit of a looked-up
						// MMID, blanks and hides the bank name so no name stays beside a changed
						// MMID.
						bankNameView.setText("");
						bankNameLabel.setVisibility(View.GONE);
						bankNameView.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

	/**
	 * To show available balance for the from account
	 * @param responseMap response map object
	 */
	public void showAvailableBalance(JSONObject responseMap) {
		// A null map or one without AvailBal blanks both the stored balance and the shown text.
		if (responseMap != null && responseMap.containsKey("AvailBal")) {
			availableBalance = (String) responseMap.get("AvailBal");

			// Reached from the service response path, so view changes are posted to the UI thread
			// through currentActivity.
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// An empty AvailBal skips formatAmount, leaving just "NZD " on screen.
					if (!availableBalance.equalsIgnoreCase("")) {
						availableBalance = formatAmount(availableBalance);
					}
					availBalanceView.setTypeface(AppConfig.bodyFont);
					// This text, prefix included, is what validateAndProceed passes to
					// hasSufficientBalance; the check reads the view, not availableBalance.
					availBalanceView.setText("NZD " + availableBalance);
					mobileNoField.requestFocus();
				}
			});
		} else {
			availableBalance = "";
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					availBalanceView.setText("");
				}
			});
		}
	}

	/**
	 * To open BeneficiarySelectList screen
	 * @param responseMap response map object
	 */
	public void openBeneficiarySelect(JSONObject responseMap) {
		// Stores the response as the shared beneficiary list before launch so the picker can read
		// it; TYPE P2M and request code 1 bring its result back to onActivityResult case 1.
		AppConfig.setBeneficiaryList(responseMap);
		Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
		intent.putExtra("TYPE", "P2M");
		startActivityForResult(intent, 1);
	}

	/** To set bank name in screen
	 * @param responseMap response map object
	 */
	public void showBankName(JSONObject responseMap) {
		// On success the label and value become visible and focus moves on to the amount; a
		// response without BankName only empties bankName and changes no view.
		if (responseMap != null && responseMap.containsKey("BankName")) {
			bankName = responseMap.get("BankName").toString();
			currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					bankNameLabel.setVisibility(View.VISIBLE);
					bankNameView.setVisibility(View.VISIBLE);
					bankNameView.setText(bankName);
					amountField.requestFocus();
				}
			});
		} else {
			bankName = "";
		}
	}

	/**
	 * Displaying Confirmation
	 *
	 * @param msg message shown in the dialog
	 */
	public void showConfirmation(final String msg) {
		// Used when the nickname check fails with a live session: the server's message is shown,
		// Yes proceeds anyway with OVER_WRITE Y, and No closes the dialog leaving the form as it
		// was.
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(BobImpsP2M.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(msg);
					builder.setCancelable(false);
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Appends onto the list cleared in validateAndProceed; the nickname
							// error path stages nothing before this dialog, so the list ends up
							// holding one set of rows.
							storeFormData();
							String dataBlock = "";
							if (favSwitch.isChecked()) {
								// Joins the five fields with "@@@" in the same order onCreate
								// splits the DB extra; left empty when the favourite switch is
								// off.
								dataBlock = fromAccountSpinner.getText() + "@@@" + mobileNoField.getText() + "@@@" + mmidField.getText() + "@@@" + amountField.getText() + "@@@" + remarksField.getText();
							}
							Intent intent = new Intent(currentActivity, FundTrfConfirmation.class);
							intent.putExtra("TITLE", String.valueOf(titleView.getText()));
							intent.putExtra("TYPE", "IMPSP2MQTRF");
							intent.putExtra("OVER_WRITE", "Y");
							intent.putExtra("NICK_NAME", String.valueOf(nickNameField.getText()));
							intent.putExtra("DATA_BLOCK", dataBlock);
							startActivityForResult(intent, 2);
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					styleDialog(alert, true, true);
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Validates the controls on the screen and then opens the confirmation screen
	 */
	public void validateAndProceed() {
		// Checks run in screen order and stop at the first failure, each helper getting the field
		// id, its label, a required flag and a number per field: 10 for mobile, 7 for MMID, 1 for
		// amount and 0 for the optional remarks.
		if (!validateSpinner(R.id.fromaccntSpinner, getResources().
				getString(R.string.lblimpsp2m_1))) {
			return;
		}
		if (!validateField(R.id.mobileNo, getResources().
				getString(R.string.lblimpsp2m_3), true, 10)) {
			return;
		}
		if (!validateField(R.id.mmid, getResources().
				getString(R.string.lblimpsp2m_4), true, 7)) {
			return;
		}

		if (!validateField(R.id.amount, getResources().
				getString(R.string.lblimpsp2m_6), true, 1)) {
			return;
		}

		// The balance checked here is the displayed text, which carries the "NZD " prefix set by
		// showAvailableBalance.
		if (!hasSufficientBalance(String.valueOf(availBalanceView.
				getText()), String.valueOf(amountField.getText()))) {
			showAlert("Insufficient balance");
			return;
		}
		if (!validateField(R.id.remarks, getResources().
				getString(R.string.lblimpsp2m_7), false, 0)) {
			return;
		}
		// A nickname is demanded only when the favourite switch is on.
		if (favSwitch.isChecked()) {
			if (String.valueOf(nickNameField.getText()).equalsIgnoreCase("")) {
				showAlert("Nick name cannot be blank");
				return;
			}
		}

		// Cleared here so every path below, including the later nickname response, stages rows
		// onto an empty list.
		AppConfig.confirmationDetails.clear();
		// With no favourite, the form goes straight to confirmation with OVER_WRITE N and an empty
		// data block, skipping the nickname request.
		if (!favSwitch.isChecked()) {
			String dataBlock = "";
			if (!favSwitch.isChecked()) {
				storeFormData();
				if (favSwitch.isChecked()) {
					dataBlock = fromAccountSpinner.getText() + "@@@" + mobileNoField.getText() + "@@@" + mmidField.getText() + "@@@" + amountField.getText() + "@@@" + remarksField.getText();
				}
				Intent intent = new Intent(currentActivity, FundTrfConfirmation.class);
				intent.putExtra("TITLE", String.valueOf(titleView.getText()));
				intent.putExtra("TYPE", "IMPSP2MQTRF");
				intent.putExtra("OVER_WRITE", "N");
				intent.putExtra("NICK_NAME", String.valueOf(nickNameField.getText()));
				intent.putExtra("DATA_BLOCK", dataBlock);
				startActivityForResult(intent, 2);
				return;
			}
		}
		// A favourite transfer reaches the confirmation screen only after the server answers on
		// the nickname in handleResponse.
		requestCustomerData("validateFavNickName");
	}

	/**
	 * To request customer data from server
	 * @param actionName action name as String
	 */
	public void requestCustomerData(String actionName) {
		// Only these four actions are sent; any other name is ignored. The handlers in
		// handleResponse match on these same names.
		if (actionName.equals("getAccountBalance") ||
				actionName.equals("getImpsMMIDBeneficiary") ||
				actionName.equals("validateFavNickName") ||
				actionName.equalsIgnoreCase("getNBINBankName")) {
			callService("getCustData", actionName);
		}
	}

	/**
	 * Each known action sets METHOD_NAME to its own name plus its fields; an unknown name returns
	 * the request unchanged. The balance uses the spinner text, which in prefilled mode holds
	 * saved[0], and the bank lookup sends the current MMID text.
	 */
	@Override
	public JSONObject buildRequest(String actionName,
	                            JSONObject request) {
		if (actionName.equalsIgnoreCase("getAccountBalance")) {
			request.put("METHOD_NAME", actionName);
			request.put("ACC_NUM", String.valueOf(fromAccountSpinner.getText()));
			request.put("efields", "ACC_NUM");
		} else if (actionName.equalsIgnoreCase("getImpsMMIDBeneficiary")) {
			request.put("METHOD_NAME", actionName);
			request.put("CODE", "IMPSP2MTRF");
			request.put("CUST_ID", AppConfig.customerId);
			request.put("efields", "CUST_ID");
		} else if (actionName.equalsIgnoreCase("validateFavNickName")) {
			request.put("METHOD_NAME", actionName);
			request.put("NICK_NAME", String.valueOf(nickNameField.getText()));
		} else if (actionName.equalsIgnoreCase("getNBINBankName")) {
			request.put("METHOD_NAME", actionName);
			request.put("CUST_ID", AppConfig.customerId);
			request.put("BEN_MMID", String.valueOf(mmidField.getText()));
			request.put("efields", "CUST_ID");
		}
		return request;
	}

	@Override
	public void handleResponse(String type, JSONObject responseMap) {
		// Called once the service call has responded; the response data is
		// packed in to responseMap and handled according to its type
		try {
			// The in-progress flag is reset before any branch runs; each branch reads success
			// through hasError and the message through getErrorMessage rather than from
			// responseMap.
			requestInProgress = false;
			if (type.equals("getAccountBalance")) {
				if (!hasError()) {
					showAvailableBalance(responseMap);
				} else {
					if (!AppConfig.sessionActive) {
						showSessionExpired("Session Expired! Please LOGIN again");
					} else {
						showAlert(getErrorMessage());
					}
				}
			} else if (type.equals("getImpsMMIDBeneficiary")) {
				// AppConfig.beneficiaryList is cleared first, so when the lookup fails with a live session the list
				// screen still opens with no preloaded data.
				AppConfig.setBeneficiaryList(null);
				if (!hasError()) {
					openBeneficiarySelect(responseMap);
				} else {
					if (AppConfig.sessionActive) {
						Intent intent = new Intent(currentActivity, BeneficiarySelectList.class);
						intent.putExtra("TYPE", "P2M");
						startActivityForResult(intent, 1);
					} else {
						showSessionExpired("Session Expired! Please LOGIN again");
					}
				}
			} else if (type.equals("validateFavNickName")) {
				// An accepted nickname stages the rows and opens confirmation with OVER_WRITE N
				// and the five-field data block.
				if (!hasError()) {
					storeFormData();
					String dataBlock = "";
					if (favSwitch.isChecked()) {
						dataBlock = fromAccountSpinner.getText() + "@@@" + mobileNoField.getText() + "@@@" + mmidField.getText() + "@@@" + amountField.getText() + "@@@" + remarksField.getText();
					}
					Intent intent = new Intent(currentActivity, FundTrfConfirmation.class);
					intent.putExtra("TITLE", String.valueOf(titleView.getText()));
					intent.putExtra("TYPE", "IMPSP2MQTRF");
					intent.putExtra("OVER_WRITE", "N");
					intent.putExtra("NICK_NAME", String.valueOf(nickNameField.getText()));
					intent.putExtra("DATA_BLOCK", dataBlock);
					startActivityForResult(intent, 2);
				} else {
					if (AppConfig.sessionActive) {
						// A rejected nickname with a live session asks the user through
						// showConfirmation, whose Yes sends the same transfer with OVER_WRITE Y.
						showConfirmation(getErrorMessage());
					} else {
						showSessionExpired("Session Expired! Please LOGIN again");
					}
				}
			} else if (type.equals("getNBINBankName")) {
				if (!hasError()) {
					showBankName(responseMap);
				} else {
					if (AppConfig.sessionActive) {
						showAlert(getErrorMessage());
					} else {
						showSessionExpired("Session Expired! Please LOGIN again");
					}
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Points BaseActivity.currentActivity back at this screen whenever a child screen returns.
		BaseActivity.currentActivity = currentActivity;
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					String type = data.getStringExtra("TYPE");
					String mobileNo = data.getStringExtra("MOBILE");
					String mmid = data.getStringExtra("MMID");
					beneficiaryName = data.getStringExtra("NAME");
					beneficiaryId = data.getStringExtra("ID");
					beneficiarySl = data.getStringExtra("SL");
					// Setting the MMID text fires MmidWatcher, so a 7-character MMID from the
					// picker starts the bank name lookup.
					mobileNoField.setText(mobileNo);
					mmidField.setText(mmid);
					amountField.requestFocus();
				}
				break;
			case 2:
				// OK from confirmation clears the staged rows and ends this screen too; a cancel
				// keeps the form open and only clears the rows so the next proceed restages them.
				if (resultCode == Activity.RESULT_OK) {
					AppConfig.confirmationDetails.clear();
					finish();
				}
				if (resultCode == Activity.RESULT_CANCELED) {
					AppConfig.confirmationDetails.clear();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Both directions blank the nickname, so switching off and on never carries an old nickname
	 * into validateFavNickName; the star image and nickname field follow the switch.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
			case R.id.fav:
				if (isChecked) {
					nickNameField.setText("");
					favImage.setBackgroundResource(R.drawable.star2);
					nickNameLayout.setVisibility(View.VISIBLE);
				} else {
					nickNameField.setText("");
					favImage.setBackgroundResource(R.drawable.star1);
					nickNameLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bob_imps_p2m);
		try {
			// The statics are set first because the handlers and intents built later all go
			// through currentActivity.
			currentActivity = this;
			appContext = this;
			BaseActivity.currentActivity = this;
			extras = getIntent().getExtras();
			titleView = (TextView) findViewById(R.id.title);
			availBalanceLabel = (TextView) findViewById(R.id.lblavlbalance);
			availBalanceView = (TextView) findViewById(R.id.avlbalance);
			favLabel = (TextView) findViewById(R.id.lblfav);
			bankNameLabel = (TextView) findViewById(R.id.lblbankname);
			bankNameView = (TextView) findViewById(R.id.bankname);
			// The bank name value stays hidden until a lookup succeeds.
			bankNameView.setVisibility(View.GONE);
			mobileNoField = (EditText) findViewById(R.id.mobileNo);
			mmidField = (EditText) findViewById(R.id.mmid);

			amountField = (EditText) findViewById(R.id.amount);
			remarksField = (EditText) findViewById(R.id.remarks);
			setupInputField(remarksField);
			favLayout = (LinearLayout) findViewById(R.id.favLayout);
			favImage = (ImageView) findViewById(R.id.imgfav);
			favSwitch = (SwitchCompat) findViewById(R.id.fav);
			nickNameLayout = findViewById(R.id.nickNameLayout);
			nickNameField = findViewById(R.id.nickName);
			favSwitch.setOnCheckedChangeListener(this);

			fromAccountSpinner = (MaterialBetterSpinner) findViewById(R.id.fromaccntSpinner);


			selectBeneficiaryButton = (Button) findViewById(R.id.selectBenef);
			proceedButton = (Button) findViewById(R.id.proceed);
			cancelButton = (Button) findViewById(R.id.cancel);
			// Two passes over FRMAC: the first counts SBA, CAA and ODA entries to size the array,
			// and the second fills it with their AC_NO values in list order. Example: types SBA,
			// LOA, ODA give count 2 and an array of the first and third account numbers; the match
			// ignores case.
			JSONArray fromAccounts = (JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC");
			int count = 0;
			if (fromAccounts != null) {
				if (fromAccounts.size() > 0) {

					// Only savings, current and overdraft accounts can be debited
					Iterator it = fromAccounts.iterator();
					while (it.hasNext()) {
						JSONObject m = (JSONObject) it.next();
						if (m.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") ||
								m.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") ||
								m.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
							count += 1;
						}
					}

					String[] fromAccountsStr = new String[count];
					it = fromAccounts.iterator();
					count = 0;
					while (it.hasNext()) {
						JSONObject m = (JSONObject) it.next();
						if (m.get("SCHEME_TYPE").toString().equalsIgnoreCase("SBA") ||
								m.get("SCHEME_TYPE").toString().equalsIgnoreCase("CAA") ||
								m.get("SCHEME_TYPE").toString().equalsIgnoreCase("ODA")) {
							fromAccountsStr[count] = m.get("AC_NO").toString();
							count += 1;
						}
					}

					ArrayAdapter<String> fromAccountsAdapter = new ArrayAdapter<>(this,
							android.R.layout.simple_dropdown_item_1line, fromAccountsStr);
					fromAccountSpinner.setAdapter(fromAccountsAdapter);

					// An account is preselected and its balance fetched only when exactly one
					// account can be debited.
					if (fromAccountsStr.length == 1) {
						fromAccountSpinner.setText(fromAccountsStr[0]);
						requestCustomerData("getAccountBalance");
					}
				}
			}
			fromAccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Picking any account from the list fetches that account's balance.
					requestCustomerData("getAccountBalance");
				}
			});
			selectBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					requestCustomerData("getImpsMMIDBeneficiary");
				}
			});
			// Added before the prefill below, so a saved MMID also passes through the watcher.
			mmidField.addTextChangedListener(new MmidWatcher(mmidField));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			proceedButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					validateAndProceed();
				}
			});
			// Tapping anywhere on the favourite row flips the switch, which in turn fires
			// onCheckedChanged.
			favLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					favSwitch.setChecked(!favSwitch.isChecked());
				}
			});

			// Opened with saved transfer data: prefill the form and lock the beneficiary fields
			if (extras != null) {
				// The DB extra is split in the same order dataBlock is built: account, mobile,
				// MMID, amount, remarks. Example: "A1@@@M1@@@1234567@@@250@@@rent" fills saved[0] to
				// saved[4].
				String[] saved = extras.getString("DB").split("@@@", -1);
				// The -1 limit keeps trailing empty parts, so "A1@@@M1@@@1234567@@@250@@@" still
				// splits into five parts with saved[4] empty.
				fromAccountSpinner.setText(saved[0]);
				mobileNoField.setText(saved[1]);
				// This setText fires MmidWatcher, so a 7-character saved MMID fetches the bank
				// name.
				mmidField.setText(saved[2]);
				amountField.setText(saved[3]);
				remarksField.setText(saved[4]);

				requestCustomerData("getAccountBalance");

				// A read-only text field shows the saved account in place of the hidden spinner;
				// the spinner keeps its text, so buildRequest still sends it for the balance.
				EditText account = (EditText) findViewById(R.id.fromacc);
				account.setVisibility(View.VISIBLE);
				account.setText(saved[0]);
				account.setKeyListener(null);
				fromAccountSpinner.setVisibility(View.GONE);

				selectBeneficiaryButton.setVisibility(View.GONE);
				// A null key listener stops typing in mobile and MMID while amount and remarks
				// stay editable; the favourite controls are hidden, so the switch stays off and
				// proceeding takes the non-favourite path.
				mobileNoField.setKeyListener(null);
				mmidField.setKeyListener(null);
				favImage.setVisibility(View.GONE);
				favLabel.setVisibility(View.GONE);
				favSwitch.setVisibility(View.GONE);
				nickNameLayout.setVisibility(View.GONE);

			}
			// Fonts come from AppConfig: title, body text for labels and fields, and a button
			// font.
			titleView.setTypeface(AppConfig.titleFont);

			availBalanceLabel.setTypeface(AppConfig.bodyFont);
			availBalanceView.setTypeface(AppConfig.bodyFont);
			bankNameLabel.setTypeface(AppConfig.bodyFont);
			bankNameView.setTypeface(AppConfig.bodyFont);
			mobileNoField.setTypeface(AppConfig.bodyFont);
			mmidField.setTypeface(AppConfig.bodyFont);
			amountField.setTypeface(AppConfig.bodyFont);
			remarksField.setTypeface(AppConfig.bodyFont);
			favLabel.setTypeface(AppConfig.bodyFont);
			nickNameField.setTypeface(AppConfig.bodyFont);
			fromAccountSpinner.setTypeface(AppConfig.bodyFont);

			selectBeneficiaryButton.setTypeface(AppConfig.buttonFont);
			proceedButton.setTypeface(AppConfig.buttonFont);
			cancelButton.setTypeface(AppConfig.buttonFont);
		} catch (Exception e) {
			// Any exception during setup shows a generic alert and leaves the screen open.
			showAlert("Error! cannot proceed");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, re-pointing BaseActivity at it and
		// checking the session before the user can act.
		BaseActivity.currentActivity = currentActivity;
		if (!isSessionValid()) {
			showSessionExpired("Session Expired! Please LOGIN again");
		}
	}
}
