/*
 * Shows one row per AccountGroupInfo.AccountDetail, with the month in the name column and its
 * debit and credit formatted by Util.formatRupee. It reuses TrialBalanceAdapter's layout and view
 * holder. Rows get no click listener, so this list ends the drill-down.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AccountGroupInfo;
import com.renrira.ssms.util.Util;

/**
 * An account's debit and credit month by month.
 */
public class TrialBalanceMonthWiseAdapter extends RecyclerView.Adapter<TrialBalanceAdapter.MyViewHolder> {

    private final Context context;
    private final AccountGroupInfo.AccountDetail[] months;

    public TrialBalanceMonthWiseAdapter(Context context, AccountGroupInfo.AccountDetail[] months, String fromDate, String toDate) {
        this.context = context;
        this.months = months;
    }

    @Override
    public TrialBalanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trial_balance_item, parent, false);
        return new TrialBalanceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrialBalanceAdapter.MyViewHolder holder, int position) {
        // The array is indexed directly, so its order is the display order.
        AccountGroupInfo.AccountDetail month = months[position];
        holder.nameView.setText(month.getMonth());
        holder.debitView.setText(Util.formatRupee(context, month.getDebit()));
        holder.creditView.setText(Util.formatRupee(context, month.getCredit()));
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return months == null ? 0 : months.length;
    }
}
