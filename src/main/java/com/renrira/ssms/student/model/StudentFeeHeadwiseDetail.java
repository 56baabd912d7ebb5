package com.renrira.ssms.student.model;

import java.util.List;

public class StudentFeeHeadwiseDetail {

    private List<FeeHeadDetail> fee_heads;
    private List<PreviousFee> previous_fee;
    private double late_fee;
    private double payableAmount;
    private double selectedPayableAmount;
    private boolean part_payment;

    public List<FeeHeadDetail> getFee_heads() {
        return fee_heads;
    }

    public List<PreviousFee> getPrevious_fee() {
        return previous_fee;
    }

    public double getLate_fee() {
        return late_fee;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setSelectedPayableAmount(double selectedPayableAmount) {
        this.selectedPayableAmount = selectedPayableAmount;
    }

    public void setPart_payment(boolean part_payment) {
        this.part_payment = part_payment;
    }

    public static class FeeHeadDetail {

        private long pk;
        private String name;
        private List<FeeInstallment> installments;
        private int selectedMaxInstallmentIndex;
        private int minInstallmentNo;

        public long getPk() {
            return pk;
        }

        public String getName() {
            return name;
        }

        public List<FeeInstallment> getInstallments() {
            return installments;
        }

        public int getSelectedMaxInstallmentIndex() {
            return selectedMaxInstallmentIndex;
        }

        public void setSelectedMaxInstallmentIndex(int selectedMaxInstallmentIndex) {
            this.selectedMaxInstallmentIndex = selectedMaxInstallmentIndex;
        }

        public void setMinInstallmentNo(int minInstallmentNo) {
            this.minInstallmentNo = minInstallmentNo;
        }
    }
}
