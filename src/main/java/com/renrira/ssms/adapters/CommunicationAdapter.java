/*
 * Shows communications in the endless list from AbstractRecyclerViewFooterAdapter, which is given
 * the items and the load-more listener. Each row shows the first letter of the subject as an icon,
 * the subject, the sender and the pretty time. Tapping a row opens CommunicationDetailActivity
 * with the communication's pk and the three flags passed in here. The list itself never uses those
 * flags for display.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.CommunicationDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Communication;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

/**
 * The communications of the user (or all the school's); a communication opens its messages.
 */
public class CommunicationAdapter extends AbstractRecyclerViewFooterAdapter<Communication> {

    private final boolean isCommunication;
    private final boolean editable;
    private final boolean canSendAttachment;

    public CommunicationAdapter(Context context, RecyclerView rv, List<Communication> itemArrayList, OnLoadMoreListener endlessListener,
                                boolean isCommunication, boolean editable, boolean canSendAttachment) {
        super(context, rv, itemArrayList, endlessListener);
        this.isCommunication = isCommunication;
        this.editable = editable;
        this.canSendAttachment = canSendAttachment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.communication_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewholder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewholder;
        Communication communication = getItem(position);

        // A null subject is shown as empty, and an empty subject gives an empty icon instead of
        // failing in substring; "exam schedule" gives the icon "E".
        String subject = communication.getSubject() == null ? "" : communication.getSubject();
        myViewHolder.iconView.setText(subject.isEmpty() ? "" : subject.substring(0, 1).toUpperCase());
        myViewHolder.subjectView.setText(subject);
        myViewHolder.senderView.setText(communication.getSenderName());
        myViewHolder.timeView.setText(communication.getPrettyTime());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView iconView;
        private final TextView subjectView;
        private final TextView senderView;
        private final TextView timeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder. The clicked item is looked up by position at
            // click time, because holders are reused for other items.
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id.icon);
            subjectView = itemView.findViewById(R.id.subject);
            senderView = itemView.findViewById(R.id.sender_name);
            timeView = itemView.findViewById(R.id.pretty_time);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // RecyclerView reports NO_POSITION when the row's adapter position is not known, for
            // example while it is being removed, and the click is then ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(context, CommunicationDetailActivity.class);
            // The pk goes out as a string extra, so the receiving screen has to read it as a
            // string.
            intent.putExtra("communication_pk", String.valueOf(getItem(position).getPk()));
            intent.putExtra("editable", editable);
            intent.putExtra("isCommunication", isCommunication);
            intent.putExtra("canSendAttachment", canSendAttachment);
            context.startActivity(intent);
        }
    }
}
