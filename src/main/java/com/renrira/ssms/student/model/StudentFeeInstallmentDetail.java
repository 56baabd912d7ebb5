package com.renrira.ssms.student.model;

import java.util.List;

public class StudentFeeInstallmentDetail {

    private List<FeeInstallment> installments;
    private List<PreviousFee> previous_fee;
    private double late_fee;
    private double fee_paid;
    private String end_date;
    private double payableAmount;
    private double selectedPayableAmount;
    private boolean part_payment;

    public List<FeeInstallment> getInstallments() {
        return installments;
    }

    public List<PreviousFee> getPrevious_fee() {
        return previous_fee;
    }

    public double getLate_fee() {
        return late_fee;
    }

    public double getFee_paid() {
        return fee_paid;
    }

    public String getEnd_date() {
        return end_date;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public double getSelectedPayableAmount() {
        return selectedPayableAmount;
    }

    public void setSelectedPayableAmount(double selectedPayableAmount) {
        this.selectedPayableAmount = selectedPayableAmount;
    }

    public void setPart_payment(boolean part_payment) {
        this.part_payment = part_payment;
    }
}
