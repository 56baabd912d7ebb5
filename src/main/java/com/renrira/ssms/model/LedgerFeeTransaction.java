/*
 * Describes one entry of a fee ledger: a pk, session, voucher date, personal details (name, class
 * name, father's name, mobile), receipt number, and credit, debit, balance, discount and paid
 * amounts. A footer flag and total fields (credit_total, debit_total, closing_balance) sit
 * alongside the per-entry fields in the same type. Entries are written to and read from an Android
 * Parcel, either inside LedgerFee or on their own. Every amount is kept as text, so no arithmetic
 * happens here and callers must parse values before computing with them.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LedgerFeeTransaction implements Parcelable {

    private long pk;
    private String session;
    private String opening_balance_value;
    private String voucher_date;
    private String name;
    private String class_name;
    private String father_name;
    private String mobile;
    private String receipt_no;
    private String credit;
    private String debit;
    private String balance;
    private String discount;
    private String paid_amount;
    /**
     * Primitive flag, so it is false unless set. It is carried through the Parcel as a single
     * byte.
     */
    private boolean footer;
    private String credit_total;
    private String debit_total;
    private String closing_balance;
    /**
     * Part of the parceled state, so an entry's expanded flag survives when the object is rebuilt
     * from a Parcel. Like footer, it defaults to false.
     */
    private boolean expanded;

    public LedgerFeeTransaction() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: one long, thirteen strings, a
     * byte, three strings and a final byte. Reordering or adding a field on only one side shifts
     * every later read and scrambles the values. For example, dropping the read of session would
     * put opening_balance_value's text into session.
     */
    protected LedgerFeeTransaction(Parcel in) {
        pk = in.readLong();
        session = in.readString();
        opening_balance_value = in.readString();
        voucher_date = in.readString();
        name = in.readString();
        class_name = in.readString();
        father_name = in.readString();
        mobile = in.readString();
        receipt_no = in.readString();
        credit = in.readString();
        debit = in.readString();
        balance = in.readString();
        discount = in.readString();
        paid_amount = in.readString();
        // Any non-zero byte becomes true. writeToParcel only ever writes 1 or 0.
        footer = in.readByte() != 0;
        credit_total = in.readString();
        debit_total = in.readString();
        closing_balance = in.readString();
        expanded = in.readByte() != 0;
    }

    /**
     * Parcel.createTypedArray in LedgerFee uses this creator to rebuild each transaction. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<LedgerFeeTransaction> CREATOR = new Creator<LedgerFeeTransaction>() {
        @Override
        public LedgerFeeTransaction createFromParcel(Parcel in) {
            return new LedgerFeeTransaction(in);
        }

        @Override
        public LedgerFeeTransaction[] newArray(int size) {
            return new LedgerFeeTransaction[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOpening_balance_value() {
        return opening_balance_value;
    }

    public void setOpening_balance_value(String opening_balance_value) {
        this.opening_balance_value = opening_balance_value;
    }

    public String getVoucher_date() {
        return voucher_date;
    }

    public void setVoucher_date(String voucher_date) {
        this.voucher_date = voucher_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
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

    public String getClosing_balance() {
        return closing_balance;
    }

    public void setClosing_balance(String closing_balance) {
        this.closing_balance = closing_balance;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Zero declares that none of the written fields carry special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(session);
        dest.writeString(opening_balance_value);
        dest.writeString(voucher_date);
        dest.writeString(name);
        dest.writeString(class_name);
        dest.writeString(father_name);
        dest.writeString(mobile);
        dest.writeString(receipt_no);
        dest.writeString(credit);
        dest.writeString(debit);
        dest.writeString(balance);
        dest.writeString(discount);
        dest.writeString(paid_amount);
        // Booleans are packed as 1 for true and 0 for false. For footer=true and expanded=false,
        // this line writes 1 and the last line writes 0.
        dest.writeByte((byte) (footer ? 1 : 0));
        dest.writeString(credit_total);
        dest.writeString(debit_total);
        dest.writeString(closing_balance);
        dest.writeByte((byte) (expanded ? 1 : 0));
    }
}
