/*
 * Lists staff who left early on a chosen day, starting with today. onCreate sets up the vertical
 * list and onPostCreate wires the date picker and makes the first request. Every date picked sends
 * a new request to leftEarlyStaff, and a successful reply replaces the list's adapter. The shared
 * calendar holds the last picked day so the picker reopens on it.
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

public class LeftEarlyStaffListActivity extends BaseActivity {

    /**
     * Created in onPostCreate from today's yyyy-MM-dd string and then updated by every pick; the
     * picker both reads and writes it.
     */
    private Calendar calendar;

    /**
     * Set up once in onCreate; each successful fetch swaps in a new adapter rather than updating
     * the old one.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_late_coming_staff_list);

        // The second argument is passed through to the base toolbar setup.
        setupGenericToolbar("Left Early Staff", true);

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

        // Today is formatted as yyyy-MM-dd, the format sent to the server. It is parsed back with
        // convertToDate for the dd MMM yyyy label and the calendar start.
        final String today = Util.formatDate(new Date(), "yyyy-MM-dd");

        tvDate.setText(Util.formatDate(Util.convertToDate(today), "dd MMM yyyy"));

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Util.convertToDate(today).getTime());

        viewDate.setOnClickListener(v -> {

            // The picker opens on the day currently held in calendar.
            new DatePickerDialog(this,
                    (view, year, monthOfYear, dayOfMonth) -> {

                        // The picker's month is zero-based like Calendar.MONTH, so it can be
                        // stored directly.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH,
                                dayOfMonth);

                        Date dt = calendar.getTime();
                        tvDate.setText(Util.formatDate(dt, "dd MMM yyyy"));
                        // The label and the request both use the picked day, in display and server
                        // formats respectively.
                        fetchData(Util.formatDate(dt, "yyyy-MM-dd"));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();

        });

        // The first load uses today without waiting for a pick.
        fetchData(today);

    }

    /**
     * date must be yyyy-MM-dd. The handler is given UnpunctualStaff[].class so success receives
     * the parsed array. Every path hides the progress indicator, and a failure leaves the previous
     * list on screen.
     */
    private void fetchData(String date) {

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.leftEarlyStaff("mobile", user.getToken(), date);

        showProgress("Fetch Staff List");

        call.enqueue(new CallbackHandlerImpl<UnpunctualStaff[]>(this, true, true, UnpunctualStaff[].class) {

            @Override
            protected void failure(Throwable t) {

                hideProgress();
            }

            @Override
            protected void success(UnpunctualStaff[] unpunctualStaffs) {

                hideProgress();

                UnpunctualStaffListAdapter unpunctualStaffListAdapter = new UnpunctualStaffListAdapter(LeftEarlyStaffListActivity.this, unpunctualStaffs);
                // A new adapter is created per response, replacing whatever list was shown.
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

        if (id == android.R.id.home) {
            // Up goes back and also finishes the activity explicitly.
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
