/*
 * Lists the fee figures the app can show, each pairing a display title with a string resource used
 * as its icon, and maps id strings onto them.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

import com.renrira.ssms.R;

public enum FeeOption {

    TOTAL_FEE("Total Fee", R.string.ssms_icon_fee_total),
    FEE_PAID("Fee Paid", R.string.ssms_icon_fee_paid),
    FEE_DUE("Fee Due", R.string.ssms_icon_fee_next),
    BALANCE_FEE("Balance Fee", R.string.ssms_icon_fee_balance),
    /**
     * Shares the balance icon with BALANCE_FEE, and DISCOUNT likewise reuses the paid icon, so an
     * icon alone does not identify an option.
     */
    OPENING_BALANCE_FEE("Previous Balance", R.string.ssms_icon_fee_balance),
    TOTAL_STUDENT_FEE("Total Student Fee", R.string.ssms_icon_fee_total),
    DISCOUNT("Concession", R.string.ssms_icon_fee_paid);

    private final String title;
    private final int icon;

    FeeOption(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Maps an id to its option: "next_installment" gives FEE_DUE and "paid_fee" gives FEE_PAID.
     * The emptiness check must come first because a switch on a null string throws. Both empty and
     * unknown ids yield null, so callers must null-check the result.
     */
    public static FeeOption getFeeOption(String id) {
        if (TextUtils.isEmpty(id))
            return null;
        FeeOption feeOption = null;
        switch (id) {
            case "total_fee":
                feeOption = TOTAL_FEE;
                break;
            case "paid_fee":
                feeOption = FEE_PAID;
                break;
            case "next_installment":
                feeOption = FEE_DUE;
                break;
            case "balance_fee":
                feeOption = BALANCE_FEE;
                break;
            case "opening_balance_fee":
                feeOption = OPENING_BALANCE_FEE;
                break;
            case "total_student_fee":
                feeOption = TOTAL_STUDENT_FEE;
                break;
            case "discount":
                feeOption = DISCOUNT;
                break;
        }
        return feeOption;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
