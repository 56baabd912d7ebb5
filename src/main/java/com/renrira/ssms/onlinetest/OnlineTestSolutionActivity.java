/*
 * Shows a swipeable, one-page-per-question review of a finished test. It joins the questions of
 * every subject in the result held by OnlineTestDataHolder into one list, kept in subject order. A
 * page-change callback updates the "n/total" counter and shows or hides the previous and next
 * action views at the ends of the list. Both the action views and the floating buttons move one
 * page at a time. The holder must already hold a result before this screen starts.
 */
package com.renrira.ssms.onlinetest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.adapter.QuestionResultAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestSolutionActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private View previousActionView;
    private View nextActionView;
    private TextView queNoView;
    private View nextFloatActionView;
    private View previousFloatActionView;
    private List<OnlineTestSubjectResult.Question> questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_solution);
        viewPager = (ViewPager2) findViewById(R.id.question_view_pager);
        previousActionView = findViewById(R.id.previous_action);
        nextActionView = findViewById(R.id.next_action);
        queNoView = (TextView) findViewById(R.id.que_no);

        nextFloatActionView = findViewById(R.id.next_question_floating_action);
        previousFloatActionView = findViewById(R.id.previous_question_floating_action);
        init();
    }

    private void init() {
        viewPager.setOffscreenPageLimit(3);
        questionList = new ArrayList<>();
        // Requires a result with a subject list in the shared holder; the questions of all
        // subjects are joined into one list for the pager.
        List<OnlineTestSubjectResult> subjects = OnlineTestDataHolder.get().getTestResult().getSubjects();
        for (OnlineTestSubjectResult subject : subjects) {
            questionList.addAll(subject.getQuestions());
        }
        QuestionResultAdapter adapter = new QuestionResultAdapter(this, questionList);
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This test comes before the position-0 test, so with a single question the
                // last-page branch applies, hiding next and showing previous.
                if (position == questionList.size() - 1) {
                    nextActionView.setVisibility(View.GONE);
                    previousActionView.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    previousActionView.setVisibility(View.GONE);
                    nextActionView.setVisibility(View.VISIBLE);
                } else {
                    nextActionView.setVisibility(View.VISIBLE);
                    previousActionView.setVisibility(View.VISIBLE);
                }

                // Positions are zero-based, so position 4 of a 20-question list shows "5/20".
                queNoView.setText(String.format("%s/%s", String.valueOf(position + 1), String.valueOf(questionList.size())));
            }
        });

        // The callback is registered before this jump, so opening at a later question also updates
        // the counter and the arrows. A missing extra or 0 leaves the pager on the first page.
        int questionIndex = getIntent().getIntExtra("question_index", 0);
        if (questionIndex > 0) {
            viewPager.setCurrentItem(questionIndex);
        }
        nextActionView.setOnClickListener(view -> {
            int nextItem = getItem(+1);
            // Moves forward only while the target is still inside the list: from the last of 20
            // questions (position 19), the target 20 is ignored.
            if (nextItem < questionList.size()) {
                viewPager.setCurrentItem(nextItem);
            }
        });
        nextFloatActionView.setOnClickListener(view -> {
            int nextItem = getItem(+1);
            if (nextItem < questionList.size()) {
                viewPager.setCurrentItem(nextItem);
            }
        });

        // The check only limits the upper end; going back from position 0 gives a target of -1,
        // which is passed to the pager as is.
        previousActionView.setOnClickListener(view -> {
            int nextItem = getItem(-1);
            if (nextItem < questionList.size()) {
                viewPager.setCurrentItem(nextItem);
            }
        });

        previousFloatActionView.setOnClickListener(view -> {
            int nextItem = getItem(-1);
            if (nextItem < questionList.size()) {
                viewPager.setCurrentItem(nextItem);
            }
        });
    }

    /**
     * Adds the offset to the current page with no clamping: from page 3, +1 gives 4 and -1 gives
     * 2. Callers do the bounds check themselves.
     */
    private int getItem(int offset) {
        return viewPager.getCurrentItem() + offset;
    }
}
