/*
 * Carries a fee summary split into active and absent groups. It holds counts, current, previous
 * and total fees, concession and receivable amounts. All values are Strings with plain accessors,
 * and nothing is computed here.
 */
package com.renrira.ssms.model;

public class ActiveStudentsFeeSummary {

	/**
	 * Amounts and counts are kept as text, so sums or comparisons need parsing first, and a null
	 * or non-numeric value has to be handled by the caller.
	 */
	private String active_current_fee;
	private String active_total_fee;
	private String active_pre_fee;
	/**
	 * active_count and absent_count are Strings too, so "10" sorts before "9" unless they are
	 * parsed into numbers.
	 */
	private String active_count;
	private String absent_count;
	/**
	 * The absent group carries only a count and a previous fee; it has no current, total,
	 * concession or receivable value.
	 */
	private String absent_pre_fee;
	private String active_concession;
	private String active_fee_receivable;

	public String getActive_current_fee() {
		return active_current_fee;
	}

	public void setActive_current_fee(String active_current_fee) {
		this.active_current_fee = active_current_fee;
	}

	public String getActive_total_fee() {
		return active_total_fee;
	}

	public void setActive_total_fee(String active_total_fee) {
		this.active_total_fee = active_total_fee;
	}

	public String getActive_pre_fee() {
		return active_pre_fee;
	}

	public void setActive_pre_fee(String active_pre_fee) {
		this.active_pre_fee = active_pre_fee;
	}

	public String getActive_count() {
		return active_count;
	}

	public void setActive_count(String active_count) {
		this.active_count = active_count;
	}

	public String getAbsent_count() {
		return absent_count;
	}

	public void setAbsent_count(String absent_count) {
		this.absent_count = absent_count;
	}

	public String getAbsent_pre_fee() {
		return absent_pre_fee;
	}

	public void setAbsent_pre_fee(String absent_pre_fee) {
		this.absent_pre_fee = absent_pre_fee;
	}

	public String getActive_concession() {
		return active_concession;
	}

	public void setActive_concession(String active_concession) {
		this.active_concession = active_concession;
	}

	public String getActive_fee_receivable() {
		return active_fee_receivable;
	}

	public void setActive_fee_receivable(String active_fee_receivable) {
		this.active_fee_receivable = active_fee_receivable;
	}
}
