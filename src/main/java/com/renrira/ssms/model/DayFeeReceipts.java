/*
 * Groups the fee receipts for a day with their total paid amount and total discount, both kept as
 * Strings.
 */
package com.renrira.ssms.model;

public class DayFeeReceipts {

	private String total_paid_amount;
	private String total_discount;
	/**
	 * May be null when unset, so code looping over it needs a check.
	 */
	private SchoolFeeReceipt[] receipts;

	public String getTotal_paid_amount() {
		return total_paid_amount;
	}

	public void setTotal_paid_amount(String total_paid_amount) {
		this.total_paid_amount = total_paid_amount;
	}

	public String getTotal_discount() {
		return total_discount;
	}

	public void setTotal_discount(String total_discount) {
		this.total_discount = total_discount;
	}

	public SchoolFeeReceipt[] getReceipts() {
		return receipts;
	}

	public void setReceipts(SchoolFeeReceipt[] receipts) {
		this.receipts = receipts;
	}
}
