/*
 * Backs a list view with the campus fees set through setFees, showing each fee's name and
 * formatted amount in one row.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.StudentCampusFeeDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * The campus fees that the student owes, one row a fee.
 */
public class CampusFeeAdapter extends BaseAdapter {

    /**
     * This stays null until setFees is called, and getCount then reports 0 rows.
     */
    private List<StudentCampusFeeDetail.Fee> fees;
    private Context context;

    public CampusFeeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is stored. A list already on screen refreshes only after the caller calls
     * notifyDataSetChanged.
     */
    public void setFees(List<StudentCampusFeeDetail.Fee> fees) {
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return fees == null ? 0 : fees.size();
    }

    @Override
    public StudentCampusFeeDetail.Fee getItem(int i) {
        return fees.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A new row is inflated on every call, from the same previous_fee_item layout that
        // PreviousYearFeeAdapter uses.
        view = LayoutInflater.from(context).inflate(R.layout.previous_fee_item, parent, false);
        TextView name = view.findViewById(R.id.name);
        TextView amount = view.findViewById(R.id.amount);
        StudentCampusFeeDetail.Fee fee = fees.get(i);
        name.setText(fee.getName());
        // The amount goes through Util.formatCurrency, not the formatRupee path used for earlier
        // sessions.
        amount.setText(Util.formatCurrency(fee.getAmount()));
        return view;
    }
}
