/*
 * Shows the staff who came late on one day, starting with today. onCreate prepares the list.
 * onPostCreate shows the date, wires the date picker and runs the first fetch. Each picked day
 * updates the shared calendar, the shown date and the list through fetchData, which replaces the
 * adapter with the server's answer for that day.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.UnpunctualStaffListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.UnpunctualStaff;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists staff who came late on a chosen day, starting with today.
 */
public class LateComingStaffListActivity extends BaseActivity {

    /**
     * Holds the day last shown, so the picker opens on it.
     */
    private Calendar calendar;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_late_coming_staff_list);
        setupGenericToolbar("Late Coming Staff", true);

        recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        TextView tvDate = findViewById(R.id.date);
        View viewDate = findViewById(R.id.date_view);
        viewDate.setVisibility(View.VISIBLE);
        // Today as "yyyy-MM-dd", the form the request takes; it is parsed back below for display
        // and for the calendar.
        final String today = Util.formatDate(new Date(), "yyyy-MM-dd");

        tvDate.setText(Util.formatDate(Util.convertToDate(today), "dd MMM yyyy"));

        calendar = Calendar.getInstance();
        // Starts the calendar at today's parsed date rather than the current moment.
        calendar.setTimeInMillis(Util.convertToDate(today).getTime());

        viewDate.setOnClickListener(v -> {
            new DatePickerDialog(this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,
                                dayOfMonth);

                        Date dt = calendar.getTime();
                        tvDate.setText(Util.formatDate(dt, "dd MMM yyyy"));
                        // The same day is shown as "dd MMM yyyy" and sent as "yyyy-MM-dd".
                        fetchData(Util.formatDate(dt, "yyyy-MM-dd"));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();

        });
        // Today's list loads as soon as the screen is set up.
        fetchData(today);

    }

        /**
         * Requests the list for one "yyyy-MM-dd" day. Every reply replaces the list, so only the
         * last day that answers stays shown.
         */
        private void fetchData(String date) {

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.lateComingStaff("mobile", user.getToken(), date);

        showProgress("Fetch Staff List");

        call.enqueue(new CallbackHandlerImpl<UnpunctualStaff[]>(this, true, true, UnpunctualStaff[].class) {

            @Override
            protected void failure(Throwable t) {

                hideProgress();
            }

            @Override
            protected void success(UnpunctualStaff[] unpunctualStaffs) {

                hideProgress();

                // A new adapter on each success replaces the previous day's list; a failure keeps
                // the old list and only hides the progress.
                UnpunctualStaffListAdapter unpunctualStaffListAdapter = new UnpunctualStaffListAdapter(LateComingStaffListActivity.this, unpunctualStaffs);
                recyclerView.setAdapter(unpunctualStaffListAdapter);
            }

            @Override
            protected void failure(Response response) {

                hideProgress();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // The toolbar's home arrow goes back and finishes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
