/*
 * Holds a day-book report for a date range: text dates, credit and debit totals as Strings, and
 * the transactions in that range.
 */
package com.renrira.ssms.model;

public class DayBook {

	private String from_date;
	private String to_date;
	/**
	 * Totals are text, so callers parse them to compare or add, and must handle null.
	 */
	private String credit_total;
	private String debit_total;
	/**
	 * Null until set; callers must check it before iterating.
	 */
	private DayBookTransaction[] transactions;

	public String getFrom_date() {
		return from_date;
	}

	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	public String getTo_date() {
		return to_date;
	}

	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}

	public String getCredit_total() {
		return credit_total;
	}

	public void setCredit_total(String credit_total) {
		this.credit_total = credit_total;
	}

	public String getDebit_total() {
		return debit_total;
	}

	public void setDebit_total(String debit_total) {
		this.debit_total = debit_total;
	}

	public DayBookTransaction[] getTransactions() {
		return transactions;
	}

	public void setTransactions(DayBookTransaction[] transactions) {
		this.transactions = transactions;
	}
}
