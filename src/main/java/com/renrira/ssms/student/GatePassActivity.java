/*
 * Lists the student's gate passes in a RecyclerView, loaded six at a time. onPostCreate loads the
 * first page with a progress indicator; later pages are requested from the adapter's load-more
 * callback while hasMoreData is true. The page counter advances when a request is sent and is
 * rolled back if it fails, so a retry asks for the same offset.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.GatePassAdapter;
import com.renrira.ssms.student.model.GatePass;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class GatePassActivity extends BaseActivity {

    private GatePassAdapter mAdapter;
    /**
     * page counts pages already requested; the server offset is page * limit.
     */
    int limit = 6, page = 0;
    boolean hasMoreData = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        setupGenericToolbar("Gate Pass");
        RecyclerView mRecyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        limit = 6;
        page = 0;
        hasMoreData = true;
        mAdapter = new GatePassAdapter(this, mRecyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                // With no more pages, the adapter's null item is removed through a posted task, so
                // the change runs after the current callback instead of inside it.
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }


    private void fetchData(final boolean showProgress) {
        final Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is taken before page is incremented: the first call asks from 0, the second
        // from 6, the third from 12.
        Call<ZResponse> call = appService.gatePassList("mobile", student.getToken(), page * limit, limit);
        page++;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<GatePass[]>(this, true, true, GatePass[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(GatePass[] result) {
                if (showProgress) {
                    showProgress(false);
                }
                student.updateNotificationStatus(GatePassActivity.this, "NewGatePass");

                // The null item is removed before the new page is appended.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(result)));

                // A full page means more may follow: 6 results keep loading enabled, while 4 stop
                // it. When the total is an exact multiple of 6, one more request returns fewer
                // than 6 and ends loading.
                GatePassActivity.this.hasMoreData = (limit == result.length);
            }
        });
    }
}
