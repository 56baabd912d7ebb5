/*
 * Lists expense entries under sticky headers, grouping them by account or by date according to
 * groupBy. getHeaderId hashes the chosen group string, and StickyListHeaders puts adjacent rows
 * with equal ids under one header. The header shows the group label, its value and a total looked
 * up in the aggregates JSON by that value. setGroupBy and setAggregates only change fields read at
 * bind time, so they take effect when rows and headers are next rebound.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ExpenseDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExpensesListAdapter extends ArrayAdapter<ExpenseDetail> implements StickyListHeadersAdapter {

    private final Context mContext;
    /**
     * Only "Account" (compared ignoring case) groups by account; any other value, including null,
     * groups by date.
     */
    private String groupBy;
    private LayoutInflater mInflater;
    /**
     * This JSON object maps a group value (an account name or a date string) to its total. When it
     * is null, header totals are not written.
     */
    private JsonObject aggregates;

    public ExpensesListAdapter(Context context, List<ExpenseDetail> expenses, String groupBy) {
        super(context, R.layout.expense_item, expenses);
        mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }


    /**
     * A row's id is its pk, which is what lets hasStableIds return true.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseDetail expense = getItem(position);

        View view;
        ViewHolder holder;

        // A reused row already carries its ViewHolder as a tag, set when the row was first
        // inflated in the else branch.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            view = mInflater.inflate(R.layout.expense_item, parent, false);
            holder = new ViewHolder();
            holder.accountView = (TextView) view.findViewById(R.id.account);
            holder.narrationView = (TextView) view.findViewById(R.id.narration);
            holder.effectedAccountsView = (TextView) view.findViewById(R.id.effected_accounts);
            holder.amountView = (TextView) view.findViewById(R.id.amount);
            view.setTag(holder);
        }

        holder.accountView.setText(expense.getAccount());
        holder.effectedAccountsView.setText(expense.getEffected_accounts());
        holder.narrationView.setText(expense.getNarration());

        holder.amountView.setText(Util.formatRupee(mContext, expense.getAmount()));

        return view;
    }


    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expense_item_header, parent, false);
            holder.groupLabelView = (TextView) convertView.findViewById(R.id.group_label);
            holder.groupValueView = (TextView) convertView.findViewById(R.id.group);
            holder.aggregateView = (TextView) convertView.findViewById(R.id.aggregate);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        String groupValue;

        ExpenseDetail expense = getItem(position);
        holder.groupValueView.setTag(Integer.valueOf(position));
        // The label, the value shown and the aggregate key all come from the same field, so they
        // always agree with getHeaderId's grouping.
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(expense.getAccount());
            groupValue = expense.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(expense.getDate());
            groupValue = expense.getDate();
        }

        if (aggregates != null) {

            // A group with no entry in aggregates shows a formatted zero; for example, an account
            // missing from the JSON displays 0 rather than a blank.
            if (aggregates.has(groupValue)) {
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(groupValue).getAsString()));
            } else {
                holder.aggregateView.setText(Util.formatRupee(mContext, Integer.valueOf(0)));
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String id;
        if ("Account".equalsIgnoreCase(groupBy)) {
            id = getItem(position).getAccount();
        } else {
            id = getItem(position).getDate();
        }
        // The header id is the hash of the group string, so the list needs to be ordered by that
        // same field or one group's rows will split under several headers. A null account or date
        // throws here.
        return id.hashCode();
    }

    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView narrationView;
        TextView amountView;
        TextView effectedAccountsView;
    }
}
