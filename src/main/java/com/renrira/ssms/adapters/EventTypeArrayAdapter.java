/*
 * Lists EventTypes by name, reading its own reference to the list for counts and items. getItemId
 * returns each type's pk, and hasStableIds reports those ids as stable; each row is inflated fresh
 * from event_type_layout.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.EventTypes;

import java.util.List;

public class EventTypeArrayAdapter extends ArrayAdapter<EventTypes> {

    Context mContext;
    private LayoutInflater mInflater;
    private List<EventTypes> eventTypesList = null;


    public EventTypeArrayAdapter(Context context, List<EventTypes> values) {
        // The row layout id passed to super is -1. getView below inflates event_type_layout itself
        // instead of using that id.
        super(context, -1, values);
        mContext = context;
        // The same list object is handed to super and kept here, and getCount and getItem read
        // this reference directly.
        eventTypesList = values;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The ids are pks, so stable ids hold only if each pk is unique and unchanged for its
        // item.
        return getItem(position).getPk();
    }

    @Override
    public int getCount() {
        return eventTypesList.size();
    }

    @Override
    public EventTypes getItem(int position) {
        return eventTypesList.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = mInflater.inflate(R.layout.event_type_layout, parent,
                false);
        TextView eventTypeView = (TextView) rowView.findViewById(R.id.event_type_value);

        EventTypes event = getItem(position);
        // A null item shows as an empty row instead of failing.
        String eventTypeValue = event != null ? event.getName() : "";
        eventTypeView.setText(eventTypeValue);

        return rowView;
    }
}
