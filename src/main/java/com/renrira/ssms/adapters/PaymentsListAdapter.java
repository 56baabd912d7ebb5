/*
 * Feeds a sticky-header list of payment details, grouping rows either by account or by date
 * depending on groupBy. Each header shows the group key and, once aggregates have been supplied,
 * the group's total looked up in the aggregates JSON object by that same key and formatted as
 * rupees. Header ids are hash codes of the group key, so consecutive rows with the same account or
 * date share one header. setGroupBy and setAggregates only change fields and take effect on the
 * next getView or getHeaderView call.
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
import com.renrira.ssms.model.PaymentDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PaymentsListAdapter extends ArrayAdapter<PaymentDetail> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    private JsonObject aggregates;
    private String groupBy;

    public PaymentsListAdapter(Context context, List<PaymentDetail> objects, String groupBy) {
        super(context, R.layout.payment_item, objects);
        mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the payment's pk, which is what lets hasStableIds return true as long as
        // pks are unique.
        return getItem(i).getPk();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PaymentDetail model = getItem(position);
        ViewHolder holder;
        // A new row inflates the layout and caches its text views in a holder stored as the view's
        // tag; a recycled row reuses that holder instead of looking the views up again.
        if (view == null) {
            view = mInflater.inflate(R.layout.payment_item, viewGroup, false);
            holder = new ViewHolder();
            holder.accountView = view.findViewById(R.id.account);
            holder.narrationView = view.findViewById(R.id.narration);
            holder.effectedAccountsView = view.findViewById(R.id.effected_accounts);
            holder.amountView = view.findViewById(R.id.amount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.accountView.setText(model.getAccount());
        holder.effectedAccountsView.setText(model.getEffected_accounts());
        holder.narrationView.setText(model.getNarration());
        holder.amountView.setText(Util.formatRupee(mContext, model.getAmount()));

        return view;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.payment_item_header, viewGroup, false);
            holder = new HeaderViewHolder();
            holder.groupLabelView = view.findViewById(R.id.group_label);
            holder.groupValueView = view.findViewById(R.id.group);
            holder.aggregateView = view.findViewById(R.id.aggregate);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        PaymentDetail model = getItem(position);

        holder.groupValueView.setTag(position);

        String tag = "";
        // Any groupBy other than "Account", compared ignoring case and including null, groups by
        // date.
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(model.getAccount());
            tag = model.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(model.getDate());
            tag = model.getDate();
        }
        // A group missing from aggregates shows a formatted zero instead of a blank total.
        if (aggregates != null) {
            if (aggregates.has(tag)) {
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(tag).getAsString()));
            } else {
                holder.aggregateView.setText(Util.formatRupee(mContext, Integer.valueOf(0)));
            }
        }
        return view;
    }


    @Override
    public long getHeaderId(int i) {
        boolean isGroupByAccount = "Account".equalsIgnoreCase(groupBy);
        PaymentDetail model = getItem(i);
        String tag = isGroupByAccount ? model.getAccount() : model.getDate();
        // Rows whose key strings are equal return the same id and so sit under one header; for
        // example, two payments with the same date string share a header when grouping by date.
        return tag.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView narrationView;
        TextView effectedAccountsView;
        TextView amountView;
    }

    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }
}
