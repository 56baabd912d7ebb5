/*
 * Lists the student's syllabus entries. onCreate sets up a vertical RecyclerView, and onPostCreate
 * calls fetchData, which requests the list with the user's token. A non-empty result gets a new
 * SyllabusListAdapter attached. Failures and empty results are reported as short toasts.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.SyllabusListAdapter;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class SyllabusActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SyllabusListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        recyclerView = findViewById(R.id.syllabus_list_rv);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a relayout of itself.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData();
    }

    /**
     * The progress indicator is shown here and hidden in each of the three callbacks, so every
     * outcome clears it.
     */
    private void fetchData() {
        showProgress(true);
        User user = Util.getUser(this);

        ServiceLoader.createService(AppService.class).syllabus("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<Syllabus[]>(this, false, true, Syllabus[].class) {

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                        // A transport or parsing failure shows the exception message, while a
                        // failed response shows the HTTP status message.
                        Toast.makeText(SyllabusActivity.this.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                        Toast.makeText(SyllabusActivity.this.getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void success(Syllabus[] syllabusList) {
                        showProgress(false);
                        // A null array and an empty array both show the same toast and leave any
                        // earlier adapter in place.
                        if (syllabusList == null || syllabusList.length == 0) {
                            Toast.makeText(SyllabusActivity.this.getApplicationContext(), "No Syllabus Available", Toast.LENGTH_SHORT).show();
                        } else {
                            mAdapter = new SyllabusListAdapter(SyllabusActivity.this, syllabusList);
                            recyclerView.setAdapter(mAdapter);
                        }
                    }
                });
    }
}
