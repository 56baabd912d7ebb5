/*
 * Shows each Event as a freshly inflated row with an HTML title, a date or date range, and a
 * letter icon. Holidays get a bold "(Holiday)" suffix. A single date shows when the raw start and
 * end strings match; otherwise the row shows "start to end".
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

import java.util.List;

public class EventListAdapter extends ArrayAdapter<Event> {

    public EventListAdapter(Context context, int resource, List<Event> events) {
        super(context, resource, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Event event = getItem(position);
        // A new row is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(R.layout.event_item, parent, false);

        TextView eventTitle = (TextView) view.findViewById(R.id.event_title);
        TextView eventDate = (TextView) view.findViewById(R.id.event_date);

        String title = event.getTitle();
        // Because the title goes through Html.fromHtml, any markup inside the title itself is also
        // interpreted.
        eventTitle.setText(Html.fromHtml(event.isHoliday() ? title + " <b>(Holiday)</b>" : title));

        String start = Util.formatDate(Util.convertToDate(event.getStart()), "dd MMM yyyy");

        // The raw strings are compared, so a one-day event whose start equals its end shows one
        // date rather than "X to X".
        if (!event.getStart().equals(event.getEnd())) {
            String end = Util.formatDate(Util.convertToDate(event.getEnd()), "dd MMM yyyy");
            start = start + " to " + end;
        }

        eventDate.setText(start);

        TextView icon = (TextView) view.findViewById(R.id.event_icon);
        // The icon shows the title's first character in upper case, so the title must be
        // non-empty.
        icon.setText(String.valueOf(event.getTitle().toUpperCase().charAt(0)));
        icon.setBackgroundResource(event.getDrawable());

        return view;
    }
}
