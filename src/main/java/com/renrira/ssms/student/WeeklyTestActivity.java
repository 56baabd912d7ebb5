/*
 * Shows class tests as one tab per academic subject of the stored student. onCreate builds the
 * pager before setting up the toolbar. Each subject not flagged is_activity gets a
 * WeeklyTestSubjectTabFragment whose arguments carry "subject_pk" and "subject_name", and the tab
 * is titled with the subject name. The tab layout is then linked to the pager, and tab selection
 * moves the pager.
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
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.student.fragments.WeeklyTestSubjectTabFragment;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WeeklyTestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test);
        Student student = Util.getStudent(getBaseContext());
        setupViewPager(student);
        setupGenericToolbar("Class Test");
    }

    /**
     * Looks up the pager and tabs and links them; the overload below fills the adapter, and it
     * must run first so the tabs have pages to mirror.
     */
    private void setupViewPager(Student student) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager, student);
        TabLayout tabLayout = findViewById(R.id.weekly_test_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager, Student student) {
        WeeklyTestActivity.ViewPagerAdapter adapter = new WeeklyTestActivity.ViewPagerAdapter(getSupportFragmentManager());

        Student.Subject[] subjectList = student.getSubjects();
        for (Student.Subject subject : subjectList) {
            // Activity subjects get no tab, so the tab count can be smaller than the subject
            // count.
            if (subject.isIs_activity()) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("subject_pk", subject.getSubject_pk());
            bundle.putString("subject_name", subject.getSubject_name());
            WeeklyTestSubjectTabFragment fragment = new WeeklyTestSubjectTabFragment();
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, subject.getSubject_name());
        }
        viewPager.setAdapter(adapter);
        // The limit uses the full subject count, skipped ones included, so it is never below the
        // page count and every page is kept alive: with 6 subjects of which 2 are activities there
        // are 4 tabs and a limit of 6.
        viewPager.setOffscreenPageLimit(subjectList.length);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Same parallel-list adapter as in the timetable screen: fragments and titles are appended and
     * cleared together so each position maps to one subject's fragment and name.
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
}
