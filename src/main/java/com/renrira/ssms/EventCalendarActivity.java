package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.EventCalendarAdapter;
import com.renrira.ssms.adapters.EventListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.fragments.EventCalendarFragment;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.utils.DialogEventUtils;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The staff's event calendar: the month's events and holidays on the calendar and in a list
 * below it (an event opens its detail, a day shows its events). With the menu option "editable"
 * new events can be added (AddNewCalenderEventActivity answers 214).
 */
public class EventCalendarActivity extends BaseActivity {

    private static final int ADD_EVENT_REQUEST = 214;

    private EventCalendarFragment caldroidFragment;
    private Map<String, Set<Event>> eventsByDate = new HashMap<>();
    private DialogEventUtils dialogEventUtils;
    private int month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        setupGenericToolbar(getString(R.string.EVENT_CALENDAR_MENU));

        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        JsonElement editable = options != null ? options.get("editable") : null;
        FloatingActionButton addFab = findViewById(R.id.fab);
        addFab.setVisibility(editable != null && editable.getAsBoolean() ? View.VISIBLE : View.GONE);
        addFab.setOnClickListener(v -> startActivityForResult(new Intent(this, AddNewCalenderEventActivity.class), ADD_EVENT_REQUEST));

        ListView listView = findViewById(R.id.event_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, StudentEventDetailActivity.class);
            intent.putExtra("event", (Event) parent.getItemAtPosition(position));
            startActivity(intent);
        });

        caldroidFragment = new EventCalendarFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.EventCalendarStyle);
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                Set<Event> events = eventsByDate.get(Util.formatDate(date, "yyyy-MM-dd"));
                if (events != null && !events.isEmpty()) {
                    if (dialogEventUtils == null) {
                        dialogEventUtils = new DialogEventUtils(EventCalendarActivity.this);
                    }
                    dialogEventUtils.showDialog(date, new ArrayList<>(events));
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                EventCalendarActivity.this.month = month;
                EventCalendarActivity.this.year = year;
                fetchEvents();
            }
        });

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.event_calendar, caldroidFragment);
        t.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ADD_EVENT_REQUEST) {
            fetchEvents();
        }
    }

    private void fetchEvents() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        String fromDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String toDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

        User user = Util.getUser(this);
        showProgress("Loading Events...");
        ServiceLoader.createService(AppService.class).events("mobile", user.getToken(), fromDate, toDate)
                .enqueue(new CallbackHandler<Event[]>(this, true, Event[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        hideProgress();
                    }

                    @Override
                    protected void success(Event[] events) {
                        hideProgress();
                        user.updateNotificationStatus(EventCalendarActivity.this, "NewEvent");
                        updateEventCalendar(events, fromDate, toDate);
                    }
                });
    }

    private void updateEventCalendar(Event[] events, String fromDate, String toDate) {
        eventsByDate = new HashMap<>();
        Calendar day = Calendar.getInstance();
        day.setTime(Util.convertToDate(fromDate));
        Date lastDay = Util.convertToDate(toDate);
        while (!day.getTime().after(lastDay)) {
            long time = day.getTimeInMillis();
            for (Event event : events) {
                if (time >= Util.convertToDate(event.getStart()).getTime() && time <= Util.convertToDate(event.getEnd()).getTime()) {
                    String date = Util.formatDate(day.getTime(), "yyyy-MM-dd");
                    Set<Event> dayEvents = eventsByDate.get(date);
                    if (dayEvents == null) {
                        dayEvents = new LinkedHashSet<>();
                        eventsByDate.put(date, dayEvents);
                    }
                    dayEvents.add(event);
                }
            }
            day.add(Calendar.DATE, 1);
        }

        Map<String, Object> extraData = new HashMap<>();
        extraData.put(EventCalendarAdapter.EVENTS_BY_DATE, eventsByDate);
        caldroidFragment.setExtraData(extraData);
        caldroidFragment.refreshView();

        List<Event> eventList = new ArrayList<>(Arrays.asList(events));
        ListView listView = findViewById(R.id.event_list);
        listView.setAdapter(new EventListAdapter(this, R.layout.event_item, eventList));
        Util.updateListViewSize(listView);
        findViewById(R.id.no_event).setVisibility(eventList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
