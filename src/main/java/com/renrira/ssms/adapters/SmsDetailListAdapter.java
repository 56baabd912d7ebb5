/*
 * Shows each SmsDetailList entry as a row of name, mobile number and status, built on the footer
 * adapter base class that takes the RecyclerView, the list and an OnLoadMoreListener. Rows are
 * inflated in onCreateBasicItemViewHolder and filled in onBindBasicItemView using getItem from the
 * base class. Rows have no click handling.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.SmsDetailList;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class SmsDetailListAdapter extends AbstractRecyclerViewFooterAdapter<SmsDetailList> {

    public SmsDetailListAdapter(Context context, RecyclerView rv, List<SmsDetailList> itemArrayList,
                                OnLoadMoreListener endlessListener) {
        super(context, rv, itemArrayList, endlessListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_detail_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        // The cast relies on onCreateBasicItemViewHolder here returning only MyViewHolder
        // instances.
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;
        SmsDetailList recipient = getItem(position);

        myViewHolder.nameView.setText(recipient.getName());
        myViewHolder.mobileView.setText(recipient.getMobile());
        myViewHolder.statusView.setText(recipient.getStatus());
    }

    /**
     * Looks up the three TextViews once per inflated sms_detail_item, so binding a recycled row
     * does no view lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView mobileView;
        private final TextView statusView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            mobileView = itemView.findViewById(R.id.mobile);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}
