package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.LeavesFragment;
import com.renrira.ssms.model.Leaves;

/**
 * Staff leave requests waiting for the user's approval and their history; a request opens its
 * detail, where it is approved or rejected, and the lists reload when that succeeds.
 */
public class LeavesActivity extends BaseActivity {

    private static final int LEAVE_DETAIL = 1;

    private LeavesFragment requestsFragment;
    private LeavesFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave_request);
        setupGenericToolbar("Staff Leave Requests");

        ViewPager viewPager = findViewById(R.id.viewpager);
        StaffLeaveRequestActivity.ViewPagerAdapter adapter = new StaffLeaveRequestActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(requestsFragment = LeavesFragment.newInstance(0), "Requests");
        adapter.addFrag(historyFragment = LeavesFragment.newInstance(1), "History");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void leavesDetail(Leaves leaves, int flag) {
        Intent intent = new Intent(this, LeavesDetailActivity.class);
        intent.putExtra("LeaveData", leaves);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, LEAVE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LEAVE_DETAIL && resultCode == RESULT_OK) {
            requestsFragment.resetParameters().clearAdapter().getLeaves(true);
            historyFragment.resetParameters().clearAdapter().getLeaves(true);
        }
    }
}
