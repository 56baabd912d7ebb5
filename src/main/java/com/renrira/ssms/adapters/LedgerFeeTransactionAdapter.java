/*
 * Binds fee ledger rows to a sticky-header list. Ordinary rows show one transaction with a detail
 * section that can be opened and closed. Footer rows show the credit total, debit total and
 * closing balance. Rows are grouped by session: getHeaderId hashes the session string, and
 * getHeaderView shows that session with its opening balance. The open or closed flag is stored on
 * each LedgerFeeTransaction, so the header click handler and the next bind in getView read the
 * same state. Row IDs are the transactions' pk values, which hasStableIds declares stable.
 */
package com.renrira.ssms.adapters;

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

public class LedgerFeeTransactionAdapter extends ArrayAdapter<LedgerFeeTransaction> implements StickyListHeadersAdapter {

    /**
     * Kept so amounts can be formatted through Util.formatRupee, which takes a Context.
     */
    private final Context mContext;
    private LayoutInflater mInflater;

    public LedgerFeeTransactionAdapter(Context context, List<LedgerFeeTransaction> feeTransactions) {
        super(context, R.layout.fee_ledger_item_layout, feeTransactions);
        this.mContext = context;
        // The inflater is fetched once from the system service and reused for every row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The pk becomes the row ID. The assert only runs when assertions are enabled; otherwise a
        // null item fails with a NullPointerException on getPk.
        LedgerFeeTransaction item = getItem(position);
        assert item != null;
        return item.getPk();
    }

    /**
     * To keep View Holder remember the states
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
        TextView dateView;
        TextView balanceView;
        TextView dropDownIconView;
        TextView debitTotalView;
        TextView creditTotalView;
        TextView closingBalanceView;

        View headerView;
        View transactionDetailView;
        View footerView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final LedgerFeeTransaction item = getItem(position);
        // A fresh row is inflated on every call and the passed-in view is never reused. Each
        // visibility change below therefore starts from the layout's defaults, not from the state
        // of another item's row.
        view = mInflater.inflate(R.layout.fee_ledger_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder();

        holder.receiptNoView = (TextView) view.findViewById(R.id.receipt_no);
        holder.classNameView = (TextView) view.findViewById(R.id.class_name);
        holder.fatherNameView = (TextView) view.findViewById(R.id.father_name);
        holder.mobileView = (TextView) view.findViewById(R.id.mobile);
        holder.receiptNoView = (TextView) view.findViewById(R.id.receipt_no);
        holder.receiptNoLabelView = (TextView) view.findViewById(R.id.receipt_no_label);
        holder.discountView = (TextView) view.findViewById(R.id.discount);
        holder.discountLabelView = (TextView) view.findViewById(R.id.discount_label);
        holder.paidAmountLabelView = (TextView) view.findViewById(R.id.paid_amount_label);
        holder.paidAmountView = (TextView) view.findViewById(R.id.paid_amount);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.creditView = (TextView) view.findViewById(R.id.credit);
        holder.debitView = (TextView) view.findViewById(R.id.debit);
        holder.dateView = (TextView) view.findViewById(R.id.date);
        holder.balanceView = (TextView) view.findViewById(R.id.balance);
        holder.dropDownIconView = (TextView) view.findViewById(R.id.drop_down_icon);
        holder.debitTotalView = (TextView) view.findViewById(R.id.debit_total);
        holder.creditTotalView = (TextView) view.findViewById(R.id.credit_total);
        holder.closingBalanceView = (TextView) view.findViewById(R.id.closing_balance);

        holder.headerView = view.findViewById(R.id.header);
        holder.transactionDetailView = view.findViewById(R.id.transaction_detail_view);
        holder.footerView = view.findViewById(R.id.footer);

        view.setTag(holder);

        // A footer row shows only the totals block, and both the header and the detail sections
        // are hidden.
        if (item.isFooter()) {
            //Footer setters
            holder.creditTotalView.setText(Util.formatRupee(mContext, item.getCredit_total()));
            holder.debitTotalView.setText(Util.formatRupee(mContext, item.getDebit_total()));
            holder.closingBalanceView.setText(Util.formatRupee(mContext, item.getClosing_balance()));

            // Hiding both other sections here lets one layout serve footer and transaction rows
            // alike.
            holder.transactionDetailView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.VISIBLE);

        } else {
            //Header Setters
            holder.headerView.setOnClickListener(v -> {

                // The handler flips the detail section based on the item's current flag and then
                // stores the inverse. For example, a closed row shows its details with the up
                // icon, and isExpanded becomes true.
                if (item.isExpanded()) {
                    holder.transactionDetailView.setVisibility(View.GONE);
                    holder.dropDownIconView.setText(R.string.ssms_icon_down_open);
                } else {
                    holder.transactionDetailView.setVisibility(View.VISIBLE);
                    holder.dropDownIconView.setText(R.string.ssms_icon_up_open);
                }
                item.setExpanded(!item.isExpanded());
            });

            // The open or closed state is restored from the model on each bind, so a row keeps it
            // after being rebuilt by scrolling.
            if (item.isExpanded()) {
                holder.transactionDetailView.setVisibility(View.VISIBLE);
                holder.dropDownIconView.setText(R.string.ssms_icon_up_open);
            } else {
                holder.transactionDetailView.setVisibility(View.GONE);
                holder.dropDownIconView.setText(R.string.ssms_icon_down_open);
            }
            // A transaction row never shows the footer totals.
            holder.footerView.setVisibility(View.GONE);

            //Item Setters
            holder.creditView.setText(Util.formatRupee(mContext, item.getCredit()));
            holder.debitView.setText(Util.formatRupee(mContext, item.getDebit()));
            // The voucher date is converted to a Date, then formatted as a two-digit day, a short
            // month name and a four-digit year, joined by dashes.
            holder.dateView.setText(Util.formatDate(Util.convertToDate(item.getVoucher_date()), "dd-MMM-yyyy"));
            holder.nameView.setText(item.getName());
            holder.balanceView.setText(Util.formatRupee(mContext, item.getBalance()));

            //Details Setters
            holder.classNameView.setText(item.getClass_name());
            holder.fatherNameView.setText(item.getFather_name());
            holder.mobileView.setText(item.getMobile());


            /*
            * Hide the view and its label if the value is not available
            * */
            if (item.getReceipt_no() != null && item.getReceipt_no().length() > 0) {
                holder.receiptNoView.setText(item.getReceipt_no());
            } else {
                holder.receiptNoView.setVisibility(View.GONE);
                holder.receiptNoLabelView.setVisibility(View.GONE);
            }

            // Each optional field is shown only when its string is non-null and non-empty;
            // otherwise the value and its label are both hidden. Because the row is freshly
            // inflated, they never need resetting to VISIBLE.
            if (item.getDiscount() != null && item.getDiscount().length() > 0) {
                holder.discountView.setText(Util.formatRupee(mContext, item.getDiscount()));
            } else {
                holder.discountView.setVisibility(View.GONE);
                holder.discountLabelView.setVisibility(View.GONE);
            }
            if (item.getPaid_amount() != null && item.getPaid_amount().length() > 0) {
                holder.paidAmountView.setText(Util.formatRupee(mContext, item.getPaid_amount()));
            } else {
                holder.paidAmountView.setVisibility(View.GONE);
                holder.paidAmountLabelView.setVisibility(View.GONE);
            }
        }

        // The name view is tagged with the row's position.
        holder.nameView.setTag(position);
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders puts consecutive rows with equal header IDs under one header, so
        // neighbouring rows with the same session string share a header. A null session throws on
        // hashCode.
        LedgerFeeTransaction item = getItem(position);
        assert item != null;
        return item.getSession().hashCode();
    }

    private static class HeaderViewHolder {
        TextView session;
        TextView openingBalance;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        HeaderViewHolder holder;

        // Unlike rows, header views are recycled: a header is inflated only when none is passed
        // in, and its holder is cached in the view's tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.fee_ledger_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.session = (TextView) view.findViewById(R.id.session);
            holder.openingBalance = (TextView) view.findViewById(R.id.opening_balance_value);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // Each bind rewrites the session and opening balance from the item at this position, which
        // has the same session as the other rows in its group.
        LedgerFeeTransaction item = getItem(position);
        holder.session.setTag(position);
        holder.session.setText(item.getSession());
        holder.openingBalance.setText(Util.formatRupee(mContext, item.getOpening_balance_value()));
        return view;
    }

    /**
     * IDs are declared stable because getItemId returns each item's pk rather than its position.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
