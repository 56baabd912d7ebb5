/*
 * Lists inbox messages page by page, each row showing sender name, date and body, on top of the
 * footer adapter base class that holds the list, the context and the load-more listener. Tapping a
 * row opens SMSInboxDetailActivity with that message's pk. The pk is found through the row's
 * adapter position at the moment of the tap.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SMSInboxDetailActivity;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class SmsInboxListAdapter extends AbstractRecyclerViewFooterAdapter<SmsInbox> {

    public SmsInboxListAdapter(Context context, RecyclerView rv, List<SmsInbox> itemArrayList,
                               OnLoadMoreListener endlessListener) {
        super(context, rv, itemArrayList, endlessListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_inbox_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;
        SmsInbox inbox = getItem(position);

        myViewHolder.senderView.setText(inbox.getName());
        myViewHolder.dateView.setText(inbox.getDate());
        myViewHolder.messageView.setText(inbox.getBody());
    }

    /**
     * Non-static so onClick can reach the adapter's context and getItem; the holder registers
     * itself as the click listener of the whole row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView senderView;
        private final TextView dateView;
        private final TextView messageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            senderView = itemView.findViewById(R.id.sender);
            dateView = itemView.findViewById(R.id.date);
            messageView = itemView.findViewById(R.id.message);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the row is tapped rather than captured at bind, so it
            // follows later insertions and removals; NO_POSITION, which RecyclerView reports when
            // the row no longer maps to an item, makes the tap do nothing.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(context, SMSInboxDetailActivity.class);
            // The pk is sent as a String, e.g. pk 42 becomes "42", so the detail screen has to
            // read it with getStringExtra.
            intent.putExtra("sms_pk", String.valueOf(getItem(position).getPk()));
            context.startActivity(intent);
        }
    }
}
