/*
 * Lists the students behind one summary tile or group. onCreate reads the filter from intent
 * extras and titles the toolbar, then fetchData asks AppService for the matching students, shows a
 * count line and fills a sticky-header list. The toolbar setup is overridden to hide the down
 * arrow and to show the grouping label.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.adapters.StudentsSummaryDetailListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentSummaryDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentSummaryDetailActivity extends BaseActivity {

    private TextView summaryView;
    private StickyListHeadersListView studentListView;
    private String groupBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summary_detail);

        setupGenericToolbar("Students", false);

        studentListView = findViewById(R.id.student_list);
        summaryView = findViewById(R.id.summary);

        // Extras absent from the intent come back null for the strings and 0 for from_days; all of
        // them are passed to the request as they are.
        String id = getIntent().getStringExtra("group_id");
        String name = getIntent().getStringExtra("group_name");
        groupBy = getIntent().getStringExtra("group_by");
        String type = getIntent().getStringExtra("type");
        int days = getIntent().getIntExtra("from_days", 0);

        // Keeps the toolbar title non-null when no group_name was sent.
        if (name == null) {
            name = "Empty";
        }

        // This runs after groupBy has been read, so the overridden setupGenericToolbar can label
        // the toolbar with it.
        setupGenericToolbar(name, false);

        fetchData(id, groupBy, days, type);
    }

    /**
     * type is final because the success callback builds the count line from it.
     */
    private void fetchData(String id, String groupBy, int days, final String type) {

        User user = Util.getUser(this);

        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = appService.studentSummaryDetail("mobile", user.getToken(), groupBy, id, days, type);
        showProgress("Fetching Data");

        call.enqueue(new CallbackHandlerImpl<StudentSummaryDetail>(this, true, true, StudentSummaryDetail.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentSummaryDetail studentSummaryDetail) {

                hideProgress();

                // Joins the count and the tile type, e.g. count 12 with type Absent reads "12
                // Absent Students".
                summaryView.setText(String.format("%s %s Students", studentSummaryDetail.getCount(), type));

                // The student array is wrapped as a fixed-size list, and a new adapter is set on
                // every successful fetch.
                StudentsSummaryDetailListAdapter studentsSummaryDetailListAdapter = new StudentsSummaryDetailListAdapter(StudentSummaryDetailActivity.this, Arrays.asList(studentSummaryDetail.getStudents()));

                studentListView.setAdapter(studentsSummaryDetailListAdapter);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setupGenericToolbar(String name, boolean homebutton_enabled, boolean actionbar_title_enabled) {
        super.setupGenericToolbar(name, homebutton_enabled, actionbar_title_enabled);

        View downArrow = toolbar.findViewById(R.id.down_arrow);
        downArrow.setVisibility(View.GONE);

        TextView classNameTitle = toolbar.findViewById(R.id.class_name);
        classNameTitle.setText(groupBy);
    }
}
