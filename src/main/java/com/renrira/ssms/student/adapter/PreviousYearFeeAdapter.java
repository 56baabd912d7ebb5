/*
 * Backs a list view with fee still due from earlier sessions, each row showing the session and the
 * amount in rupees.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * The fee still due from earlier sessions, one row a session.
 */
public class PreviousYearFeeAdapter extends BaseAdapter {

    /**
     * This stays null until setPreviousFees is called, and the count is 0 until then.
     */
    private List<PreviousFee> previousFees;
    private Context context;

    public PreviousYearFeeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is stored, so the caller must notify the list to refresh it.
     */
    public void setPreviousFees(List<PreviousFee> previousFees) {
        this.previousFees = previousFees;
    }

    @Override
    public int getCount() {
        return previousFees == null ? 0 : previousFees.size();
    }

    @Override
    public PreviousFee getItem(int i) {
        return previousFees.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A new row is inflated on every call, from the layout shared with CampusFeeAdapter.
        view = LayoutInflater.from(context).inflate(R.layout.previous_fee_item, parent, false);
        TextView name = view.findViewById(R.id.name);
        TextView amount = view.findViewById(R.id.amount);
        PreviousFee fee = previousFees.get(i);
        // The session label fills the name field.
        name.setText(fee.getSession());
        // The amount is formatted twice: Util.formatNumber turns it into text, and
        // Util.formatRupee adds the currency.
        amount.setText(Util.formatRupee(context, Util.formatNumber(fee.getAmount())));
        return view;
    }
}
