package com.renrira.ssms.student.model;

import java.util.List;

public class StudentCampusFeeDetail {

    private List<String> message;
    private List<Fee> fees;
    private double total_pending_amount;
    private double advanceAmount;
    private double pay_fee_later_amount;

    public List<String> getMessage() {
        return message;
    }

    public List<Fee> getFees() {
        return fees;
    }

    public double getTotal_pending_amount() {
        return total_pending_amount;
    }

    public void setTotal_pending_amount(double total_pending_amount) {
        this.total_pending_amount = total_pending_amount;
    }

    public double getAdvanceAmount() {
        return advanceAmount;
    }

    public double getPay_fee_later_amount() {
        return pay_fee_later_amount;
    }

    public static class Fee {

        private String name;
        private double amount;

        public String getName() {
            return name;
        }

        public double getAmount() {
            return amount;
        }
    }
}
