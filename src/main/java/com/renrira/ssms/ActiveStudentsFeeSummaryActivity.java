package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrira.ssms.adapters.AbsentStudentsPreviousFeeListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AbsentStudentsPreviousFee;
import com.renrira.ssms.model.ActiveStudentsFeeSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/*
 * The fee of the active students (those not absent for the last N days): their count, current,
 * previous and total fee, concession and receivable; and the absent students with the previous
 * fee they still owe, class by class. N (1 to 10 days) is picked in the spinner.
 */
public class ActiveStudentsFeeSummaryActivity extends BaseActivity {

    private AbsentStudentsPreviousFeeListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_students_fee_summary);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(title != null ? title : "Active Fee Summary");

        StickyListHeadersListView listView = findViewById(R.id.list);
        listView.setAdapter(mAdapter = new AbsentStudentsPreviousFeeListAdapter(this, new ArrayList<>()));

        String[] days = new String[10];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.format("Absent from last %s days", i + 1);
        }
        Spinner fromDaysView = findViewById(R.id.from_days);
        ArrayAdapter<String> daysAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, days);
        daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromDaysView.setAdapter(daysAdapter);
        fromDaysView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchData(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void fetchData(int fromDays) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.activeStudentFeeSummary("mobile", user.getToken(), fromDays)
                .enqueue(new CallbackHandlerImpl<ActiveStudentsFeeSummary>(this, false, true, ActiveStudentsFeeSummary.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ActiveStudentsFeeSummary summary) {
                        showProgress(false);
                        updateView(summary);
                    }
                });

        service.absentStudentsPreviousFee("mobile", user.getToken(), fromDays)
                .enqueue(new CallbackHandlerImpl<AbsentStudentsPreviousFee[]>(this, false, true, AbsentStudentsPreviousFee[].class) {
                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }

                    @Override
                    protected void success(AbsentStudentsPreviousFee[] students) {
                        mAdapter.clear();
                        if (students != null) {
                            mAdapter.addAll(Arrays.asList(students));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void updateView(ActiveStudentsFeeSummary summary) {
        ((TextView) findViewById(R.id.active_count)).setText(summary.getActive_count());
        ((TextView) findViewById(R.id.active_current_fee)).setText(Util.formatRupee(this, summary.getActive_current_fee()));
        ((TextView) findViewById(R.id.active_pre_fee)).setText(Util.formatRupee(this, summary.getActive_pre_fee()));
        ((TextView) findViewById(R.id.active_total_fee)).setText(Util.formatRupee(this, summary.getActive_total_fee()));
        ((TextView) findViewById(R.id.active_concession)).setText(Util.formatRupee(this, summary.getActive_concession()));
        ((TextView) findViewById(R.id.active_fee_receivable)).setText(Util.formatRupee(this, summary.getActive_fee_receivable()));
        ((TextView) findViewById(R.id.absent_count)).setText(summary.getAbsent_count());
        ((TextView) findViewById(R.id.absent_pre_fee)).setText(Util.formatRupee(this, summary.getAbsent_pre_fee()));
    }
}
