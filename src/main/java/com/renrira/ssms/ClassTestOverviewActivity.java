/*
 * Shows a student's class test summary screen: onCreate hides the sections and "show all" buttons,
 * clears the containers, wires navigation, then fetchStudentClassTestSummary requests the summary
 * asynchronously. On success the response fills three areas. Subject cards are laid out two per
 * row, followed by a recent-tests list and an upcoming-tests list, and tapping any item opens a
 * further screen. A section stays hidden when its list is empty, and a "show all" button appears
 * only when exactly ten items come back. The static marksFormatter is used by every rendering
 * method, so marks and percentages print the same way everywhere.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTestOverview;
import com.renrira.ssms.model.StudentClassTestSummary;
import com.renrira.ssms.model.SubjectSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ClassTestOverviewActivity extends BaseActivity {

    /**
     * Grouping is turned off, so 1200 prints as "1200" rather than "1,200", and with no minimum
     * fraction digits a whole value such as 85.0 prints as "85".
     */
    public static final DecimalFormat marksFormatter = new DecimalFormat();
    static {
        marksFormatter.setMinimumFractionDigits(0);
        marksFormatter.setGroupingUsed(false);
    }

    private MaterialButton showAllRecentTestsButton;
    private MaterialButton showAllUpcomingTestsButton;
    private LinearLayout subjectItemContainer;
    private LinearLayout recentTestContainer;
    private LinearLayout upcomingTestContainer;
    private View upcomingTestView;
    private View recentTestView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_class_test_overview);
        this.setupGenericToolbar("Class Test");

        this.showAllRecentTestsButton = findViewById(R.id.show_all_recent);
        this.showAllUpcomingTestsButton = findViewById(R.id.show_all_upcoming);
        // Both buttons and both section views start hidden; setRecentTests and setUpcomingTests
        // decide their visibility once data arrives.
        this.showAllRecentTestsButton.setVisibility(View.GONE);
        this.showAllUpcomingTestsButton.setVisibility(View.GONE);

        this.subjectItemContainer = findViewById(R.id.subject_item_container);
        this.recentTestContainer = findViewById(R.id.recent_test_container);
        this.upcomingTestContainer = findViewById(R.id.upcoming_test_container);

        this.recentTestView = findViewById(R.id.recent_test_view);
        this.upcomingTestView = findViewById(R.id.upcoming_test_view);
        this.recentTestView.setVisibility(View.GONE);
        this.upcomingTestView.setVisibility(View.GONE);

        // Clears any children the layout already holds, so only fetched items are shown.
        this.subjectItemContainer.removeAllViews();
        this.recentTestContainer.removeAllViews();
        this.upcomingTestContainer.removeAllViews();

        // ClassTestsBySubjectActivity turns any subjectPk of zero or less into null and then shows
        // the subject name on each row, which suits a mixed list of recent tests.
        this.showAllRecentTestsButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, ClassTestsBySubjectActivity.class);
            // 0 subjectPk means tests of all subjects.
            intent.putExtra("subjectPk", 0);
            intent.putExtra("title", "Recent tests");
            startActivity(intent);
        });
        this.showAllUpcomingTestsButton.setOnClickListener(view ->
                startActivity(new Intent(this, UpcomingClassTestsActivity.class))
        );

        // The fetch runs on every onCreate, so a recreated activity requests the summary again.
        fetchStudentClassTestSummary();
    }

    /**
     * Uses the stored user's token; the progress indicator switched on here is switched off in
     * every one of the three callback paths.
     */
    private void fetchStudentClassTestSummary() {
        final User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentClassTestSummary("mobile", user.getToken());
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<StudentClassTestSummary>(this, true, true, StudentClassTestSummary.class) {

            @Override
            protected void failure(Throwable t) {
                ClassTestOverviewActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                ClassTestOverviewActivity.this.showProgress(false);
            }

            @Override
            protected void success(StudentClassTestSummary summary) {
                ClassTestOverviewActivity.this.showProgress(false);

                // Runs before the null check, so it is called even when the summary body is null.
                user.updateNotificationStatus(ClassTestOverviewActivity.this, "WeeklyTests", "WeeklyUpcomingTest", "WeeklyTestResult");

                if(summary != null) {
                    // Each setter clears its container before adding items, so a repeated load
                    // replaces the rows instead of appending to them.
                    addSubjectItems(summary.getSubjectSummeries());
                    setRecentTests(summary.getRecentTests());
                    setUpcomingTests(summary.getUpcomingTests());
                } else {
                    // With no summary, all sections keep the hidden state set in onCreate and only
                    // the toast appears.
                    Util.showToast(ClassTestOverviewActivity.this, "No weekly test scheduled.");
                }
            }
        });
    }

    /**
     * Even indexes start a new horizontal row and odd indexes join the current one. With three
     * subjects, i=0 creates row A, i=1 joins A, and i=2 creates row B alone; its single card keeps
     * weight 1/2 of the row's weightSum of 1, so it still takes half the width.
     */
    private void addSubjectItems(List<SubjectSummary> summaryList) {
        subjectItemContainer.removeAllViews();

        LinearLayout linearLayout = null;
        for(int i = 0; i < summaryList.size(); i++) {
            SubjectSummary summary = summaryList.get(i);
            View view = prepareSubjectSummaryView(summary);
            if((i % 2) == 0) {
                linearLayout = prepareLinearLayout();
                subjectItemContainer.addView(linearLayout);
            }
            // linearLayout is never null here, because index 0 always creates the first row.
            linearLayout.addView(view);
        }
    }

    private LinearLayout prepareLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A weightSum of 1, with each card at weight 1/2, splits a row into two equal halves
        // whatever the cards contain.
        linearLayout.setWeightSum(1);
        return linearLayout;
    }

    private View prepareSubjectSummaryView(SubjectSummary summary) {
        // Inflated without a parent, so its layout params are set explicitly; a width of 0 lets
        // the weight decide the real width.
        View view = getLayoutInflater().inflate(R.layout.class_test_overview_subject_item, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1/2f;
        view.setLayoutParams(layoutParams);

        TextView subjectName = view.findViewById(R.id.subject_name);
        TextView highestPercentage = view.findViewById(R.id.subject_highest_percentage);
        TextView averagePercentage = view.findViewById(R.id.subject_avg_percentage);
        TextView totalTests = view.findViewById(R.id.total_tests);

        subjectName.setText(summary.getSubjectName());
        totalTests.setText(summary.getTotalTests());

        // For example, a maximum of 92.5 shows as "92.5%" and an average of 80.0 as "80%".
        String maxPercentage = marksFormatter.format(summary.getMaxPercentage());
        String avgPercentage = marksFormatter.format(summary.getAveragePercentage());

        highestPercentage.setText(String.format(Util.getDefaultLocale(), "%s%%", maxPercentage));
        averagePercentage.setText(String.format(Util.getDefaultLocale(), "%s%%", avgPercentage));

        // Opens the list for this subject only, titled with the subject's name.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(this, ClassTestsBySubjectActivity.class);
            intent.putExtra("subjectPk", summary.getSubjectPk());
            intent.putExtra("title", summary.getSubjectName());
            startActivity(intent);
        });

        return view;
    }

    private View prepareRecentClassTestItem(ClassTestOverview overview) {
        // Inflating against the container with attachToRoot false gives the view matching layout
        // params; setRecentTests adds it to the container afterwards.
        View view = getLayoutInflater().inflate(R.layout.recent_class_test_item, recentTestContainer, false);
        TextView subjectName = view.findViewById(R.id.subject_name);
        TextView testName = view.findViewById(R.id.test_name);
        TextView date = view.findViewById(R.id.date);
        TextView marks = view.findViewById(R.id.marks);
        TextView rankTextView = view.findViewById(R.id.rank_view);
        ImageView rankImageView = view.findViewById(R.id.rank_icon);
        TextView percentage = view.findViewById(R.id.percentage);

        String marksObtained = marksFormatter.format(overview.getMarkObtained());
        String maxMarks =  marksFormatter.format(overview.getMaxMarks());
        String perc =  marksFormatter.format(overview.getPercentage());

        subjectName.setText(overview.getSubjectName());

        // TextUtils.isEmpty covers both null and "", and the rank icon and text are always shown
        // or hidden together.
        if(TextUtils.isEmpty(overview.getRank())) {
            rankImageView.setVisibility(View.GONE);
            rankTextView.setVisibility(View.GONE);
        } else {
            rankImageView.setVisibility(View.VISIBLE);
            rankTextView.setVisibility(View.VISIBLE);
            rankTextView.setText(overview.getRank());
        }

        testName.setText(overview.getTestName());
        date.setText(Util.formatDate(overview.getTestDate(), "dd MMM yyyy"));
        // For example, 18 of 20 at 90 percent shows "18 / 20" and "90%".
        marks.setText(String.format(Util.getDefaultLocale(), "%s / %s", marksObtained, maxMarks));
        percentage.setText(String.format(Util.getDefaultLocale(), "%s%%", perc));

        // Opens the test detail screen for this test, keyed by testPk.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(this, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", overview.getTestPk());
            startActivity(intent);
        });

        return view;
    }

    private View prepareUpcomingClassTestItem(ClassTestOverview overview) {
        View view = getLayoutInflater().inflate(R.layout.upcoming_class_test_item, upcomingTestContainer, false);
        TextView subjectName = view.findViewById(R.id.subject_name);
        TextView testName = view.findViewById(R.id.class_test_name);
        TextView teacherName = view.findViewById(R.id.teacher_name);
        TextView date = view.findViewById(R.id.date);
        TextView maxMarks = view.findViewById(R.id.max_marks);

        subjectName.setText(overview.getSubjectName());
        testName.setText(overview.getTestName());
        teacherName.setText(overview.getStaffName());
        date.setText(Util.formatDate(overview.getTestDate(), "dd MMM yyyy"));
        // For example, a maximum of 50.0 shows as "M.M: 50".
        maxMarks.setText(String.format("M.M: %s", marksFormatter.format(overview.getMaxMarks())));

        view.setOnClickListener(v -> {
            Intent intent = new Intent(this, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", overview.getTestPk());
            startActivity(intent);
        });

        return view;
    }

    private void setRecentTests(List<ClassTestOverview> overviewList) {
        // The button shows only when exactly 10 items arrive; with 9 or 11 it stays hidden.
        this.recentTestView.setVisibility(overviewList.isEmpty() ? View.GONE : View.VISIBLE);
        this.showAllRecentTestsButton.setVisibility(overviewList.size() == 10 ? View.VISIBLE : View.GONE);
        this.recentTestContainer.removeAllViews();

        for(ClassTestOverview overview : overviewList) {
            View view = prepareRecentClassTestItem(overview);
            this.recentTestContainer.addView(view);
        }
    }

    private void setUpcomingTests(List<ClassTestOverview> overviewList) {
        this.upcomingTestView.setVisibility(overviewList.isEmpty() ? View.GONE : View.VISIBLE);
        // Same rule as for recent tests: the section is hidden when the list is empty, and the
        // button shows only at exactly 10 items.
        this.showAllUpcomingTestsButton.setVisibility(overviewList.size() == 10 ? View.VISIBLE : View.GONE);
        this.upcomingTestContainer.removeAllViews();

        for(ClassTestOverview overview : overviewList) {
            View view = prepareUpcomingClassTestItem(overview);
            this.upcomingTestContainer.addView(view);
        }
    }
}
