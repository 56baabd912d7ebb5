/*
 * Shows the logged-in student's name, class, picture and two tabs. The student is read once
 * through Util.getStudent. The header is filled from it, and it also supplies the extras used when
 * the picture is opened. The tabs come from a pager adapter that is given the details fragment and
 * then the subjects fragment.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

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

        // The student drives every view below. The detail line reads "class-section (registration
        // no)", for example "X-A (1234)".
        Student student = Util.getStudent(this);
        ((TextView) findViewById(R.id.name)).setText(student.getName());
        ((TextView) findViewById(R.id.detail)).setText(String.format("%s-%s (%s)", student.getClass_name(), student.getSection_name(), student.getRegisteration_no()));
        ImageView image = findViewById(R.id.image_view);
        // Glide loads the image URL asynchronously and shows default_student while loading.
        Glide.with(this).load(student.getImage()).placeholder(R.drawable.default_student).into(image);
        // Tapping the picture passes the image and the student's name, as "image" and "imageInfo",
        // to ProfilePictureActivity.
        image.setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfilePictureActivity.class);
            intent.putExtra("image", student.getImage());
            intent.putExtra("imageInfo", student.getName());
            startActivity(intent);
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter class is the one nested in com.renrira.ssms.MyProfileActivity. The name is
        // fully qualified because this activity has the same simple name.
        com.renrira.ssms.MyProfileActivity.ViewPagerAdapter adapter = new com.renrira.ssms.MyProfileActivity.ViewPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order addFrag is called: Details first, then Subjects.
        adapter.addFrag(new SProfileDetailTabFragment(), "Details");
        adapter.addFrag(new SProfileSubjectTabFragment(), "Subjects");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
