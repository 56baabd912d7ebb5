/*
 * Holds one ledger's number, closing balance and array of LedgerFeeTransaction entries, and lets
 * Android pass the whole set between components as a Parcel. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order: two strings, then the array. The
 * nested array is flattened and rebuilt through LedgerFeeTransaction's own CREATOR.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LedgerFee implements Parcelable {

    private String ledger_no;
    private String closing_balance;
    /**
     * Kept as an array so it can go through writeTypedArray and createTypedArray; a null array is
     * written as a marker and read back as null, not as an empty array.
     */
    private LedgerFeeTransaction[] transaction;

    public LedgerFee() {
    }

    protected LedgerFee(Parcel in) {
        ledger_no = in.readString();
        closing_balance = in.readString();
        transaction = in.createTypedArray(LedgerFeeTransaction.CREATOR);
    }

    public static final Creator<LedgerFee> CREATOR = new Creator<LedgerFee>() {
        @Override
        public LedgerFee createFromParcel(Parcel in) {
            return new LedgerFee(in);
        }

        @Override
        public LedgerFee[] newArray(int size) {
            return new LedgerFee[size];
        }
    };

    public String getLedger_no() {
        return ledger_no;
    }

    public void setLedger_no(String ledger_no) {
        this.ledger_no = ledger_no;
    }

    public String getClosing_balance() {
        return closing_balance;
    }

    public void setClosing_balance(String closing_balance) {
        this.closing_balance = closing_balance;
    }

    public LedgerFeeTransaction[] getTransaction() {
        return transaction;
    }

    public void setTransaction(LedgerFeeTransaction[] transaction) {
        this.transaction = transaction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ledger_no);
        dest.writeString(closing_balance);
        dest.writeTypedArray(transaction, flags);
    }
}
