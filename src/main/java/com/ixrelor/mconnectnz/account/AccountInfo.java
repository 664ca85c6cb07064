/*
 * Holds one account's details as ten plain strings: each setter stores its value as given, with no
 * parsing or checks, and four getters return the name, number, available balance and currency
 * code. A field that was never set stays null.
 */
package com.ixrelor.mconnectnz.account;

public class AccountInfo  {
	
	/**
	 * Amounts and dates are kept as the raw text they were set with, so the balance is only shaped
	 * for display by the list adapter's formatAmount.
	 */
	private String name,number,type,formattedNumber,avlBalance,currencyCode,lastTxnAmount,lastTxnDate,branch,custId;

	public AccountInfo() {
		super();
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getAvlBalance() {
		return avlBalance;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setAvlBalance(String avlBalance) {
		this.avlBalance = avlBalance;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	public void setCustId(String custId) {
		this.custId = custId;
	}
	
	public void setLastTxnAmount(String lastTxnAmount) {
		this.lastTxnAmount = lastTxnAmount;
	}
	
	public void setLastTxnDate(String lastTxnDate) {
		this.lastTxnDate = lastTxnDate;
	}
	
}
