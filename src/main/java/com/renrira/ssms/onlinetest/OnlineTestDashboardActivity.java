/*
 * Shows the user's online tests in three swipeable tabs (Active, Upcoming, Past), each page an
 * OnlineTestListFragment built with one of the tab flags. The TabLayout is bound to the ViewPager,
 * so swipes and tab taps stay in step, and this activity also moves the pager when a tab is
 * selected. When a screen started with request code SHOW_TEST_INSTRUCTIONS returns RESULT_OK, the
 * adapter reloads every list fragment the fragment manager currently holds.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestDashboardActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Request code checked in onActivityResult; only this code paired with RESULT_OK triggers a
     * list refresh.
     */
    public static final int SHOW_TEST_INSTRUCTIONS = 1;
    private ViewPager viewPager;
    private MyPagerAdapter pageAdapter;

    /**
     * These flags are also page positions: each fragment is inserted at the index equal to its
     * flag, so they must keep the same 0, 1, 2 order as the titles.
     */
    public static final int FLAG_ACTIVE_TAB = 0;
    public static final int FLAG_UPCOMING_TAB = 1;
    public static final int FLAG_PAST_TAB = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_dashboard);
        setupToolbar();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // There are only three pages, so every page is at most two away from the current one and
        // none of them is dropped once created.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(toolbar, true);
        setToolbarTitle("Online Test");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHOW_TEST_INSTRUCTIONS) {
            if (resultCode == RESULT_OK) {
                pageAdapter.refreshData();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates all three fragments up front and gives each a reference back to this activity;
     * getItem returns these same instances instead of creating new ones.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private final List<OnlineTestListFragment> mFragmentList = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MyPagerAdapter(FragmentManager fm) {
            // With this behaviour only the page being shown is moved to the resumed state, and the
            // other pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // Titles are inserted by index to match the flag positions used for the fragments
            // below.
            titles.add(0, "Active");
            titles.add(1, "Upcoming");
            titles.add(2, "Past");
            OnlineTestListFragment activeTest = OnlineTestListFragment.newInstance(FLAG_ACTIVE_TAB);
            activeTest.setActivity(OnlineTestDashboardActivity.this);
            mFragmentList.add(FLAG_ACTIVE_TAB, activeTest);

            OnlineTestListFragment upcomingTest = OnlineTestListFragment.newInstance(FLAG_UPCOMING_TAB);
            upcomingTest.setActivity(OnlineTestDashboardActivity.this);
            mFragmentList.add(FLAG_UPCOMING_TAB, upcomingTest);

            OnlineTestListFragment pastTest = OnlineTestListFragment.newInstance(FLAG_PAST_TAB);
            pastTest.setActivity(OnlineTestDashboardActivity.this);
            mFragmentList.add(FLAG_PAST_TAB, pastTest);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * Empties only the fragment list and leaves the titles, so getCount returns 0 afterwards.
         */
        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Walks the fragments the fragment manager actually holds rather than mFragmentList. After
         * the activity is recreated, the manager restores its own instances and does not ask
         * getItem for the constructor's ones. The activity is set again before each reload because
         * restored fragments have not had setActivity called on them.
         */
        public void refreshData() {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OnlineTestListFragment) {
                    ((OnlineTestListFragment) fragment).setActivity(OnlineTestDashboardActivity.this);
                    ((OnlineTestListFragment) fragment).refreshData(true);
                }
            }
        }
    }


}
