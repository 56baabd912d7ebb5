/*
 * Lists a lead's activities. The lead pk comes from the intent and one request fetches the
 * activities; on success the adapter gets the array, and an empty-state view shows when it has no
 * entries. Progress is shown for the request and hidden on every outcome; on failure the list and
 * the empty view stay as they were.
 */
package com.renrira.ssms.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.crm.adapters.LeadActivitiesAdapter;
import com.renrira.ssms.crm.model.LeadActivity;
import com.renrira.ssms.crm.service.CRMService;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Response;

/**
 * The activities (calls, visits, follow ups) of the lead whose pk is given as "lead_pk".
 */
public class LeadActivitiesActivity extends BaseActivity {

    /**
     * Created in onCreate before the request starts, so the success callback always has an adapter
     * to fill.
     */
    private LeadActivitiesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_activities);
        setupGenericToolbar("Lead Activities");

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new LeadActivitiesAdapter());

        // Without the extra, -1 is sent as the pk.
        getActivities(getIntent().getLongExtra("lead_pk", -1));
    }

    private void getActivities(long leadPk) {
        showProgress(true);
        User user = Util.getUser(this);
        ServiceLoader.createService(CRMService.class).leadActivities("mobile", user.getToken(), leadPk)
                .enqueue(new CallbackHandlerImpl<LeadActivity[]>(this, false, true, LeadActivity[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(LeadActivity[] activities) {
                        showProgress(false);
                        mAdapter.setActivities(Arrays.asList(activities));
                        TextView empty = findViewById(R.id.empty_view);
                        // Shown only for a zero-length answer; any entry hides it again.
                        empty.setVisibility(activities.length == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
