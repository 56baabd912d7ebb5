/*
 * Shows a month calendar of student events through a Caldroid fragment. Each month change fetches
 * that month's events from the first day to the last. The events are indexed under every day they
 * span, and the map is handed to the fragment as extra data. Events not marked OFF are also listed
 * below the calendar. Tapping a date shows that day's non-OFF events from the map in a dialog.
 * Fragment state is saved and restored under one bundle key, and the notification status is
 * updated only after the first successful load of each activity instance.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentEventListAdapter;
import com.renrira.ssms.student.fragments.StudentEventCalendarFragment;
import com.renrira.ssms.student.utils.DialogEventUtils;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class StudentEventCalendarActivity extends BaseActivity {
    private CaldroidFragment caldroidFragment;
    /**
     * Keys are "yyyy-MM-dd" strings. The LinkedHashSet keeps events in fetch order and ignores an
     * event added twice for the same day.
     */
    private HashMap<String, Set<Event>> eventsByDate;
    private int startDayOfWeek = CaldroidFragment.SUNDAY;
    private DialogEventUtils dialogEventUtils;
    /**
     * Limits the "NewEvent" notification update to one call per activity instance.
     */
    private boolean isNotificationUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_event_calendar);
        setupGenericToolbar("Event Calendar");
        eventsByDate = new HashMap<String, Set<Event>>();

        // Setup caldroid fragment
        caldroidFragment = new StudentEventCalendarFragment();

        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState, or the restored calendar
            // loses its state.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is 0-based while Caldroid months here are 1-based, hence the +1.
            // onChangeMonth undoes it with month - 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putBoolean(CaldroidFragment.ENABLE_CLICK_ON_DISABLED_DATES, false);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.EventCalendarStyle);
            caldroidFragment.setArguments(args);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.event_calendar, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                String formattedDate = Util.formatDate(date, "yyyy-MM-dd");
                // The lookup uses the same date format as the keys built in updateEventCalendar.
                // Before any load the map is empty, so a tap shows nothing.
                Set<Event> events = eventsByDate.get(formattedDate);
                List<Event> eventList = new ArrayList<>();
                if(events != null && events.size()>0){
                    // filter out OFF labeled event
                    for(Event event:events){
                        if(!event.isOff()){
                            eventList.add(event);
                        }
                    }
                }
                // The dialog helper is created on the first tap that has events and then reused.
                if(eventList.size()>0) {
                    if(dialogEventUtils == null){
                        dialogEventUtils = new DialogEventUtils(StudentEventCalendarActivity.this);
                    }
                    dialogEventUtils.showDialog(date, eventList);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // update events
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                // The date is set to 1 first so that getActualMaximum reads the length of the
                // requested month. For month 2 of a leap year the range runs from the 1st to the
                // 29th.
                calendar.set(Calendar.DATE, 1);
                String from_date = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                String end_date = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

                final User user = Util.getUser(StudentEventCalendarActivity.this);
                AppService service = ServiceLoader.createService(AppService.class);
                Call<ZResponse> call = service.studentEvents("mobile", user.getToken(), from_date, end_date);
                showProgress("Loading Events...");
                call.enqueue(new CallbackHandlerImpl<Event[]>(StudentEventCalendarActivity.this, false, false, Event[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                    }

                    @Override
                    protected void success(Event[] events) {
                        hideProgress();

                        if (!isNotificationUpdated) {
                            user.updateNotificationStatus(StudentEventCalendarActivity.this, "NewEvent");
                            isNotificationUpdated = true;
                        }

                        // The range is passed from this request, so the day loop covers exactly
                        // the month that was fetched even if the user has moved on.
                        updateEventCalendar(events, from_date, end_date);
                    }
                });
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
    }

    private String getKey(String name){
        // Builds a per-user name from the "EventCalendar-" prefix, the user's primary key and the
        // given suffix.
        return "EventCalendar-" + Util.getUser(this).getPk() + "-" + name;
    }

    private void updateEventCalendar(Event[] eventArray, String from_date, String end_date){
        // clear old data
        eventsByDate = new HashMap<String, Set<Event>>();

        // create date range
        Calendar today = Calendar.getInstance();
        today.setTime(Util.convertToDate(from_date));
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(Util.convertToDate(end_date));

        // Only the list below drops OFF events; the per-day map keeps them, and the tap dialog
        // filters them out again.
        List<Event> eventList = new ArrayList<Event>();
        for(Event event:eventArray){
            if(!event.isOff()) eventList.add(event);
        }
        // Runs once per day from the first to the last date inclusive. The equals test adds the
        // final day, which before alone would skip.
        while(today.before(nextDay) || today.equals(nextDay)){
            // get date in millis
            long tomorrowTimeInMillis = today.getTime().getTime();

            for(Event event:eventArray){

                // date
                Date startDate = Util.convertToDate(event.getStart());
                Date endDate = Util.convertToDate(event.getEnd());

                // check for within same date
                if(tomorrowTimeInMillis >= startDate.getTime() && tomorrowTimeInMillis <= endDate.getTime()){
                    // within date range

                    String date = Util.formatDate(today.getTime(), "yyyy-MM-dd");
                    Set<Event> events = eventsByDate.get(date);
                    if(events == null){
                        events = new LinkedHashSet<Event>();
                        eventsByDate.put(date, events);
                    }
                    events.add(event);
                }
            }
            today.add(Calendar.DATE, 1);
        }

        // reset the map and refresh
        Map<String, Object> extraData = new HashMap<String, Object>();
        caldroidFragment.setExtraData(extraData);
        extraData.put("events_by_date", eventsByDate);
        caldroidFragment.refreshView();

        // set list view
        ListView listView = (ListView) findViewById(R.id.event_list);
        listView.setAdapter(new StudentEventListAdapter(getBaseContext(), R.layout.s_event_item, eventList.toArray(new Event[0])));
        // After the adapter is set, the list is resized to fit its rows.
        Util.updateListViewSize(listView);

        // The "no event" placeholder tracks only non-OFF events, so a month with only OFF events
        // still shows it.
        if(eventList.size()>0)
            findViewById(R.id.no_event).setVisibility(View.GONE);
        else
            findViewById(R.id.no_event).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves fragment state under the key that onCreate restores from.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
}
