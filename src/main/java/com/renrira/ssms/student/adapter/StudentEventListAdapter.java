/*
 * Lists Event objects as rows with the title, a day-of-month badge and, for multi-day events, a
 * date range. Tapping a row opens the event detail screen with the event passed as the extra
 * "event". Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentEventDetailActivity;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

public class StudentEventListAdapter extends ArrayAdapter<Event> {

    public StudentEventListAdapter(Context context, int resource, Event[] events) {
        super(context, resource, events);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_event_item, parent, false);
            // The holder keeps the row view itself so the click listener can be attached to the
            // whole row.
            holder = new ViewHolder(convertView);
            holder.eventDate = convertView.findViewById(R.id.event_date);
            holder.eventDay = convertView.findViewById(R.id.day);
            holder.eventTitle = convertView.findViewById(R.id.event_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Event event = getItem(position);
        // A null item gets a bare placeholder view instead of a filled row, and the recycled view
        // is not returned.
        if (event == null) {
            return new View(parent.getContext());
        }

        if (holder.itemView != null) {
            // The listener is replaced on every bind so a recycled row opens the event it
            // currently shows.
            holder.itemView.setOnClickListener(view -> {
                Intent i = new Intent(parent.getContext(), StudentEventDetailActivity.class);
                i.putExtra("event", event);
                parent.getContext().startActivity(i);
            });
        }

        holder.eventTitle.setText(event.getTitle());

        // The range line appears only when start and end differ. It shows two dd-MMM-yyyy dates
        // joined by "to", which Html.fromHtml renders in bold.
        if (!event.getStart().equals(event.getEnd())) {
            String date = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy");
            date = date + " <strong>to</strong> " + Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");

            holder.eventDate.setVisibility(View.VISIBLE);
            holder.eventDate.setText(Html.fromHtml(date));
        } else {
            // Single-day events hide the range and rely on the day badge alone.
            holder.eventDate.setVisibility(View.GONE);
        }

        holder.eventDay.setText(Util.formatDate(Util.convertToDate(event.getStart()), "dd"));
        // Holiday events use the same round holiday drawable as the holiday cells in the event
        // calendar.
        if (event.isHoliday()) {
            holder.eventDay.setBackgroundResource(R.drawable.btn_round_holiday);
        } else {
            holder.eventDay.setBackgroundResource(R.drawable.btn_round_event);
        }
        return convertView;
    }

    private class ViewHolder {
        private View itemView;
        private TextView eventDate;
        private TextView eventDay;
        private TextView eventTitle;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
