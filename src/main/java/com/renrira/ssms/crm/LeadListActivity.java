/*
 * Shows a lead list split into five tabs, each backed by a LeadListFragment created with one of
 * the status flags below. The tab strip and the CustomViewPager are linked both ways: choosing a
 * tab moves the pager, and swiping the pager moves the tab. The adapter builds all five fragments
 * up front and keeps them in a list, so a refresh can reach every tab directly. Other classes can
 * turn swiping on or off through setPageSwipable.
 */
package com.renrira.ssms.crm;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CustomViewPager;
import com.renrira.ssms.fragments.LeadListFragment;

import java.util.ArrayList;
import java.util.List;

public class LeadListActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Null until onCreate assigns it, which is why refreshFragment checks it first.
     */
    private MyPagerAdapter mAdapter;
    private CustomViewPager viewpager;

    /**
     * Each tab passes one of these flags to LeadListFragment.newInstance; the visible tab titles
     * are separate uppercase strings held by the adapter.
     */
    public static final String FLAG_ALL_LEADS_TAB = "All";
    public static final String FLAG_NEW_LEADS_TAB = "New";
    public static final String FLAG_CALLBACK_LEADS_TAB = "Callback";
    public static final String FLAG_WALKIN_LEADS_TAB = "Walk-in";
    public static final String FLAG_ENROLLED_LEADS_TAB = "Enrolled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lead_list);

        setupGenericToolbar(getString(R.string.LEAD_LIST));
        setupDrawer();

        viewpager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(this);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);

        // Linking after the adapter is set fills the tab strip from the adapter's five page
        // titles.
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks every tab's fragment to reload its leads, and does nothing if onCreate has not yet
     * created the adapter.
     */
    private void refreshFragment(){
        if (mAdapter != null){
            mAdapter.refresh();
        }
    }

    /**
     * Must be called after onCreate, because viewpager is only assigned there.
     */
    public void setPageSwipable(boolean enable){
        viewpager.setPagingEnabled(enable);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tabs are built from the same adapter as the pager, so a tab index maps directly to a
        // page index.
        int position = tab.getPosition();
        viewpager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds one fragment and one title per tab, stored at matching indexes.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private final List<LeadListFragment> mFragmentList = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MyPagerAdapter(FragmentManager manager) {
            super(manager);

            // Titles and fragments must stay aligned by index, because getPageTitle(i) and
            // getItem(i) read the two lists separately.
            titles.add(0, "ALL");
            titles.add(1, "NEW");
            titles.add(2, "CALLBACK");
            titles.add(3, "WALKIN");
            titles.add(4, "ENROLLED");

            mFragmentList.add(0, LeadListFragment.newInstance(FLAG_ALL_LEADS_TAB));
            mFragmentList.add(1, LeadListFragment.newInstance(FLAG_NEW_LEADS_TAB));
            mFragmentList.add(2, LeadListFragment.newInstance(FLAG_CALLBACK_LEADS_TAB));
            mFragmentList.add(3, LeadListFragment.newInstance(FLAG_WALKIN_LEADS_TAB));
            mFragmentList.add(4, LeadListFragment.newInstance(FLAG_ENROLLED_LEADS_TAB));
        }

        /**
         * Calls getLeads(true, true) on each of the five prebuilt fragments in tab order.
         */
        private void refresh(){
            for (LeadListFragment f : mFragmentList) {
                f.getLeads(true, true);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for that position instead of creating a new fragment.
            return mFragmentList.get(position);
        }

        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, so the titles list must be at least as
            // long.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
