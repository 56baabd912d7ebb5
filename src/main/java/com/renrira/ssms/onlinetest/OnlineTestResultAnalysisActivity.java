/*
 * Loads one test result from the server and fills the result screen with it, then lets the student
 * open the solution screen at any question. onCreate reads the test's key from the intent and
 * requests the result with the user's token. On success, updateView puts the result into the
 * single shared OnlineTestDataHolder before it fills any view. Questions in all subjects share one
 * running index, and that index is the only value passed to the solution screen, so the index only
 * has meaning against the held result.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.QuestionResultGridAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTestResult;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * A student's result of a test (the extra "test_pk"): the marks, the count of right, wrong and
 * skipped answers, and each subject's questions; a question opens its solution.
 */
public class OnlineTestResultAnalysisActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_result_analysis);
        setupGenericToolbar("Result Analysis");

        // When the extra is absent the request is still made, with -1 as the key.
        long testPk = getIntent().getLongExtra("test_pk", -1);
        User user = Util.getUser(this);
        // The progress indicator stays up until a callback hides it, and all three callbacks below
        // hide it, so no outcome leaves it showing.
        showProgress(true);
        ServiceLoader.createService(AppService.class).onlineTestResult("mobile", user.getToken(), testPk)
                .enqueue(new CallbackHandlerImpl<OnlineTestResult>(this, true, true, OnlineTestResult.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    // On either failure updateView is never called, so the result fields keep
                    // whatever the layout starts with and the holder keeps any earlier result.
                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(OnlineTestResult result) {
                        showProgress(false);
                        updateView(result);
                    }
                });
    }

    private void updateView(OnlineTestResult result) {
        // The result is stored first so that any later tap, which carries only an index, finds
        // this result in the holder; each successful load replaces the one held before.
        OnlineTestDataHolder.get().setTestResult(result);
        ((TextView) findViewById(R.id.test_name)).setText(result.getName());
        ((TextView) findViewById(R.id.marks)).setText(String.format("%s/%s", result.getMarks(), result.getMax_marks()));
        ((TextView) findViewById(R.id.per)).setText(result.getPer());
        ((TextView) findViewById(R.id.rank)).setText(result.getRank());
        ((TextView) findViewById(R.id.correct)).setText(String.valueOf(result.getCorrect()));
        ((TextView) findViewById(R.id.incorrect)).setText(String.valueOf(result.getIncorrect()));
        ((TextView) findViewById(R.id.unattempted)).setText(String.valueOf(result.getUnattempted()));
        ((TextView) findViewById(R.id.time_taken)).setText(result.getTime_taken());
        // The general solutions button starts at index 0, the first question of the first subject.
        findViewById(R.id.view_solutions).setOnClickListener(v -> showSolution(0));

        LinearLayout subjectsView = findViewById(R.id.subjects);
        // This clears the subject rows of an earlier call, so a second load does not add a
        // duplicate set.
        subjectsView.removeAllViews();
        // With no subjects only the summary is shown, but the solutions button still works against
        // the held result.
        if (result.getSubjects() == null) return;
        // baseIndex is the running index of the current subject's first question. With subjects of
        // 5 and 3 questions, the second grid starts at 5, so its third cell (position 2) opens
        // question 7.
        int baseIndex = 0;
        for (OnlineTestSubjectResult subject : result.getSubjects()) {
            // The container is passed as parent so its layout params apply, and attachToRoot is
            // false because addView below attaches the row.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_subject_result, subjectsView, false);
            ((TextView) view.findViewById(R.id.subject_name)).setText(subject.getName());
            ((TextView) view.findViewById(R.id.subject_marks)).setText(subject.getMarks());
            QuestionResultGridAdapter adapter = new QuestionResultGridAdapter(this);
            // baseIndex changes on every pass and so is not effectively final, which means the
            // lambda below cannot capture it; the adapter keeps it and getBaseIndex reads it back.
            adapter.setQuestions(subject.getQuestions(), baseIndex);
            ExpandableHeightGridView grid = view.findViewById(R.id.questions_grid);
            grid.setExpanded(true);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, itemView, position, id) -> showSolution(adapter.getBaseIndex() + position));
            subjectsView.addView(view);
            // This adds the subject's question count so that the next subject's cells continue the
            // numbering.
            baseIndex += subject.getQuestions().size();
        }
    }

    /**
     * Only the index travels in the intent; the solution screen must read the question from the
     * result held in OnlineTestDataHolder.
     */
    private void showSolution(int questionIndex) {
        Intent intent = new Intent(this, OnlineTestSolutionActivity.class);
        intent.putExtra("question_index", questionIndex);
        startActivity(intent);
    }
}
