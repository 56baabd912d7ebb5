package com.renrira.ssms.student.fragments;

import com.renrira.ssms.student.adapter.StudentEventCalendarAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * The student's event calendar: days with events or holidays are marked by
 * StudentEventCalendarAdapter from the "events_by_date" extra data.
 */
public class StudentEventCalendarFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new StudentEventCalendarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
