/*
 * Binds income entries to rows of a sticky-header list and groups them either by account or by
 * date. getHeaderId and getHeaderView both read the groupBy field, so rows that share a group
 * value get one header. That header shows the group's total, looked up by the same value in the
 * aggregates JSON object. groupBy and aggregates can be replaced through their setters after
 * construction and are read again the next time the list binds headers. Item ids come from each
 * entry's primary key and are reported as stable.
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
import com.renrira.ssms.model.IncomeDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class IncomeListAdapter extends ArrayAdapter<IncomeDetail> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    private String groupBy;
    /**
     * Group totals keyed by the same account name or date string the header shows; null until
     * setAggregates is called.
     */
    private JsonObject aggregates;

    public IncomeListAdapter(Context context, List<IncomeDetail> incomeDetailList, String groupBy) {
        // The list is handed to ArrayAdapter, so getItem and getCount read it directly.
        super(context, R.layout.income_item, incomeDetailList);
        mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The entry's primary key is the id; because hasStableIds returns true, each id must stay
        // with the same entry when the data changes.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IncomeDetail item = getItem(position);

        // First use inflates the row and caches its four TextViews in a ViewHolder on the view's
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.income_item, parent, false);
            holder = new ViewHolder();
            holder.accountView = (TextView) convertView.findViewById(R.id.account);
            holder.narrationView = (TextView) convertView.findViewById(R.id.narration);
            holder.effectedAccountsView = (TextView) convertView.findViewById(R.id.effected_accounts);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountView.setText(item.getAccount());
        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        // The amount goes through Util.formatRupee with this adapter's context rather than being
        // shown raw.
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));

        return convertView;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.income_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.groupLabelView = (TextView) convertView.findViewById(R.id.group_label);
            holder.groupValueView = (TextView) convertView.findViewById(R.id.group);
            holder.aggregateView = (TextView) convertView.findViewById(R.id.aggregate);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        IncomeDetail detail = getItem(position);
        holder.groupValueView.setTag(position);
        String value = "";
        // Calling equalsIgnoreCase on the literal lets a null groupBy fall to the date branch; any
        // value other than "Account", in any case, groups by date.
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(detail.getAccount());
            value = detail.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(detail.getDate());
            value = detail.getDate();
        }

        // With no aggregates set, the aggregate view keeps whatever text it already had.
        if (aggregates != null) {
            if (aggregates.has(value)) {
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(value).getAsString()));
            } else {
                // A group value with no key in aggregates, such as a date with no total, shows a
                // formatted zero.
                holder.aggregateView.setText(Util.formatRupee(mContext, 0));
            }
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String value = "";
        // This must choose the same field as getHeaderView; adjacent rows whose strings are equal
        // hash equally and so share one header.
        if ("Account".equalsIgnoreCase(groupBy)) {
            value = getItem(position).getAccount();
        } else {
            value = getItem(position).getDate();
        }
        return value.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView effectedAccountsView;
        TextView narrationView;
        TextView amountView;
    }
}
