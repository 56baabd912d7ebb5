/*
 * Binds fee ledger transactions to rows of a sticky-header list, where each row is either a footer
 * with credit, debit and closing-balance totals or a collapsible transaction entry. getView
 * inflates a row only when no recycled view is given and keeps its child views in a ViewHolder
 * stored as the view's tag. It then uses item.isFooter() to choose which of the header, detail and
 * footer sections to show. The expanded flag lives on each LedgerFeeTransaction rather than on the
 * view, so a recycled row gets back the right detail visibility and arrow icon. Sticky headers
 * group rows by session through getHeaderId, and each header shows the session and opening balance
 * of the item at the position it is asked for.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.LedgerFeeTransaction;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentLedgerFeeTransactionAdapter extends ArrayAdapter<LedgerFeeTransaction> implements StickyListHeadersAdapter {

    /**
     * Passed to Util.formatRupee for every amount, and used to get the inflater and header
     * layouts.
     */
    private final Context mContext;
    /**
     * Fetched once in the constructor and reused for every row inflated in getView.
     */
    private LayoutInflater mInflater;


    public StudentLedgerFeeTransactionAdapter(Context context, List<LedgerFeeTransaction> objects) {
        super(context, R.layout.student_fee_ledger_item_layout, objects);
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public long getItemId(int position) {

        // The transaction's pk is the row id; hasStableIds below reports these ids as stable, so a
        // pk is expected to stay tied to its item.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final LedgerFeeTransaction item = getItem(position);
        // The child views are looked up only for a freshly inflated row; later rebinds of the same
        // view read them back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_fee_ledger_item_layout, parent, false);
            holder = new ViewHolder();
            holder.receiptNoView = convertView.findViewById(R.id.receipt_no);
            holder.classNameView = convertView.findViewById(R.id.class_name);
            holder.fatherNameView = convertView.findViewById(R.id.father_name);
            holder.mobileView = convertView.findViewById(R.id.mobile);
            holder.receiptNoView = convertView.findViewById(R.id.receipt_no);
            holder.receiptNoLabelView = convertView.findViewById(R.id.receipt_no_label);
            holder.discountView = convertView.findViewById(R.id.discount);
            holder.discountLabelView = convertView.findViewById(R.id.discount_label);
            holder.paidAmountLabelView = convertView.findViewById(R.id.paid_amount_label);
            holder.paidAmountView = convertView.findViewById(R.id.paid_amount);


            holder.nameView = convertView.findViewById(R.id.name);
            holder.creditView = convertView.findViewById(R.id.credit);
            holder.debitView = convertView.findViewById(R.id.debit);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.balanceView = convertView.findViewById(R.id.balance);

            holder.dropDownIconView = convertView.findViewById(R.id.drop_down_icon);

            holder.debitTotalView = convertView.findViewById(R.id.debit_total);
            holder.creditTotalView = convertView.findViewById(R.id.credit_total);
            holder.closingBalanceView = convertView.findViewById(R.id.closing_balance);

            holder.headerView = convertView.findViewById(R.id.header);
            holder.transactionDetailView = convertView.findViewById(R.id.transaction_detail_view);
            holder.footerView = convertView.findViewById(R.id.footer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Footer rows show only the totals section; the header and detail sections are hidden
        // because this view may earlier have shown a transaction.
        if(item.isFooter()){
            holder.creditTotalView.setText(Util.formatRupee(mContext,item.getCredit_total()));
            holder.debitTotalView.setText(Util.formatRupee(mContext,item.getDebit_total()));
            holder.closingBalanceView.setText(Util.formatRupee(mContext,item.getClosing_balance()));

            holder.transactionDetailView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);
        }else {
            // holder is assigned in both branches above, so it is not effectively final and the
            // lambda cannot capture it directly; this copy can be captured.
            final ViewHolder holder1 = holder;
            holder.headerView.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always refers to the current item. It
            // flips the views first and then toggles the item's flag, which keeps the flag as the
            // single record of the row's state across recycling.
            holder.headerView.setOnClickListener(view -> {
                if (item.isExpanded()) {
                    holder1.transactionDetailView.setVisibility(View.GONE);
                    holder1.dropDownIconView.setText(R.string.ssms_icon_down_open);
                } else {
                    holder1.transactionDetailView.setVisibility(View.VISIBLE);
                    holder1.dropDownIconView.setText(R.string.ssms_icon_up_open);
                }
                item.setExpanded(!item.isExpanded());
            });

            // A recycled view may still show another row's expanded state, so visibility and icon
            // are set again from this item's flag on every bind.
            if (item.isExpanded()) {
                holder.transactionDetailView.setVisibility(View.VISIBLE);
                holder.dropDownIconView.setText(R.string.ssms_icon_up_open);
            } else{
                holder.transactionDetailView.setVisibility(View.GONE);
                holder.dropDownIconView.setText(R.string.ssms_icon_down_open);
            }

            // Cleared here because the recycled view may have been a footer row.
            holder.footerView.setVisibility(View.GONE);

            holder.creditView.setText(Util.formatRupee(mContext,item.getCredit()));
            holder.debitView.setText(Util.formatRupee(mContext,item.getDebit()));
            // voucher_date is parsed by Util.convertToDate and printed as day, short month name
            // and four-digit year, separated by hyphens.
            holder.dateView.setText(Util.formatDate(Util.convertToDate(item.getVoucher_date()), "dd-MMM-yyyy"));
            holder.nameView.setText(item.getName());
            holder.balanceView.setText(Util.formatRupee(mContext,item.getBalance()));

            holder.classNameView.setText(item.getClass_name());
            holder.fatherNameView.setText(item.getFather_name());
            holder.mobileView.setText(item.getMobile());

            // A null or empty receipt number hides both the value and its label. The stale text is
            // left in place but is not visible. Discount and paid amount below follow the same
            // rule.
            if (item.getReceipt_no() != null && item.getReceipt_no().length() > 0) {
                holder.receiptNoView.setText(item.getReceipt_no());
                holder.receiptNoView.setVisibility(View.VISIBLE);
                holder.receiptNoLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.receiptNoView.setVisibility(View.GONE);
                holder.receiptNoLabelView.setVisibility(View.GONE);
            }

            if (item.getDiscount() != null && item.getDiscount().length() > 0) {
                holder.discountView.setText(Util.formatRupee(mContext,item.getDiscount()));
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.discountView.setVisibility(View.GONE);
                holder.discountLabelView.setVisibility(View.GONE);
            }

            if (item.getPaid_amount() != null && item.getPaid_amount().length() > 0) {
                holder.paidAmountView.setText(Util.formatRupee(mContext,item.getPaid_amount()));
                holder.paidAmountView.setVisibility(View.VISIBLE);
                holder.paidAmountLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.paidAmountView.setVisibility(View.GONE);
                holder.paidAmountLabelView.setVisibility(View.GONE);
            }
        }



        // Records the bound position on the name view's tag on every bind, for footer and
        // transaction rows alike.
        holder.nameView.setTag(position);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Header rows use their own layout and holder, reused through the tag in the same way
            // as the item rows.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_ledger_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.session = convertView.findViewById(R.id.session);
            holder.openingBalance = convertView.findViewById(R.id.opening_balance_value);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        LedgerFeeTransaction item = getItem(position);
        holder.session.setTag(position);
        holder.session.setText(item.getSession());
        holder.openingBalance.setText(Util.formatRupee(mContext, item.getOpening_balance_value()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose session strings are equal get the same id, so the list puts them under one
        // header.
        return getItem(position).getSession().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches every child view of one row, both the footer totals and the transaction fields,
     * because a single layout holds all three sections.
     */
    private static class ViewHolder {
        TextView classNameView;
        TextView fatherNameView;
        TextView mobileView;
        TextView receiptNoView;
        TextView receiptNoLabelView;
        TextView discountView;
        TextView discountLabelView;
        TextView paidAmountView;
        TextView paidAmountLabelView;
        TextView nameView;
        TextView creditView;
        TextView debitView;
        TextView balanceView;
        TextView dateView;
        TextView dropDownIconView;

        TextView debitTotalView;
        TextView creditTotalView;
        TextView closingBalanceView;

        /**
         * Section containers whose visibility is switched according to the row kind and the
         * expanded flag.
         */
        View headerView;
        View transactionDetailView;
        View footerView;


    }
    private static class HeaderViewHolder {
        TextView session;
        TextView openingBalance;
    }
}
