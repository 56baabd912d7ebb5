/*
 * Binds an array of AccountGroup rows, each showing its name and its debit and credit formatted by
 * Util.formatRupee. Tapping a row starts TrialBalanceActivity through detailIntent.
 * TrialBalanceGroupDetailAdapter calls the same detailIntent, so both lists open details the same
 * way. MyViewHolder is also shared with that adapter and with TrialBalanceMonthWiseAdapter.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.TrialBalanceActivity;
import com.renrira.ssms.model.AccountGroup;
import com.renrira.ssms.util.Util;

/**
 * The trial balance's account groups with their debit and credit; a group opens its detail (the
 * same screen with the group's pk) for the same range.
 */
public class TrialBalanceAdapter extends RecyclerView.Adapter<TrialBalanceAdapter.MyViewHolder> {

    private final Context context;
    private final AccountGroup[] groups;
    /**
     * The date range is forwarded only as a pair; see detailIntent.
     */
    private final String fromDate, toDate;

    public TrialBalanceAdapter(Context context, AccountGroup[] groups, String fromDate, String toDate) {
        this.context = context;
        this.groups = groups;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trial_balance_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AccountGroup group = groups[position];
        holder.nameView.setText(group.getName());
        holder.debitView.setText(Util.formatRupee(context, group.getDebit()));
        holder.creditView.setText(Util.formatRupee(context, group.getCredit()));
        // The lambda captures this group and range, so the intent is built when the row is tapped,
        // not at bind time.
        holder.itemView.setOnClickListener(v -> context.startActivity(detailIntent(context, group, fromDate, toDate)));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.length;
    }

    /** The trial balance screen for one group (or account), titled with its name. */
    static Intent detailIntent(Context context, AccountGroup group, String fromDate, String toDate) {
        Intent intent = new Intent(context, TrialBalanceActivity.class);
        intent.putExtra("pk", group.getPk());
        intent.putExtra("title", group.getName());
        // A null type falls back to "Account Group", so the detail screen always gets a type; any
        // other type is passed on as it is.
        intent.putExtra("type", group.getType() != null ? group.getType() : "Account Group");
        // If only one date is set, neither is sent, so the detail screen never receives half a
        // range.
        if (fromDate != null && toDate != null) {
            intent.putExtra("from_date", fromDate);
            intent.putExtra("to_date", toDate);
        }
        return intent;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, debitView, creditView;

        MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            debitView = view.findViewById(R.id.debit);
            creditView = view.findViewById(R.id.credit);
        }
    }
}
