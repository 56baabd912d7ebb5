package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.student.fragments.SProfileDetailTabFragment;
import com.renrira.ssms.student.fragments.SProfileSubjectTabFragment;
import com.renrira.ssms.util.Util;

/**
 * The logged-in student's own profile: details and subjects; the picture opens full screen.
 */
public class MyProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setupGenericToolbar("My Profile");

        Student student = Util.getStudent(this);
        ((TextView) findViewById(R.id.name)).setText(student.getName());
        ((TextView) findViewById(R.id.detail)).setText(String.format("%s-%s (%s)", student.getClass_name(), student.getSection_name(), student.getRegisteration_no()));
        ImageView image = findViewById(R.id.image_view);
        Glide.with(this).load(student.getImage()).placeholder(R.drawable.default_student).into(image);
        image.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfilePictureActivity.class);
            intent.putExtra("image", student.getImage());
            intent.putExtra("imageInfo", student.getName());
            startActivity(intent);
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager manager) {
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new SProfileDetailTabFragment() : new SProfileSubjectTabFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Details" : "Subjects";
        }
    }
}
