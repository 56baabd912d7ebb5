/*
 * Builds a swipeable page set for one assignment from three intent extras. The details page is
 * always present, and the submissions page is added only when the "submission" extra is true. The
 * tab strip is shown only when that second page exists, so a single page carries no tabs.
 */
package com.renrira.ssms.assignments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.fragments.AssignmentDetailFragment;
import com.renrira.ssms.assignments.fragments.AssignmentSubmissionsFragment;
import com.renrira.ssms.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A staff member's view of one assignment: its details and, when it takes submissions, the
 * students' submissions.
 */
public class AssignmentDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_tabs);
        setupGenericToolbar("Assignment");

        // A missing "assignment_pk" extra becomes -1 and is passed unchanged to both fragments.
        // The two flags default to false, so with no extras editing is off and only the details
        // page is built.
        long assignmentPk = getIntent().getLongExtra("assignment_pk", -1);
        boolean editAllowed = getIntent().getBooleanExtra("edit_allowed", false);
        boolean submission = getIntent().getBooleanExtra("submission", false);

        // fragments and titles are parallel lists: getItem and getPageTitle read both with the
        // same position, so every add to one needs a matching add to the other.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(AssignmentDetailFragment.newInstance(assignmentPk, editAllowed));
        titles.add("Details");
        if (submission) {
            fragments.add(AssignmentSubmissionsFragment.newInstance(assignmentPk));
            titles.add("Submissions");
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed and the
        // other waits in the started state. getItem hands back the instances built above rather
        // than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per page from getPageTitle, for example "Details" and
        // "Submissions".
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(submission ? View.VISIBLE : View.GONE);
    }
}
