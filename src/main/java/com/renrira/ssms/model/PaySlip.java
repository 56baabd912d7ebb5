/*
 * Holds one pay slip's date and its earning, deduction and payable totals. Gson fills the totals
 * from the snake_case JSON keys named in @SerializedName.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PaySlip {

    private Date date;
    @SerializedName("total_earning")
    private double totalEarning;
    @SerializedName("total_deduction")
    private double totalDeduction;
    /**
     * Stored as a double, so a missing key leaves it at 0.0. Nothing here checks that it equals
     * totalEarning minus totalDeduction.
     */
    @SerializedName("total_payable")
    private double totalPayable;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getTotalEarning() {
        return totalEarning;
    }

    public void setTotalEarning(double totalEarning) {
        this.totalEarning = totalEarning;
    }

    public double getTotalDeduction() {
        return totalDeduction;
    }

    public void setTotalDeduction(double totalDeduction) {
        this.totalDeduction = totalDeduction;
    }

    public double getTotalPayable() {
        return totalPayable;
    }

    public void setTotalPayable(double totalPayable) {
        this.totalPayable = totalPayable;
    }
}
