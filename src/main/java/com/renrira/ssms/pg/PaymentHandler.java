package com.renrira.ssms.pg;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;

/**
 * One payment gateway as the fee payment screens use it: the screen hands it itself, the fee type
 * (or campus) and then asks it to start a payment. The gateway's answer comes back to the screen
 * (as an activity result or through the gateway's listener), which reads it with
 * getFormattedData and has the server verify the transaction; nothing here reports a payment as
 * made.
 */
public abstract class PaymentHandler {

    private BaseActivity activity;
    private String feeType;
    private boolean campus;

    /**
     * Registers the transaction with the server and opens the gateway's payment screen.
     *
     * @param id         the installment number that the payment covers, -1 when none
     * @param feeTitle   the installment's due date, sent with the transaction
     * @param feeRemarks the transaction's detail (the head-wise amounts), or null
     */
    public abstract void makePayment(double amount, Integer id, String feeTitle, String feeRemarks);

    /** The gateway's result (an activity result's data) as JSON, with the transaction id under "txnid". */
    public abstract JsonObject getFormattedData(Intent data);

    public abstract String getGatewayID();

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public boolean isCampus() {
        return campus;
    }

    public void setCampus(boolean campus) {
        this.campus = campus;
    }
}
