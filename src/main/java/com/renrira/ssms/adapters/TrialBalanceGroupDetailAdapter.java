/*
 * Pages through a group's sub-groups and accounts on the footer adapter base class, reusing
 * TrialBalanceAdapter's row layout, view holder and detailIntent. Because that same detailIntent
 * builds the tap target, a row here opens TrialBalanceActivity with its own pk, name and type. It
 * also passes the from and to dates kept from the constructor.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AccountGroup;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * A group's sub-groups and accounts, page by page; each opens its own detail (a group's detail,
 * or an account's month-wise balance) for the same range.
 */
public class TrialBalanceGroupDetailAdapter extends AbstractRecyclerViewFooterAdapter<AccountGroup> {

    private final String fromDate, toDate;

    public TrialBalanceGroupDetailAdapter(Context context, RecyclerView recyclerView, List<AccountGroup> dataSet,
                                          OnLoadMoreListener onLoadMoreListener, String fromDate, String toDate) {
        super(context, recyclerView, dataSet, onLoadMoreListener);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trial_balance_item, parent, false);
        // Reusing TrialBalanceAdapter.MyViewHolder keeps these rows identical to the top-level
        // list, and the cast in onBindBasicItemView depends on it.
        return new TrialBalanceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        TrialBalanceAdapter.MyViewHolder holder = (TrialBalanceAdapter.MyViewHolder) viewHolder;
        AccountGroup group = getItem(position);
        holder.nameView.setText(group.getName());
        holder.debitView.setText(Util.formatRupee(context, group.getDebit()));
        holder.creditView.setText(Util.formatRupee(context, group.getCredit()));
        // Set on every bind, so a recycled row opens the group it now shows.
        holder.itemView.setOnClickListener(v -> context.startActivity(TrialBalanceAdapter.detailIntent(context, group, fromDate, toDate)));
    }
}
