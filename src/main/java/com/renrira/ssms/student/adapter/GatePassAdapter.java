package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.model.GatePass;

import java.util.List;

/**
 * Binds gate passes to a scrolling list whose base adapter also takes a RecyclerView and a
 * load-more listener. Each pass shows its date, time and reason as received, and a holder caches
 * the three text views.
 */
public class GatePassAdapter extends AbstractRecyclerViewFooterAdapter<GatePass> {

    /**
     * The list, the RecyclerView and the listener go straight to the base class, and getItem is
     * read from there.
     */
    public GatePassAdapter(Context context, RecyclerView recyclerView, List<GatePass> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gate_pass_item, parent, false);
        // Every basic item view gets a MyViewHolder, which is what lets onBindBasicItemView cast
        // without checking.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder h = (MyViewHolder) holder;
        GatePass gatePass = getItem(position);
        // The strings are shown as they arrive, without any date or time formatting.
        h.date.setText(gatePass.getDate());
        h.time.setText(gatePass.getTime());
        h.reason.setText(gatePass.getReason());
    }

    /**
     * The three views are looked up once per inflated row, so binding makes no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView date;
        private final TextView time;
        private final TextView reason;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            reason = itemView.findViewById(R.id.reason);
        }
    }
}
