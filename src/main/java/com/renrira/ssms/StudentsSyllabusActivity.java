/*
 * Pages syllabus entries from AppService into a sticky-header list, 20 per request. One request
 * starts in onPostCreate, and more load whenever InfiniteScrollListener reports the end of the
 * list. page, limit and hasMoreData are shared between the scroll listener and the callbacks, and
 * tapping a row opens SyllabusDetailActivity with the Syllabus as an extra.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.SyllabusAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentsSyllabusActivity extends BaseActivity {
    private SyllabusAdapter mAdapter;
    /**
     * Cleared once a page comes back shorter than limit, which stops further loadMore requests.
     */
    boolean hasMoreData = true;
    int page = 0;
    int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_syllabus);

        setupGenericToolbar("Student's Syllabus");

        StickyListHeadersListView ssyllabusList = findViewById(R.id.leave_sticky_list);
        ssyllabusList.setFitsSystemWindows(true);

        mAdapter = new SyllabusAdapter(this, new ArrayList<Syllabus>());
        ssyllabusList.setAdapter(mAdapter);

        ssyllabusList.setOnItemClickListener((parent, view, position, id) -> {
            Syllabus syllabus = mAdapter.getItem(position);

            Intent myIntent = new Intent(StudentsSyllabusActivity.this, SyllabusDetailActivity.class);
            myIntent.putExtra("syllabus", syllabus);

            startActivity(myIntent);
        });

        ssyllabusList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Uses this activity's own page counter; the listener's page argument is ignored.
                if (hasMoreData) {
                    getSyllabus(false);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads the first page with progress shown; pages loaded by scrolling run without it.
        getSyllabus(true);
    }

    private void getSyllabus(boolean showProgress) {
        User user = Util.getUser(getBaseContext());

        AppService service = ServiceLoader.createService(AppService.class);
        // Offset is page * limit, e.g. page 2 asks for rows from 40. page is advanced before the
        // reply arrives so that the next call targets the following block.
        Call<ResponseBody> call = service.syllabus("mobile", user.getToken(), page * limit, limit);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandler<Syllabus[]>(this, true, Syllabus[].class) {

            @Override
            protected void failure(Throwable t) {
                // Undoes the advance so the failed page is asked for again on the next loadMore;
                // the response failure path below does the same.
                page--;
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                page--;
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(Syllabus[] results) {
                if (showProgress) {
                    showProgress(false);
                }

                if (results != null && results.length > 0) {
                    mAdapter.addAll(Arrays.asList(results));
                    mAdapter.notifyDataSetChanged();

                    // A full page of 20 rows means more may remain; 7 rows marks the end.
                    hasMoreData = limit == results.length;
                } else {
                    // page is already 1 after the first request, so the toast shows only when the
                    // very first page is empty.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No Syllabus Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
