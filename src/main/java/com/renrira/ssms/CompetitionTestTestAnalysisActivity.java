/*
 * Shows the analysis of one competition test result. onCreate binds the four total-count views.
 * onPostCreate shows progress and requests the result for the "test_pk" intent extra using the
 * stored student's token. On success it fills the totals and a grid of per-section cards, each
 * inflated and filled by updateSectionView and placed two per horizontal row built by addNewRow.
 * Either failure path only hides the progress indicator, leaving the views as laid out.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.model.CompetitionTestResult;
import com.renrira.ssms.student.model.CompetitionTestSectionResult;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class CompetitionTestTestAnalysisActivity extends AbstractActivity {

    private TextView              totalQuestionsView;
    private TextView              mRightAnswerView;
    private TextView              mWrongAnswerView;
    private TextView              mNotAttemptedQuestionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_competition_test_test_analysis);

        totalQuestionsView        = findViewById(R.id.total_questions);
        mRightAnswerView          = findViewById(R.id.right_answers);
        mWrongAnswerView          = findViewById(R.id.wrong_answers);
        mNotAttemptedQuestionView = findViewById(R.id.not_attempted_questions);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress(true);

        // A missing extra yields test id 0, which is still sent to the service.
        long testPk = getIntent().getLongExtra("test_pk", 0);

        Student student = Util.getStudent(this);

        AppService appService = ServiceLoader.createService(AppService.class);
        appService.competitionTestResult("mobile", student.getToken(), testPk, true).enqueue(new CallbackHandlerImpl<CompetitionTestResult>(this, true, true, CompetitionTestResult.class) {

            @Override
            protected void failure(Throwable t) {
                CompetitionTestTestAnalysisActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                CompetitionTestTestAnalysisActivity.this.showProgress(false);
            }

            @Override
            protected void success(CompetitionTestResult result) {
                CompetitionTestTestAnalysisActivity.this.showProgress(false);
                updateView(result);
            }
        });
    }

    private void updateView(CompetitionTestResult result) {
        // The four totals are set straight from the result, without the emptiness checks that the
        // per-section values get.
        totalQuestionsView.setText(result.getTotalQuestions());
        mRightAnswerView.setText(result.getTotalRightAttempted());
        mWrongAnswerView.setText(result.getTotalWrongAttempted());
        mNotAttemptedQuestionView.setText(result.getTotalNotAttempted());

        LayoutInflater layoutInflater = getLayoutInflater();

        LinearLayout top = findViewById(R.id.sections);
        // Existing rows are cleared first so a repeated update does not stack a second grid.
        top.removeAllViews();

        int i = 0;
        CompetitionTestSectionResult[] sections = result.getSections();

        LinearLayout layout = null;

        for (CompetitionTestSectionResult section : sections) {
            // A new row starts at every even index, so cards pair up: with three sections, the
            // first row holds sections 0 and 1 and the second holds section 2 alone. layout is
            // non-null when used, because the first pass (i = 0) always creates a row.
            if (i % 2 == 0) {
                layout = addNewRow();
                top.addView(layout);
            }

            // Inflating with a null parent drops the XML root's layout params, so width 0 with
            // weight 0.5 is set explicitly. Each card then takes half the row, and a lone last
            // card still takes only half.
            LinearLayout sectionView = (LinearLayout) layoutInflater.inflate(R.layout.layout_competition_test_section, null);
            sectionView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            updateSectionView(section, sectionView);
            layout.addView(sectionView);
            i++;
        }
    }

    private void updateSectionView(CompetitionTestSectionResult result, LinearLayout layout) {
        TextView nameView           = layout.findViewById(R.id.section_name);
        View     marksView          = layout.findViewById(R.id.marks_view);
        View     topperMarksView    = layout.findViewById(R.id.topper_marks_view);
        View     percentageView     = layout.findViewById(R.id.percentage_view);
        View     rankView           = layout.findViewById(R.id.rank_view);
        View     batchRankView      = layout.findViewById(R.id.batch_rank_view);
        View     avgMarksView       = layout.findViewById(R.id.avg_marks_view);

        nameView.setText(result.getName());

        // The marks, topper marks, percentage, rank, batch rank and average views in the section
        // layout are always hidden here; only the question counts can show.
        marksView.setVisibility(View.GONE);
        topperMarksView.setVisibility(View.GONE);
        percentageView.setVisibility(View.GONE);
        rankView.setVisibility(View.GONE);
        batchRankView.setVisibility(View.GONE);
        avgMarksView.setVisibility(View.GONE);

        View totalQuestionsView = layout.findViewById(R.id.total_questions_view);
        View rightQuestionsView = layout.findViewById(R.id.right_questions_view);
        View wrongQuestionsView = layout.findViewById(R.id.wrong_questions_view);
        View notAttemptedQuestionsView = layout.findViewById(R.id.not_attempted_questions_view);

        TextView total = layout.findViewById(R.id.total_questions);
        TextView wrong = layout.findViewById(R.id.wrong_questions);
        TextView right = layout.findViewById(R.id.right_questions);
        TextView notAttempted = layout.findViewById(R.id.not_attempted_questions);

        // Each count row is shown only when its text is non-empty and hidden otherwise.
        // TextUtils.isEmpty treats null as empty, so a missing value also hides its row.
        if (!TextUtils.isEmpty(result.getTotalQuestions())) {
            totalQuestionsView.setVisibility(View.VISIBLE);
            total.setText(result.getTotalQuestions());
        } else {
            totalQuestionsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getWrongAttempted())) {
            wrongQuestionsView.setVisibility(View.VISIBLE);
            wrong.setText(result.getWrongAttempted());
        } else {
            wrongQuestionsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getRightAttempted())) {
            rightQuestionsView.setVisibility(View.VISIBLE);
            right.setText(result.getRightAttempted());
        } else {
            rightQuestionsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getNotAttempted())) {
            notAttemptedQuestionsView.setVisibility(View.VISIBLE);
            notAttempted.setText(result.getNotAttempted());
        } else {
            notAttemptedQuestionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a full-width, wrap-height horizontal row; the caller adds it to the sections
     * container before filling it with up to two cards.
     */
    private LinearLayout addNewRow() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(wrapContent);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }
}
