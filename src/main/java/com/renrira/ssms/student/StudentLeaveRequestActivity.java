/*
 * A two-tab leave screen puts "Apply Leave" at pager position 0 and "Requests" at position 1, with
 * a TabLayout kept in step with the ViewPager. When the activity is recreated, it reuses any
 * fragments the FragmentManager already restored. It finds them by the "android:switcher:<pager
 * id>:<position>" tags that FragmentPagerAdapter assigns. This way the apply tab is linked to the
 * same requests fragment instance that is actually on screen.
 */
package com.renrira.ssms.student;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.student.fragments.StudentLeaveApplyTabFragment;
import com.renrira.ssms.student.fragments.StudentLeaveRequestsTabFragment;

import java.util.ArrayList;
import java.util.List;

public class StudentLeaveRequestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave_request);
        setupViewPager();
        setupGenericToolbar("Leave Requests");
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The positions in these tags must match the order of the addFrag calls below, or a
        // restored fragment would be matched to the wrong tab.
        Fragment restoredApply = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
        Fragment restoredRequests = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 1);
        // The instanceof test also covers a null lookup, so a fresh fragment is created whenever
        // nothing suitable was restored.
        StudentLeaveRequestsTabFragment leaveRequestFragment = restoredRequests instanceof StudentLeaveRequestsTabFragment
                ? (StudentLeaveRequestsTabFragment) restoredRequests : new StudentLeaveRequestsTabFragment();
        StudentLeaveApplyTabFragment leaveApplyTabFragment = restoredApply instanceof StudentLeaveApplyTabFragment
                ? (StudentLeaveApplyTabFragment) restoredApply : new StudentLeaveApplyTabFragment();
        // The link is set on every creation, whether the fragments are new or restored.
        leaveApplyTabFragment.setLeaveRequestFragment(leaveRequestFragment);

        // The order of the addFrag calls fixes the page positions 0 and 1 that the tag lookups
        // above depend on.
        adapter.addFrag(leaveApplyTabFragment, "Apply Leave");
        adapter.addFrag(leaveRequestFragment, "Requests");
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = ((ViewPager)findViewById(R.id.viewpager));
        // Moves the pager to the tapped tab's index; tab positions equal page positions.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds two parallel lists in which index i of each describes the same page. addFrag and clear
     * change both lists together so they stay aligned.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem returns the stored instance for that page rather than building a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
