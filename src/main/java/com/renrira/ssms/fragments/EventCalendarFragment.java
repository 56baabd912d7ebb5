/*
 * Builds a Caldroid calendar whose month grids use EventCalendarAdapter, created from the
 * calendar's data and extraData, with today as the only selected date.
 */
package com.renrira.ssms.fragments;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;
import com.renrira.ssms.adapters.EventCalendarAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

public class EventCalendarFragment extends CaldroidFragment {
    private EventCalendarAdapter eventCalendarAdapter;

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        eventCalendarAdapter =
                new EventCalendarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
        // Reuses the adapter's selection list, creating one if absent, and clears it so that only
        // today stays selected.
        ArrayList<DateTime> selectedDates = eventCalendarAdapter.getSelectedDates();
        if (selectedDates == null) {
            selectedDates = new ArrayList<>();
            eventCalendarAdapter.setSelectedDates(selectedDates);
        }
        selectedDates.clear();
        DateTime dateTime = CalendarHelper.convertDateToDateTime(new Date());
        selectedDates.add(dateTime);
        eventCalendarAdapter.setSelectedDates(selectedDates);
        return eventCalendarAdapter;
    }

    /**
     * Returns the adapter of the most recently built month grid, or null before any grid is built.
     */
    public EventCalendarAdapter getEventCalendarAdapter() {
        return eventCalendarAdapter;
    }
}
