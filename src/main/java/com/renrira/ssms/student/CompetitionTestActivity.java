/*
 * Loads the student's competition-test summary once the activity is created and shows it: four
 * summary figures, plus one tappable row per test that opens that test's analysis by its pk.
 * Progress is shown before the request and hidden on every outcome; only success updates the
 * notification status and fills the view.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.CompetitionTestTestAnalysisActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.model.CompetitionTest;
import com.renrira.ssms.student.model.CompetitionTestModel;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * The student's competition tests: the summary of ranks and percentages, and each test, whose
 * analysis a tap opens.
 */
public class CompetitionTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test);
        String title = getIntent().getStringExtra("menu_name");
        // Without a "menu_name" extra the toolbar falls back to "Competition Test".
        setupGenericToolbar(title == null ? "Competition Test" : title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress(true);
        User user = Util.getUser(this);
        // The user's token is sent with the "mobile" value; the callback runs on the main thread
        // because ServiceLoader sets that executor.
        ServiceLoader.createService(AppService.class).competitionTestSummary("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<CompetitionTestModel>(this, true, true, CompetitionTestModel.class) {
                    // Both failure overloads, network error and error response, only hide the
                    // progress, so the screen keeps its layout defaults.
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(CompetitionTestModel data) {
                        showProgress(false);
                        user.updateNotificationStatus(CompetitionTestActivity.this, "CompetitionTest");
                        updateView(data);
                    }
                });
    }

    /**
     * Summary texts are set first, so they show even when the test list is empty; %% prints a
     * literal percent sign, so 85.5 shows as "85.5 %", and ranks read like "3 / 120".
     */
    private void updateView(CompetitionTestModel data) {
        ((TextView) findViewById(R.id.highest_rank)).setText(String.format("%s / %s", data.getHighest_rank(), data.getRank_out_of()));
        ((TextView) findViewById(R.id.highest_percentage)).setText(String.format("%s %%", data.getHighest_percentage()));
        ((TextView) findViewById(R.id.average_percentage)).setText(String.format("%s %%", data.getAverage_percentage()));
        ((TextView) findViewById(R.id.total_tests)).setText(String.format("%s / %s", data.getTotal_test(), data.getTotal_test_out_of()));

        LinearLayout container = findViewById(R.id.tests_container);
        // Earlier rows are cleared so that a repeated load does not duplicate them.
        container.removeAllViews();
        // A null or empty test array gives a toast and no rows.
        if (data.getTests() == null || data.getTests().length == 0) {
            Toast.makeText(getApplicationContext(), "No competition test found.", Toast.LENGTH_SHORT).show();
            return;
        }
        for (CompetitionTest test : data.getTests()) {
            View view = getLayoutInflater().inflate(R.layout.competition_test_item, container, false);
            ((TextView) view.findViewById(R.id.test_name)).setText(test.getTest_name());
            ((TextView) view.findViewById(R.id.date)).setText(test.getTest_date());
            ((TextView) view.findViewById(R.id.marks)).setText(test.getMarks());
            ((TextView) view.findViewById(R.id.percentage)).setText(String.format("%s %%", test.getPer()));
            ((TextView) view.findViewById(R.id.rank_view)).setText(test.getRank());
            // Each row's listener captures its own test, so a tap opens the analysis for that
            // test's pk.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(this, CompetitionTestTestAnalysisActivity.class);
                intent.putExtra("test_pk", test.getPk());
                startActivity(intent);
            });
            container.addView(view);
        }
    }
}
