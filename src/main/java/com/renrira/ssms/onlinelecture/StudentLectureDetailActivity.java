package com.renrira.ssms.onlinelecture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.onlinelecture.fragments.StaffLectureDetailsTabFragment;

/**
 * A student's view of one lecture (the extra "lecture_pk", or a notification's
 * "param_lecture_pk"): its details and resources, and joining it while it is live.
 */
public class StudentLectureDetailActivity extends BaseActivity {

    public static Intent createIntent(Context context, long lecturePk) {
        Intent intent = new Intent(context, StudentLectureDetailActivity.class);
        intent.putExtra("lecture_pk", lecturePk);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_lecture_detail);
        setupGenericToolbar("Lecture");

        long lecturePk = getIntent().getLongExtra("lecture_pk", -1);
        String notifiedPk = getIntent().getStringExtra("param_lecture_pk");
        if (lecturePk <= 0 && !TextUtils.isEmpty(notifiedPk)) {
            lecturePk = Long.parseLong(notifiedPk);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, StaffLectureDetailsTabFragment.newInstance(lecturePk))
                    .commit();
        }
    }
}
