/*
 * Shows report cards in a paging list whose footer and load-more behaviour come from
 * AbstractRecyclerViewFooterAdapter. Each row shows only the card's name. Tapping a row's down
 * icon, not the row itself, passes that card to ReportCardActivity.getReportCardBy. For that
 * reason, the context held by the base adapter must be that activity, or the cast throws
 * ClassCastException.
 */
package com.renrira.ssms.common.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.ReportCardActivity;
import com.renrira.ssms.common.model.ReportCard;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class ReportCardAdapter extends AbstractRecyclerViewFooterAdapter<ReportCard> {

    public ReportCardAdapter(Context context, RecyclerView recyclerView, List<ReportCard> items, OnLoadMoreListener mOnLoadMoreListener) {
        super(context, recyclerView, items, mOnLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_card_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder h = (MyViewHolder) holder;

        // getItem comes from the footer base adapter, which owns the list of items.
        ReportCard reportCard = getItem(position);
        h.name.setText(String.valueOf(reportCard.getName()));

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final TextView downIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            downIcon = itemView.findViewById(R.id.down_icon);
            // Only the icon is clickable, so taps elsewhere on the row do nothing.
            downIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores taps while the row has no adapter position, for example during removal or a
            // pending layout.
            if(position == -1) return;
            ReportCard reportCard = getItem(position);
            ((ReportCardActivity) context).getReportCardBy(reportCard);
        }
    }
}
