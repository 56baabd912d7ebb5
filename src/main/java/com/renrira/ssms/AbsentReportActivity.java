package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrira.ssms.adapters.AbsentStudentListAdapter;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AbsentStudent;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Students absent for the last few days (the user chooses how many), grouped by class and
 * section, with their contact numbers to call.
 */
public class AbsentReportActivity extends BaseActivity {

    private static final Integer[] DAYS = {1, 2, 3, 4, 5, 6, 7};

    private AbsentStudentListAdapter mAdapter;
    private int fromDays = 3;
    private boolean hasMoreData = true;
    private int page = 0, limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_report);
        setupGenericToolbar("Absent Report");

        Spinner daysSpinner = findViewById(R.id.days_spinner);
        ArrayAdapter<Integer> daysAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, DAYS);
        daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daysSpinner.setAdapter(daysAdapter);
        daysSpinner.setSelection(Math.max(0, Arrays.asList(DAYS).indexOf(fromDays)));
        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (DAYS[position] != fromDays) {
                    fromDays = DAYS[position];
                    mAdapter.clear();
                    page = 0;
                    hasMoreData = true;
                    fetchData(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        StickyListHeadersListView listView = findViewById(R.id.student_list_view);
        listView.setAdapter(mAdapter = new AbsentStudentListAdapter(this, new ArrayList<>()));
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        fetchData(true);
    }

    private void fetchData(boolean showLoading) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        int offset = page * limit;
        int requestDays = fromDays;
        page++;
        if (showLoading) {
            showProgress(true);
        }
        service.absentStudentReport("mobile", user.getToken(), fromDays, offset, limit)
                .enqueue(new CallbackHandlerImpl<AbsentStudent[]>(this, false, true, AbsentStudent[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(AbsentStudent[] students) {
                        if (requestDays != fromDays) {
                            return;
                        }
                        showProgress(false);
                        if (students != null && students.length > 0) {
                            mAdapter.addAll(Arrays.asList(students));
                            mAdapter.notifyDataSetChanged();
                            hasMoreData = limit == students.length;
                        } else if (offset == 0) {
                            Toast.makeText(getApplicationContext(), "No Absent Students Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
