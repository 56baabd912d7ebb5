/*
 * Shows tabs for choosing recipients and hands the choice back to the caller. One
 * ContactDataHolder is used, taken from saved state, else from the "contacts" extra, else newly
 * made. It is given to every tab's fragment and saved in onSaveInstanceState. Staff users get
 * Classes, Staff and Students tabs, others only Staff, and the Staff tab is left out when "staff"
 * is false. OK returns the holder with result 201.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.ClassSectionsContactListFragment;
import com.renrira.ssms.fragments.StaffContactListFragment;
import com.renrira.ssms.fragments.StudentContactListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the recipients of a communication or an SMS (the "contacts" extra): class sections, staff
 * (unless "staff" is false) and students for staff; staff only for a student. OK gives the picked
 * contacts back (result 201).
 */
public class ContactBookCommunicationActivity extends BaseActivity {

    /**
     * The same object goes to every tab and is returned by OK; it survives recreation through
     * onSaveInstanceState.
     */
    private ContactDataHolder contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book_communication);
        setupGenericToolbar("Recipients");

        Intent intent = getIntent();
        // Saved state wins over the intent, so picks made before a rotation are not reset to the
        // caller's original holder.
        if (savedInstanceState != null) {
            contacts = savedInstanceState.getParcelable("contacts");
        }
        if (contacts == null) {
            contacts = intent.getParcelableExtra("contacts");
        }
        if (contacts == null) {
            contacts = new ContactDataHolder();
        }
        // After recreation, FragmentPagerAdapter reuses the fragments the manager restored and
        // does not call getItem, so the new fragments below are not shown. The restored fragments
        // therefore get the current holder here.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ClassSectionsContactListFragment) {
                ((ClassSectionsContactListFragment) restored).setContactDataList(contacts);
            } else if (restored instanceof StaffContactListFragment) {
                ((StaffContactListFragment) restored).setContactDataList(contacts);
            } else if (restored instanceof StudentContactListFragment) {
                ((StudentContactListFragment) restored).setContactDataList(contacts);
            }
        }
        boolean loggedInAsStaff = intent.getBooleanExtra("logged_in_as_staff", true);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (loggedInAsStaff) {
            ClassSectionsContactListFragment classesFragment = ClassSectionsContactListFragment.newInstance();
            classesFragment.setContactDataList(contacts);
            fragments.add(classesFragment);
            titles.add("Classes");
        }
        // The Staff tab is present by default. Its fragment also gets the mode and the
        // communication type, which is -1 when the caller gives no communication_type_pk.
        if (intent.getBooleanExtra("staff", true)) {
            StaffContactListFragment staffFragment = new StaffContactListFragment();
            staffFragment.setContactDataList(contacts);
            JsonObject parameters = new JsonObject();
            parameters.addProperty("mode", intent.getStringExtra("mode"));
            parameters.addProperty("communication_type_pk", intent.getLongExtra("communication_type_pk", -1));
            staffFragment.setSource("communication", parameters.toString());
            fragments.add(staffFragment);
            titles.add("Staff");
        }
        if (loggedInAsStaff) {
            StudentContactListFragment studentsFragment = StudentContactListFragment.newInstance();
            studentsFragment.setContactDataList(contacts);
            fragments.add(studentsFragment);
            titles.add("Students");
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps the fragments of all tabs alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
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
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.ok_action).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("contacts", contacts);
            // 201 is the result code that ComposeSmsActivity checks for.
            setResult(201, data);
            finish();
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("contacts", contacts);
    }
}
