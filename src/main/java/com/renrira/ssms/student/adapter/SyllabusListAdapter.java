/*
 * Lists syllabus entries in a RecyclerView, showing the start day, start month, title and an
 * attachment marker, and opens StudentSyllabusDetailActivity for the entry that is tapped. Click
 * handling lives in the view holder, which maps its current adapter position back into the
 * adapter's dataset array and passes that Syllabus along as the "syllabus" intent extra.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.student.StudentSyllabusDetailActivity;

public class SyllabusListAdapter extends RecyclerView.Adapter<SyllabusListAdapter.MyViewHolder> {
    private Context mContext;
    private Syllabus[] dataset;

    public SyllabusListAdapter(Context context, Syllabus[] dataset) {
        this.mContext = context;
        this.dataset = dataset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.syllabus_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Syllabus syllabus = dataset[position];

        holder.syllabusDateView.setText(syllabus.getStart_day());
        holder.syllabusMonthView.setText(syllabus.getStart_month());
        holder.syllabusTitleView.setText(syllabus.getTitle());

        // Set in both directions because a recycled holder may still carry the visibility from a
        // previous entry.
        if (syllabus.isAttachment()) {
            holder.syllabusAttachmentView.setVisibility(View.VISIBLE);
        } else {
            holder.syllabusAttachmentView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The dataset must be non-null here; unlike StudentSubjectAdapter, there is no null check.
        return dataset.length;
    }

    /**
     * It is non-static so onClick can reach the adapter's dataset and mContext.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView syllabusDateView;
        private final TextView syllabusMonthView;
        private final TextView syllabusTitleView;
        private final TextView syllabusAttachmentView;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The listener is registered once per holder at creation. It doesn't need re-binding,
            // because onClick looks up the position at tap time.
            itemView.setOnClickListener(this);

            syllabusDateView = itemView.findViewById(R.id.syllabus_date);
            syllabusMonthView = itemView.findViewById(R.id.syllabus_month);
            syllabusTitleView = itemView.findViewById(R.id.syllabus_title);
            syllabusAttachmentView = itemView.findViewById(R.id.syllabus_attachment);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // NO_POSITION means the holder is no longer tied to an adapter item, for example after
            // removal or while a layout is pending, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION)
                return;

            final Syllabus syllabus = dataset[position];

            Intent intent = new Intent(mContext, StudentSyllabusDetailActivity.class);
            // The whole Syllabus object travels as an extra, which requires it to be Parcelable or
            // Serializable.
            intent.putExtra("syllabus", syllabus);
            mContext.startActivity(intent);
        }
    }
}
