package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.fragments.LeaveRequestFragment;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * Students' leave requests for the staff member and their history; a pending request can be
 * approved or rejected from its detail, and both lists reload from the server afterwards.
 */
public class LeaveRequestActivity extends BaseActivity {

    private LeaveRequestFragment requestsFragment;
    private LeaveRequestFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave_request);
        setupGenericToolbar("Leave Requests");

        ViewPager viewPager = findViewById(R.id.viewpager);
        StaffLeaveRequestActivity.ViewPagerAdapter adapter = new StaffLeaveRequestActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(requestsFragment = LeaveRequestFragment.newInstance(0), "Requests");
        adapter.addFrag(historyFragment = LeaveRequestFragment.newInstance(1), "History");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void leaveRequestDetail(LeaveRequest leaveRequest, int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(leaveRequest.getStudent_name() + " (" + leaveRequest.getClass_name() + ")")
                .setMessage("From: " + leaveRequest.getFrom_date() + "\nTo: " + leaveRequest.getTo_date()
                        + "\nReason: " + leaveRequest.getReason() + "\nStatus: " + leaveRequest.getStatus())
                .setNeutralButton("Close", (dialog, which) -> dialog.dismiss());
        String status = leaveRequest.getStatus().trim();
        if (flag == 0 && !status.equals("Cancelled")) {
            if (!status.equals("Approved")) {
                builder.setPositiveButton("Approve", (dialog, which) -> updateLeave(leaveRequest, "Approved"));
            }
            if (!status.equals("Rejected")) {
                builder.setNegativeButton("Reject", (dialog, which) -> updateLeave(leaveRequest, "Rejected"));
            }
        }
        builder.show();
    }

    private void updateLeave(LeaveRequest leaveRequest, String newStatus) {
        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class)
                .updateLeaveRequests("mobile", user.getToken(), newStatus, leaveRequest.getPk())
                .enqueue(new DataCallback<JsonObject>(this, true) {
                    @Override
                    protected void success(Response<JsonObject> response) {
                        Toast.makeText(LeaveRequestActivity.this, newStatus + " Successfully", Toast.LENGTH_SHORT).show();
                        requestsFragment.resetParameters().clearAdapter().getLeaves(true);
                        historyFragment.resetParameters().clearAdapter().getLeaves(true);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                    }

                    @Override
                    protected void failure(Throwable t) {
                    }
                });
    }
}
