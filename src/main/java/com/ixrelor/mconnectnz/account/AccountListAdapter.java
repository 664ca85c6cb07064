/*
 * Builds one list row per AccountInfo showing its name, number, currency code and a
 * display-formatted balance. Each row has two tappable areas that pass "ACC_DETAILS" or "ACC_STMT"
 * and the row index to the listener given at construction. A row view is inflated anew on every
 * call, and an exception while binding is swallowed, so the row is returned with whatever was set
 * before it.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import java.util.List;

public class AccountListAdapter extends ArrayAdapter<AccountInfo> {

	private List<AccountInfo> accounts;
	private LayoutInflater inflater;
	Context context;

	private OnAccountActionListener listener;
	boolean[] selected;
	private final char decimalSeparator = '.';
	/**
	 * The split character for amounts is the decimal point the server writes them with, whatever
	 * the phone's language, so formatAmount splits the integer part from the fraction on it.
	 */
	private char fractionSeparator = decimalSeparator;
	/**
	 * Matches any character that is not a digit or '.', the backslash escaping the separator
	 * inside the class; applied to the integer part, it drops signs, commas and letters, so
	 * "1,2a3" becomes "123".
	 */
	private String amountFilterRegex = "[^\\d\\" + decimalSeparator + "]";
	/**
	 * The lookahead (?!$) stops the match before the end, so at least one digit survives: "0007"
	 * gives "7" and "000" gives "0".
	 */
	private final String leadingZeroRegex = "^0+(?!$)";
	private boolean skipGrouping = false;

	/**
	 * reqID is "ACC_DETAILS" or "ACC_STMT", and position indexes the list this adapter was built
	 * with.
	 */
	public interface OnAccountActionListener {
		public void onItemAction(String reqID, int position);
	}

	public AccountListAdapter(Activity activity, List<AccountInfo> accountList, OnAccountActionListener listener) {
		super(activity, R.layout.bob_accounts_main, accountList);
		accounts = accountList;
		inflater = activity.getLayoutInflater();
		context = activity;
		selected = new boolean[accountList.size()];
		this.listener = listener;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// The passed-in view is never reused, so every call pays for a fresh inflate.
		paramView = inflater.inflate(R.layout.account_sub, null);
		try {
		TextView lblaccName = (TextView)paramView.findViewById(R.id.lblaccName);
		TextView lblaccNum = (TextView)paramView.findViewById(R.id.lblaccNum);
		TextView lblavlBalance = (TextView)paramView.findViewById(R.id.lblavlBalance);
		TextView accName = (TextView)paramView.findViewById(R.id.accName);
		TextView accNum = (TextView)paramView.findViewById(R.id.accNum);
		TextView avlBalanceSymb = (TextView)paramView.findViewById(R.id.avlBalanceSymb);
		TextView avlBalance = (TextView)paramView.findViewById(R.id.avlBalance);
		TextView accdetails = (TextView)paramView.findViewById(R.id.accdetails);
		TextView accstmt = (TextView)paramView.findViewById(R.id.accstmt);
		RelativeLayout accdetailsLayout = (RelativeLayout)paramView.findViewById(R.id.accdetailsLayout);
		RelativeLayout accstmtLayout = (RelativeLayout)paramView.findViewById(R.id.accstmtLayout);
		paramView.findViewById(R.id.space1);
		paramView.findViewById(R.id.space2);
		try {
			// String.valueOf turns a null field into the text "null". For a null balance,
			// formatAmount filters "null" down to "", and the row shows ".000".
			accName.setText(String.valueOf(accounts.get(paramInt).getName()));
			accNum.setText(String.valueOf(accounts.get(paramInt).getNumber()));
			avlBalance.setText(formatAmount(String.valueOf(accounts.get(paramInt).getAvlBalance())));
			avlBalanceSymb.setText(String.valueOf(accounts.get(paramInt).getCurrencyCode()));
			lblaccName.setTypeface(AppConfig.titleFont);
			lblaccNum.setTypeface(AppConfig.titleFont);
			lblavlBalance.setTypeface(AppConfig.titleFont);
			accName.setTypeface(AppConfig.bodyFont);
			accNum.setTypeface(AppConfig.bodyFont);
			avlBalance.setTypeface(AppConfig.bodyFont);
			accdetails.setTypeface(AppConfig.bodyFont);
			accstmt.setTypeface(AppConfig.bodyFont);

			// The row index rides on the view's tag, so the click handler reads which row was
			// tapped from the clicked view itself rather than from the loop variable.
			accdetailsLayout.setTag(paramInt);
			accdetailsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					int i = (int) paramView.getTag();
					AccountListAdapter.this.listener.onItemAction("ACC_DETAILS", i);
				}
			});
			accstmtLayout.setTag(paramInt);
			accstmtLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					int i = (int) paramView.getTag();
					AccountListAdapter.this.listener.onItemAction("ACC_STMT", i);
				}
			});
		}catch (Exception e){
		}
		}catch (Exception e){
		}
		return paramView;
	}

	/**
	 * Keeps only digits and the separator, strips leading zeros, groups the integer part and keeps
	 * at most three fraction digits without rounding. With '.' as separator, "001234567.56789"
	 * becomes "1,234,567.567". A minus sign is kept in front, so "-250.5" shows as "-250.5".
	 */
	private String formatAmount(String amount) {
		// A limit of -1 keeps a trailing empty part: "12." splits into "12" and "", and shows as
		// "12.". Only the first two parts are used, so "1.2.3" shows as "1.2".
		String[] parts = amount.split("\\" + this.fractionSeparator, -1);
		String formattedAmount = parts[0].replaceAll(this.amountFilterRegex, "").replaceFirst("^0+(?!$)", "");
		if (!this.skipGrouping)
			formattedAmount = addThousandsSeparators(formattedAmount);
		// A fraction of up to three digits is kept as it is, with no padding ("5.5" stays "5.5").
		// A longer one is cut to three digits, not rounded. With no separator at all, ".000" is
		// appended, so "1500" becomes "1,500.000".
		if (parts.length > 1) {
			if (parts[1].length() < 4) {
				formattedAmount = formattedAmount + this.fractionSeparator + parts[1];
			} else {
				String decimalPart = parts[1].substring(0, 3);
				formattedAmount = formattedAmount + this.fractionSeparator + decimalPart;
			}
		}else {
			formattedAmount += ".000";
		}
		// The filter has already removed any '-', so the sign is checked on the trimmed original
		// and put back in front.
		return amount.trim().startsWith("-") ? "-" + formattedAmount : formattedAmount;
	}

	/**
	 * Removes existing commas, then walks from the last character to the first, adding a comma
	 * before every third digit: "1234567" becomes "1,234,567", and "" stays "".
	 */
	public static String addThousandsSeparators(String amount) {
		amount = amount.replace(",", "");
		int counter = 0;
		String str = "";
		for (int i = amount.length() - 1; i >= 0; i--) {
			if (counter % 3 == 0 && counter != 0) {
				str = "," + str;
			}
			counter++;

			str = amount.charAt(i) + str;
		}
		return str;
	}

}
