package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.fragments.ProfileDetailTabFragment;
import com.renrira.ssms.fragments.ProfileOfficeDetailTabFragment;
import com.renrira.ssms.fragments.ProfileSubjectTabFragment;
import com.renrira.ssms.util.Util;

/**
 * The logged-in staff member's own profile: personal details, office details and subjects;
 * the picture opens full screen and the profile can be edited.
 */
public class MyProfileActivity extends BaseActivity {

    private static final int REQUEST_EDIT_PROFILE = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setupGenericToolbar("My Profile");

        Staff staff = Util.getStaff(this);
        ((TextView) findViewById(R.id.name)).setText(staff.getName());
        ((TextView) findViewById(R.id.detail)).setText(String.format("%s (%s)", staff.getDesignation(), staff.getCode()));
        ImageView image = findViewById(R.id.image_view);
        Glide.with(this).load(staff.getImage()).placeholder(R.drawable.default_staff).into(image);
        image.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfilePictureActivity.class);
            intent.putExtra("image", staff.getImage());
            intent.putExtra("imageInfo", staff.getName());
            startActivity(intent);
        });

        View editProfile = findViewById(R.id.edit_profile);
        editProfile.setVisibility(View.VISIBLE);
        editProfile.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditMyProfileActivity.class);
            intent.putExtra("SID", staff.getPk());
            startActivityForResult(intent, REQUEST_EDIT_PROFILE);
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {
            recreate();
        }
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new ProfileOfficeDetailTabFragment();
                case 2:
                    return new ProfileSubjectTabFragment();
                default:
                    return new ProfileDetailTabFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Details" : position == 1 ? "Office" : "Subjects";
        }
    }
}
