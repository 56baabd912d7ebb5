/*
 * Shows a two-tab pager for a staff member's own leave, with an apply tab and a requests tab.
 * onCreate reads show_leave_type and editable flags from a JSON options extra. setupViewPager then
 * hands those flags to the apply tab as arguments, links the apply tab to the requests tab and
 * registers both in listnerList. ViewPagerAdapter serves fragments in the order they were added,
 * so apply is position 0 and requests is position 1. Each time the activity restarts, every
 * registered fragment is asked to refresh.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.base.RefreshFragment;
import com.renrira.ssms.fragments.StaffLeaveApplyTabFragment;
import com.renrira.ssms.fragments.StaffLeaveRequestsTabFragment;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StaffLeaveRequestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPagerAdapter adapter;

    /**
     * Both flags stay false unless the options extra carries them. They are only read when the tab
     * bundle is built, so they must be set before setupViewPager runs.
     */
    private boolean showLeaveType = false;
    private boolean isLeaveTypeEditable;
    /**
     * Fragments refreshed in onRestart; filled once in setupViewPager, in tab order.
     */
    private List<RefreshFragment> listnerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave_request);
        setupGenericToolbar("My Leave", true);
        setupDrawer();

        listnerList = new ArrayList<>();

        // Keys absent from the options keep their defaults.
        JsonObject object = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);

        if (object != null) {
            JsonElement show_leave_type = object.get("show_leave_type");
            if (show_leave_type != null) {
                showLeaveType = show_leave_type.getAsBoolean();
            }

            JsonElement editableElement = object.get("editable");
            if (editableElement != null) {
                isLeaveTypeEditable = editableElement.getAsBoolean();
            }
        }

        // Runs after the flags are parsed because the bundle built for the apply tab copies their
        // current values.
        setupViewPager();
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager takes tab titles from the adapter's getPageTitle, so the adapter must
        // already be set, which setupViewPager(ViewPager) does.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("show_leave_type", showLeaveType);
        bundle.putBoolean("editable", isLeaveTypeEditable);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
        // id>:<position>. After recreation the FragmentManager may already hold them, so they are
        // looked up and reused rather than duplicated. This keeps the cross-link and the refresh
        // list pointing at the fragments actually on screen.
        Fragment restoredApply = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
        Fragment restoredRequests = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 1);
        StaffLeaveRequestsTabFragment staffLeaveRequestsTabFragment = restoredRequests instanceof StaffLeaveRequestsTabFragment
                ? (StaffLeaveRequestsTabFragment) restoredRequests : new StaffLeaveRequestsTabFragment();
        StaffLeaveApplyTabFragment staffLeaveApplyTabFragment = restoredApply instanceof StaffLeaveApplyTabFragment
                ? (StaffLeaveApplyTabFragment) restoredApply : new StaffLeaveApplyTabFragment();
        staffLeaveApplyTabFragment.setArguments(bundle);
        // The apply tab keeps a reference to the requests tab instance chosen above, whether
        // restored or new.
        staffLeaveApplyTabFragment.setLeaveRequestFragment(staffLeaveRequestsTabFragment);
        listnerList.add(staffLeaveApplyTabFragment);
        listnerList.add(staffLeaveRequestsTabFragment);
        // The addFrag order fixes the positions; the tag lookups above assume apply at 0 and
        // requests at 1.
        adapter.addFrag(staffLeaveApplyTabFragment, "Apply Leave");
        adapter.addFrag(staffLeaveRequestsTabFragment, "Requests");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds fragments and titles in two parallel lists indexed by position. addFrag appends to
     * both so they stay the same length.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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

    public void leaveDetail(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity comes back from being stopped, such as after a screen launched
        // through leaveDetail, every tab reloads its data.
        for (RefreshFragment listner : listnerList) {
            listner.refresh();
        }

    }
}
