/*
 * Lists receipt entries in a sticky-header list grouped either by account or by date, depending on
 * groupBy. Rows show account, affected accounts, narration and a rupee-formatted amount through a
 * ViewHolder kept in the view tag. Headers show the group label and value. When aggregates has
 * been set, they also show the group's total, looked up by the group value. setGroupBy and
 * setAggregates only store fields, which are read the next time headers are bound or their ids are
 * asked for.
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
import com.renrira.ssms.model.ReceiptDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ReceiptsListAdapter extends ArrayAdapter<ReceiptDetail> implements StickyListHeadersAdapter {
    private final Context mContext;
    /**
     * Maps a group value, either an account name or a date string, to its total. It stays null
     * until setAggregates is called.
     */
    private JsonObject aggregates;
    /**
     * Compared with "Account" ignoring case; any other value, including null, groups by date.
     */
    private String groupBy;
    private LayoutInflater mInflater;

    public ReceiptsListAdapter(final Context context, final List<ReceiptDetail> payments, String groupBy) {
        super(context, R.layout.payment_item, payments);
        this.mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        ReceiptDetail item = getItem(position);
        // The receipt's pk serves as the row id, matching hasStableIds returning true.
        return item.getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiptDetail item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_item, parent, false);
            holder = new ViewHolder();
            holder.accountView = convertView.findViewById(R.id.account);
            holder.narrationView = convertView.findViewById(R.id.narration);
            holder.effectedAccountsView = convertView.findViewById(R.id.effected_accounts);
            holder.amountView = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountView.setText(item.getAccount());
        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));
        return convertView;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.groupLabelView = convertView.findViewById(R.id.group_label);
            holder.groupValueView = convertView.findViewById(R.id.group);
            holder.aggregateView = convertView.findViewById(R.id.aggregate);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        ReceiptDetail item = getItem(position);

        holder.groupValueView.setTag(position);
        String group = "";
        // For example, groupBy "account" labels the header "Account" and shows the item's account,
        // while "date" or null shows "Date" and the item's date.
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(item.getAccount());
            group = item.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(item.getDate());
            group = item.getDate();
        }

        // A group with no key in aggregates shows a formatted zero. When aggregates is null, the
        // aggregate view's text is not set here.
        if (aggregates != null) {
            if (aggregates.has(group))
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(group).getAsString()));
            else
                holder.aggregateView.setText(Util.formatRupee(mContext, 0));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the same grouping rule as getHeaderView, so header ids match header content.
        // Adjacent rows with equal group strings share one header.
        boolean groupByAccount = "Account".equalsIgnoreCase(groupBy);
        ReceiptDetail item = getItem(position);

        String groupName;
        if (groupByAccount) {
            groupName = item.getAccount();
        } else {
            groupName = item.getDate();
        }
        return groupName.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView groupValueView, groupLabelView, aggregateView;
    }

    private static class ViewHolder {
        TextView accountView, narrationView, effectedAccountsView, amountView;
    }
}
