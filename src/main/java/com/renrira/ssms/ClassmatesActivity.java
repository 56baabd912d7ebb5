/*
 * Shows the user's classmates in a RecyclerView, loading ten at a time. The adapter runs the
 * callback given in onCreate when it needs more rows. That callback fetches the next page while
 * hasMoreData is true and otherwise just calls adapter.removeItem(null). fetchData sends an offset
 * request and advances page at once. On each outcome it either hides the progress indicator, for
 * the first load, or calls adapter.removeItem(null), for later loads.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.ClassmatesListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Classmate;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ClassmatesActivity extends BaseActivity {

    private ClassmatesListAdapter adapter;
    private int pageSize = 10;
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_classmates);
        this.setupGenericToolbar("My Classmates");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // No request is made here once hasMoreData is false; the callback only calls
        // removeItem(null).
        this.adapter = new ClassmatesListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                adapter.removeItem(null);
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Tells RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);

        this.fetchData(true);
    }

    private void fetchData(boolean progress) {
        final User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // A missing user sends a null token instead of throwing here.
        String token = user != null ? user.getToken() : null;
        // The offset is page*pageSize, so the first call asks for items 0–9 and the second for
        // 10–19.
        Call<ZResponse> call = appService.myClassmates("mobile", token, page * pageSize, pageSize);
        page++;
        if (progress) {
            this.showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<Classmate[]>(this, true, true,Classmate[].class) {
            @Override
            protected void failure(Throwable t) {
                if (progress) {
                    ClassmatesActivity.this.showProgress(false);
                } else {
                    // Only later loads call removeItem(null) on failure; the first load just hides
                    // the progress indicator.
                    adapter.removeItem(null);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (progress) {
                    ClassmatesActivity.this.showProgress(false);
                } else {
                    adapter.removeItem(null);
                }
            }

            @Override
            protected void success(Classmate[] classmates) {
                if(progress) {
                    ClassmatesActivity.this.showProgress(false);
                }
                if(classmates != null && classmates.length > 0) {
                    // New items are added before removeItem(null) is called.
                    adapter.addItems(Arrays.asList(classmates));
                    adapter.removeItem(null);
                    // A full page of 10 keeps paging on, and a shorter page stops it.
                    hasMoreData = (pageSize == classmates.length);
                } else if(page == 1) {
                    Toast.makeText(getApplicationContext(), "No record found.", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.removeItem(null);
                    hasMoreData = false;
                }
            }
        });
    }
}
