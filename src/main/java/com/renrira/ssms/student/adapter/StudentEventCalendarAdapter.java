/*
 * Draws each day cell of a Caldroid month grid and colours it from events passed in the extra data
 * map. Base Caldroid state is applied first: the min and max dates, disabled and selected dates,
 * and today. Event markers from the map under EVENTS_BY_DATE then override the background, keyed
 * by the day formatted as YYYY-MM-DD. Days outside the shown month are hidden. Finally the cell's
 * saved padding is restored and setCustomResources applies any per-date resources.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

public class StudentEventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * Key in extraData under which callers supply a Map from a YYYY-MM-DD date string to that
     * day's events.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";

    public StudentEventCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // cell root.
            convertView = inflater.inflate(R.layout.student_event_calendar_cell, null);
        }

        // Saved before any styling so the cell's padding can be put back after its backgrounds are
        // set.
        int topPadding = convertView.getPaddingTop();
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        TextView tv = convertView.findViewById(R.id.tv);
        // Resets the text colour, background and visibility on every bind so a recycled cell drops
        // the previous day's styling.
        tv.setBackgroundResource(R.color.caldroid_transparent);
        tv.setTextColor(Color.BLACK);
        convertView.setVisibility(View.VISIBLE);
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = this.context.getResources();

        // The grid includes leading and trailing days from neighbouring months; those cells are
        // hidden instead of drawn.
        if (dateTime.getMonth() != month) {
            convertView.setVisibility(View.GONE);
        }

        // Dates before the minimum, after the maximum or in the disabled list get the disabled
        // text colour. Today keeps its round marker even when disabled.
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            shouldResetDiabledView = false;
            tv.setTextColor(CaldroidFragment.disabledTextColor);
            if (dateTime.equals(getToday())) {
                tv.setBackgroundResource(R.drawable.btn_round_today);
            }
        } else {
            shouldResetDiabledView = true;
        }

        // Selected dates get a semi-transparent round background and white text, which overrides
        // the disabled styling.
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            shouldResetSelectedView = false;
            tv.setBackgroundResource(R.drawable.btn_round_semitransperant);
            tv.setTextColor(Color.WHITE);
        } else {
            shouldResetSelectedView = true;
        }

        // Only an enabled, unselected today gets the today marker here; the disabled case was
        // handled above.
        if (shouldResetDiabledView && shouldResetSelectedView) {
            if (dateTime.equals(getToday())) {
                tv.setBackgroundResource(R.drawable.btn_round_today);
            }
        }

        if (extraData != null && extraData.containsKey(EVENTS_BY_DATE)) {

            // Unchecked cast: the value under EVENTS_BY_DATE must be a Map of date string to a Set
            // of Event.
            Map<String, Set<Event>> eventsByDateMap = (Map<String, Set<Event>>) extraData.get(EVENTS_BY_DATE);
            Set<Event> events = eventsByDateMap.get(dateTime.format("YYYY-MM-DD"));
            if (events != null && events.size() > 0) {
                boolean isHoliday = false;
                boolean isOff = false;
                boolean hasEvent = false;
                // Classifies the day's events. isOff is checked before isHoliday, so an event that
                // is both counts only as off.
                for (Event event : events) {
                    if (event.isOff()) {
                        isOff = true;
                    } else if (event.isHoliday()) {
                        isHoliday = true;
                    } else {
                        hasEvent = true;
                    }
                }

                // Off days get yellow text, and the background prefers holiday over an ordinary
                // event. An off day with only off events keeps its earlier background. A day with
                // no off event always gets a marker; for example, one holiday plus one ordinary
                // event shows the holiday background.
                if (isOff) {
                    tv.setTextColor(Util.getColor(context, R.color.yellow_texture));
                    if (isHoliday) {
                        tv.setBackgroundResource(R.drawable.btn_round_holiday);
                    } else if (hasEvent) {
                        tv.setBackgroundResource(R.drawable.btn_round_event);
                    }
                } else {
                    if (isHoliday) {
                        tv.setBackgroundResource(R.drawable.btn_round_holiday);
                    } else {
                        tv.setBackgroundResource(R.drawable.btn_round_event);
                    }
                }
            }
        }
        // Shows the day of the month as text, so the fifth shows 5.
        tv.setText("" + dateTime.getDay());

        /** Restore the original padding of the cell **/
        convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        /** Set custom color if required **/
        setCustomResources(dateTime, convertView, tv);
        return convertView;
    }
}
