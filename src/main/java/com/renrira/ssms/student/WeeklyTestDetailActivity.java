/*
 * Shows one class test from one of two sources. A WeeklyTest parcelled in "data" is rendered at
 * once, using the "subject" extra. Without it, the test named by "testPk" is fetched and rendered
 * when the reply arrives. Both paths build a result string by the same rule and fill the screen
 * through updateView.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * One class test of the student: the test given as "data" (with its "subject"), or the test
 * "testPk" fetched from the server.
 */
public class WeeklyTestDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test_detail);
        setupGenericToolbar("Class Test");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The lookup happens in onPostCreate, after onCreate has set the layout that updateView
        // fills.
        WeeklyTest test = getIntent().getParcelableExtra("data");
        if (test != null) {
            boolean declared = "Result Declared".equalsIgnoreCase(test.getTest_status());
            // Marks show only when the result is declared and the student was present; for
            // example, 18 and 25 give "18 / 25". When the result is declared but the status is,
            // say, "Absent", the status itself shows. When nothing is declared, the test status
            // shows.
            String result = declared && "Present".equalsIgnoreCase(test.getStatus()) ? String.format("%s / %s", test.getMarks(), test.getMax_marks())
                    : declared ? test.getStatus() : test.getTest_status();
            // The date is built from the separate day, month and year fields. Rank is passed as
            // null, so it shows "-".
            updateView(test.getName(), getIntent().getStringExtra("subject"), test.getTeacher(),
                    String.format("%s %s %s", test.getDay(), test.getMonth(), test.getYear()), test.getMax_marks(), result, null);
            // The return skips the network fetch whenever parcelled data is present.
            return;
        }
        // Progress is shown before the call, and each of the three callbacks hides it again.
        showProgress(true);
        User user = Util.getUser(this);
        // A missing "testPk" extra defaults to 0, which is still sent to the server.
        long testPk = getIntent().getLongExtra("testPk", 0);
        ServiceLoader.createService(AppService.class).studentClassTest("mobile", user.getToken(), testPk)
                .enqueue(new CallbackHandlerImpl<ClassTest>(this, true, true, ClassTest.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ClassTest test) {
                        showProgress(false);
                        boolean declared = "Result Declared".equalsIgnoreCase(test.getTestStatus());
                        // The server path adds the percentage, so 18, 25 and 72 give "18 / 25 (72
                        // %)"; the "%%" in the pattern prints a literal percent sign.
                        String result = declared && "Present".equalsIgnoreCase(test.getStatus())
                                ? String.format("%s / %s (%s %%)", test.getMarkObtained(), test.getMaxMarks(), test.getPercentage())
                                : declared ? test.getStatus() : test.getTestStatus();
                        updateView(test.getTestName(), test.getSubjectName(), test.getStaffName(),
                                Util.formatDate(test.getTestDate(), "dd MMM yyyy"), test.getMaxMarks(), result, test.getRank());
                    }
                });
    }

    private void updateView(String name, String subject, String teacher, String date, String maxMarks, String result, String rank) {
        ((TextView) findViewById(R.id.test_name)).setText(name);
        ((TextView) findViewById(R.id.subject_name)).setText(subject);
        ((TextView) findViewById(R.id.teacher_name)).setText(teacher);
        ((TextView) findViewById(R.id.date)).setText(date);
        ((TextView) findViewById(R.id.max_marks)).setText(maxMarks);
        ((TextView) findViewById(R.id.marks)).setText(result);
        ((TextView) findViewById(R.id.rank_view)).setText(rank == null ? "-" : rank);
    }
}
