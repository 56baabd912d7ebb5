/*
 * Holds one account transaction entry: an amount, the affected accounts, the balance, the
 * narration, voucher details and a type. Every value is reachable through a plain getter and
 * setter.
 */
package com.renrira.ssms.model;

public class AccountTransaction {

	/**
	 * amount is the only numeric field; balance is a String, so callers must parse it before doing
	 * any arithmetic and must cope with text that is not a number.
	 */
	private double amount;
	private String effected_accounts;
	private String balance;
	private String narration;
	private String voucher_no;
	/**
	 * voucher_pk and voucher_no are separate values, so lookups should pick the one they need.
	 */
	private String voucher_pk;
	private String voucher_date;
	private String type;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getEffected_accounts() {
		return effected_accounts;
	}

	public void setEffected_accounts(String effected_accounts) {
		this.effected_accounts = effected_accounts;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public String getVoucher_no() {
		return voucher_no;
	}

	public void setVoucher_no(String voucher_no) {
		this.voucher_no = voucher_no;
	}

	public String getVoucher_pk() {
		return voucher_pk;
	}

	public void setVoucher_pk(String voucher_pk) {
		this.voucher_pk = voucher_pk;
	}

	public String getVoucher_date() {
		return voucher_date;
	}

	public void setVoucher_date(String voucher_date) {
		this.voucher_date = voucher_date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
