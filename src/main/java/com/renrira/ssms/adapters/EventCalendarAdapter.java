/*
 * Draws each day cell of a Caldroid month grid, applying states in order: black text, grey text
 * for days from adjacent months, disabled styling for days outside the min/max range or in the
 * disabled list, then a selected highlight. When a day is neither disabled nor selected, it gets
 * the today or plain background. Event markers for the day are looked up in extraData under
 * EVENTS_BY_DATE and added as small coloured views. Padding is saved before and restored after the
 * background changes, and setCustomResources runs last so per-date custom resources override the
 * styling applied here.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

/**
 * Adapter for customized caldroid cell
 */
public class EventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * This is the extraData key whose value must be a Map from a date string in date4j
     * "YYYY-MM-DD" form to the Set of Events on that day.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";

    public EventCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            // The cell is inflated without a parent, so any layout params from the root of the
            // cell layout are not applied.
            cellView = inflater.inflate(R.layout.custom_event_calendar_cell, null);
        }

        // Padding is captured first because setBackgroundResource can replace it with the new
        // drawable's padding. It is put back near the end of the method.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView tv1 = (TextView) cellView.findViewById(R.id.tv);
        LinearLayout eventLayout = (LinearLayout) cellView.findViewById(R.id.event_layout);
        // Markers are removed because a recycled cell may still hold the markers of another day.
        eventLayout.removeAllViews();

        // The text colour is reset first because a recycled cell may carry grey, disabled or other
        // colours from its previous day.
        tv1.setTextColor(Color.BLACK);

        // Get datetime associated with this cell
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month) {
            tv1.setTextColor(resources.getColor(com.caldroid.R.color.caldroid_darker_gray));
        }

        // The default background is applied only when both flags end up true, meaning the day is
        // neither disabled nor selected.
        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // A disabled day that is today gets the grey today background instead of the disabled
            // drawable.
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            }

        } else {
            shouldResetDiabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // The selected branch runs after the disabled one, so a selected day overrides any
            // disabled background and colour.
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));

            tv1.setTextColor(Color.BLACK);

        } else {
            shouldResetSelectedView = true;
        }

        if (shouldResetDiabledView && shouldResetSelectedView) {
            // Customize for today

            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        if (extraData != null && extraData.containsKey(EVENTS_BY_DATE)) {

            @SuppressWarnings("unchecked") Map<String, Set<Event>> eventsMapByDate = (Map<String, Set<Event>>) extraData.get(EVENTS_BY_DATE);

            // The key must match the producer's format exactly. A day with no entry gives null and
            // gets no markers.
            Set<Event> events = eventsMapByDate.get(dateTime.format("YYYY-MM-DD"));

            if (events != null && events.size() > 0) {

                for (Event event : events) {
                    View v = inflater.inflate(R.layout.event_view, eventLayout, false);
                    // event.getColor() is used as a resource id, so it must name a colour or
                    // drawable resource rather than a raw ARGB value.
                    v.setBackgroundResource(event.getColor());
                    eventLayout.addView(v);
                }
            }
        }

        // Set text
        tv1.setText("" + dateTime.getDay());

        // Restore the padding after changing the background
        cellView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);

        // Set custom color if required
        setCustomResources(dateTime, cellView, tv1);

        return cellView;
    }

}
