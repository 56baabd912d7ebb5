/*
 * Renders day-book transactions in a paged RecyclerView whose footer and load-more handling come
 * from AbstractRecyclerViewFooterAdapter, so this class supplies only the basic item hooks.
 * onCreateBasicItemViewHolder inflates a row holder. onBindBasicItemView fills the row's date and
 * narration, then builds one child view per line item inside the row's LinearLayout. Transactions
 * flagged suspicious show their creation time, and all of their line items are drawn in red.
 */
package com.renrira.ssms.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.DayBookTransaction;
import com.renrira.ssms.model.DayBookTransactionLineItem;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class DayBookListAdapter extends AbstractRecyclerViewFooterAdapter<DayBookTransaction> {

    /**
     * @param context  it is the calling context
     * @param view     it is the recycler view on which we want the adapter to set the layout manager
     * @param list     it is the dataset for the adapter
     * @param listener it is the listener for on load more action
     */
    public DayBookListAdapter(Context context, RecyclerView view, List<DayBookTransaction> list, OnLoadMoreListener listener) {
        super(context, view, list, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.day_book_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // getItem comes from the footer superclass and takes the same position RecyclerView passes
        // for basic items.
        DayBookTransaction transaction = getItem(position);

        myViewHolder.dateView.setText(transaction.getVoucher_date());
        // For a suspicious entry the creation time is appended after two spaces, so narration
        // "Fees" with created_on "X" shows "Fees  Created On:X"; other entries show the narration
        // alone.
        myViewHolder.narrationView.setText(transaction.isSuspicious() ? transaction.getNarration() + "  Created On:" + transaction.getCreated_on() : transaction.getNarration());

        // Holders are recycled, so the line-item children left by the previously bound transaction
        // must be cleared first, or each rebind would stack stale rows under the new ones.
        myViewHolder.lineItemsView.removeAllViews();
        for (DayBookTransactionLineItem lineItem : transaction.getVli()) {

            // Inflated against the container so it gets that container's layout params, but not
            // attached yet; addView at the end of the loop attaches it once its fields are set.
            @SuppressLint("InflateParams")
            View lineItemsView = LayoutInflater.from(context).inflate(R.layout.day_book_line_item, myViewHolder.lineItemsView, false);

            final TextView accountView = lineItemsView.findViewById(R.id.account);
            final TextView debitView = lineItemsView.findViewById(R.id.debit);
            final TextView creditView = lineItemsView.findViewById(R.id.credit);

            accountView.setText(lineItem.getAccount_name());

            // Only non-empty amounts go through Util.formatRupee; null or empty gives blank text,
            // so a line item with only a debit shows nothing under credit.
            if (lineItem.getDebit() != null && lineItem.getDebit().length() > 0)
                debitView.setText(Util.formatRupee(context, lineItem.getDebit()));
            else
                debitView.setText("");

            if (lineItem.getCredit() != null && lineItem.getCredit().length() > 0)
                creditView.setText(Util.formatRupee(context, lineItem.getCredit()));
            else
                creditView.setText("");

            // The colour scheme is chosen per transaction, so every line item of one transaction
            // matches: red throughout when suspicious, otherwise a grey account, blue debit and
            // green credit.
            if (transaction.isSuspicious()) {
                accountView.setTextColor(Util.getColor(context, R.color.material_red_700));
                debitView.setTextColor(Util.getColor(context, R.color.material_red_700));
                creditView.setTextColor(Util.getColor(context, R.color.material_red_700));
            } else {
                accountView.setTextColor(Util.getColor(context, R.color.material_grey_900));
                debitView.setTextColor(Util.getColor(context, R.color.material_blue_700));
                creditView.setTextColor(Util.getColor(context, R.color.material_green_700));
            }

            myViewHolder.lineItemsView.addView(lineItemsView);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView, narrationView;
        private final LinearLayout lineItemsView;

        public MyViewHolder(View view) {
            super(view);

            dateView = view.findViewById(R.id.date);
            narrationView = view.findViewById(R.id.narration);
            lineItemsView = view.findViewById(R.id.line_items);
        }
    }
}
