/*
 * Lists upcoming class tests for the stored user, loading them in pages of pageSize as the adapter
 * asks for more. Only the first page shows the progress view; later pages load without it and are
 * appended. page is advanced as soon as a request is made and stepped back if it fails.
 * hasMoreData stops further loads once a page comes back short or empty.
 */
package com.renrira.ssms;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.UpcomingClassTestListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class UpcomingClassTestsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private UpcomingClassTestListAdapter adapter;
    private int pageSize = 15;
    private int page = 0;
    /**
     * Cleared by a short or empty page; the load-more callback then only removes the null item.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_class_tests);
        setupGenericToolbar("Upcoming tests");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new UpcomingClassTestListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchStudentRecentClassTest(false);
            } else {
                adapter.removeItem(null);
            }
        });

        recyclerView.setAdapter(adapter);

        fetchStudentRecentClassTest(true);
    }

    private void fetchStudentRecentClassTest(final boolean showProgress) {
        if (showProgress) {
            showProgress(true);
        }
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);

        // The offset is page * pageSize, so page 2 asks from row 30.
        Call<ZResponse> call = appService.studentUpcomingClassTests("mobile", user.getToken(), page * pageSize, pageSize);

        // page moves ahead before the response arrives, so after the first request it is 1. Both
        // failure paths step it back so the same offset is retried.
        page++;

        call.enqueue(new CallbackHandlerImpl<ClassTest[]>(this, true, true, ClassTest[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                adapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                adapter.removeItem(null);
            }

            @Override
            protected void success(ClassTest[] classTests) {
                if (showProgress) {
                    showProgress(false);
                }
                if (classTests != null && classTests.length > 0) {
                    adapter.removeItem(null);
                    adapter.addItems(Arrays.asList(classTests));
                    // A full page of 15 means more may follow; 9 of 15 ends paging.
                    hasMoreData = classTests.length == pageSize;
                } else {
                    adapter.removeItem(null);
                    hasMoreData = false;
                    // page is 1 only when the first request came back empty, so the toast shows
                    // for an empty list and not when a later page ends the paging.
                    if (page == 1) {
                        Util.showToast(UpcomingClassTestsActivity.this, "No Data Found.");
                    }
                }
            }
        });
    }
}
