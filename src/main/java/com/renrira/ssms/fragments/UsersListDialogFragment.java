/*
 * Dialog with Students and Staff tabs, each a UsersListFragment showing a list handed in through
 * the setters. When a page reports a selection through onSelect, it asks AppService to resend the
 * password for that pk to mobileNo. It reports progress and the outcome through the
 * IProgressIndicator given to the constructor, then dismisses itself at once. The lists must be
 * set before onCreateView, because that is where the tab count is worked out and the pager is
 * built from them.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.StaffProfile;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dialog fragment for displaying users list
 */
public class UsersListDialogFragment extends DialogFragment implements UsersListFragment.OnUsersListFragmentInteractionListener {

    /**
     * Created with the fragment, before any view exists, which is why it checks viewPager for null
     * before moving the pager to the tapped tab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private ViewPager viewPager;
    private List<StudentProfile> studentProfileList = new ArrayList<>();
    private List<StaffProfile> staffList = new ArrayList<>();

    private AppCompatActivity activity;
    private IProgressIndicator progressIndicator;
    private String mobileNo;

    /**
     * Leaves activity, progressIndicator and mobileNo null; only the three-argument constructor
     * sets the values that onSelect uses.
     */
    public UsersListDialogFragment() {
    }

    public UsersListDialogFragment(AppCompatActivity activity, IProgressIndicator progressIndicator, String mobileNo) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
        this.mobileNo = mobileNo;

        // Removes the dialog title and keeps the fragment's current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_students, container, false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The count only limits the pager to the first tabsCount pages of the fixed order
        // Students, Staff; for example, two non-empty lists give 2 tabs, and one gives only
        // position 0.
        int tabsCount = 0;

        if (!studentProfileList.isEmpty()) {
            tabsCount++;
        }

        if (!staffList.isEmpty()) {
            tabsCount++;
        }

        // Uses the child fragment manager because the pages live inside this dialog.
        UsersListPagerAdapter pagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(),
                tabsCount, studentProfileList, staffList);
        viewPager.setAdapter(pagerAdapter);

        return view;
    }

    /**
     * Called by either page with the pk of the chosen user.
     */
    @Override
    public void onSelect(long pk) {

        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.resendPassword("mobile", pk, mobileNo);
        progressIndicator.showProgress("Sending password on " + mobileNo);
        // Each outcome hides the progress; callback gets false on either kind of failure and true
        // on success, which also shows a toast.
        call.enqueue(new CallbackHandlerImpl<JsonObject>(activity, true, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                UsersListDialogFragment.this.progressIndicator.hideProgress();
                UsersListDialogFragment.this.progressIndicator.callback(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                UsersListDialogFragment.this.progressIndicator.hideProgress();
                UsersListDialogFragment.this.progressIndicator.callback(false);
            }

            @Override
            protected void success(JsonObject response) {
                UsersListDialogFragment.this.progressIndicator.hideProgress();
                UsersListDialogFragment.this.progressIndicator.callback(true);
                Toast.makeText(UsersListDialogFragment.this.activity.getApplicationContext(), "Password sent successfully", Toast.LENGTH_LONG).show();
            }
        });
        // Dismisses without waiting for the reply; the callbacks use only the stored
        // progressIndicator and activity, not the dialog's views.
        dismiss();
    }

    /**
     * Replaces the list reference; it only takes effect if called before onCreateView.
     */
    public void setStudentProfileList(List<StudentProfile> studentProfileList) {
        this.studentProfileList = studentProfileList;
    }

    public void setStaffList(List<StaffProfile> staffList) {
        this.staffList = staffList;
    }

    /**
     * Builds both pages up front in its constructor, whatever tabsCount is.
     */
    private class UsersListPagerAdapter extends FragmentPagerAdapter {

        private final List<BaseFragment> mFragmentList = new ArrayList<>();
        private int tabsCount;

        public UsersListPagerAdapter(FragmentManager manager, int tabsCount,
                                     List<StudentProfile> studentProfileList, List<StaffProfile> staffList) {
            super(manager);
            this.tabsCount = tabsCount;

            UsersListFragment studentFragment = UsersListFragment.newInstance(UsersListFragment.TAB_STUDENTS);
            studentFragment.setStudentList(studentProfileList);
            studentFragment.setOnListFragmentInteractionListener(UsersListDialogFragment.this);

            UsersListFragment staffFragment = UsersListFragment.newInstance(UsersListFragment.TAB_STAFFS);
            staffFragment.setStaffList(staffList);
            staffFragment.setOnListFragmentInteractionListener(UsersListDialogFragment.this);

            // Index 0 is the student page and index 1 the staff page, matching getPageTitle.
            mFragmentList.add(0, studentFragment);
            mFragmentList.add(1, staffFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            return tabsCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 is titled Staff.
            if (position == 0) {
                return "Students";
            } else {
                return "Staff";
            }
        }
    }
}
