/*
 * Shows account ledger transactions in a RecyclerView. It passes the list, the RecyclerView and
 * the load-more listener to its footer-adapter base and overrides the base's hooks for creating
 * and binding basic item rows. Each row shows the date, affected accounts, narration, a colored
 * amount and the balance.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.AccountTransaction;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class AccountLedgerDetailListAdapter extends AbstractRecyclerViewFooterAdapter<AccountTransaction> {

    public AccountLedgerDetailListAdapter(Context context, RecyclerView recyclerView, List<AccountTransaction> dataList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataList, onLoadMoreListener);
    }
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_bank_book_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rv, int position) {

        // The base passes a plain ViewHolder, so it is cast back to the holder created in
        // onCreateBasicItemViewHolder.
        final MyViewHolder holder = (MyViewHolder)rv;
        AccountTransaction at = getItem(position);
        Log.e("item.getAmount()",at.getAmount()+"   "+at.getType());
        // The sign picks the color. A negative amount is shown as its absolute value in dark
        // green, and zero or positive as is in dark red; for example, -1500 is shown as 1500 in
        // green.
        if(at.getAmount() < 0){
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(at.getAmount()*-1)));
            holder.amountView.setTextColor(Util.getColor(context, R.color.material_green_900));
        } else {
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(at.getAmount())));
            holder.amountView.setTextColor(Util.getColor(context,R.color.material_red_900));
        }

        // The stored voucher date is first parsed into a Date, then rendered again with a short
        // month name.
        holder.dateView.setText(Util.formatDate(Util.convertToDate(at.getVoucher_date()), "dd-MMM-yyyy"));
        holder.effectedAccountsView.setText(at.getEffected_accounts());
        holder.narrationView.setText(at.getNarration());
        // The balance skips the sign handling used for the amount and is shown after "BAL: ".
        holder.balanceView.setText(String.format("BAL: %s", Util.formatRupee(context, at.getBalance())));

    }

    /**
     * Looks up the five text views once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView effectedAccountsView;
        private final TextView narrationView;
        private final TextView amountView;
        private final TextView balanceView;

        public MyViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.date);
            effectedAccountsView = (TextView) itemView.findViewById(R.id.effected_accounts);
            narrationView = (TextView) itemView.findViewById(R.id.narration);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            balanceView = (TextView) itemView.findViewById(R.id.balance);
        }
    }
}
