/*
 * Drives one test attempt. onCreate wires the pager and buttons, then fetchTest starts or resumes
 * the attempt. After the start dialog, showQuestions flattens the question groups into the
 * parallel lists questions and questionSubjects, sets the pager and starts the countdown. Every
 * page change calls recordTimeSpent, which charges the elapsed time to the page being left, and
 * getTestData does so once more before building the answer JSON. submitTest and saveTest send that
 * JSON. If the request fails, they restart the timer from remainingMillis. On success they set
 * RESULT_OK and finish, directly or through a dialog.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestQuestionAdapter;
import com.renrira.ssms.onlinetest.dialog.DialogCloseOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogForceSubmitOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestSubmitted;
import com.renrira.ssms.onlinetest.dialog.DialogStartOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogSubmitOnlineTest;
import com.renrira.ssms.onlinetest.model.OnlineTestQuestionGroup;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Takes an online test (the extra "test_pk"; "resume" goes on with a saved attempt): the
 * questions one by one against the clock, each answer recorded with the time spent on it, then
 * submitted; the server's result message is shown.
 */
public class OnlineTestActivity extends BaseActivity {

    /**
     * Holds -1 when the extra is missing. It is sent to every request unchanged.
     */
    private long testPk;
    /**
     * Null until fetchTest succeeds. onBackPressed uses that to tell whether a test is open.
     */
    private TestData testData;
    /**
     * Index i of questionSubjects names the group that question i came from. Both lists are filled
     * together and only in showQuestions.
     */
    private final List<OnlineTestQuestionGroup.Question> questions = new ArrayList<>();
    private final List<String> questionSubjects = new ArrayList<>();
    /**
     * Holds milliseconds per question index and is sized to questions. It is null until
     * showQuestions runs, which recordTimeSpent and onBackPressed check.
     */
    private long[] timeSpent;
    private int currentIndex;
    /**
     * The elapsedRealtime at which timing of the current page began. recordTimeSpent resets it.
     */
    private long shownAt;
    /**
     * Updated on each tick. It seeds the restart after a failed save or submit and the saved
     * "remaining_time".
     */
    private long remainingMillis;
    private CountDownTimer timer;

    private ViewPager2 viewPager;
    private TextView timerView;
    private TextView queNoView;
    private TextView subjectView;

    /**
     * The test as the server hands it out to be taken.
     */
    public static class TestData {
        private String name;
        private long remaining_time;
        private String attempt_deadline;
        private int attempts_left;
        private boolean show_question_marks;
        private boolean show_result;
        private int question_index;
        private List<OnlineTestQuestionGroup> question_groups;
    }

    /**
     * The server's answer to a submitted test.
     */
    public static class TestSubmissionResponse {
        private String message;
        private String result_message;

        public String getMessage() {
            return message;
        }

        public String getResult_message() {
            return result_message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        setupGenericToolbar("Online Test", true, false);

        testPk = getIntent().getLongExtra("test_pk", -1);
        boolean resume = getIntent().getBooleanExtra("resume", false);

        viewPager = findViewById(R.id.question_view_pager);
        timerView = findViewById(R.id.timer);
        queNoView = findViewById(R.id.que_no);
        subjectView = findViewById(R.id.subject_name);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Runs before currentIndex changes, so the time goes to the page being left.
                recordTimeSpent();
                currentIndex = position;
                // For example, position 2 of 10 questions shows "3/10".
                queNoView.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, questions.size()));
                subjectView.setText(questionSubjects.get(position));
                // INVISIBLE keeps the buttons' layout space. Previous is hidden on the first page
                // and next on the last.
                findViewById(R.id.previous_action).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.next_action).setVisibility(position < questions.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Both buttons step from currentIndex, which onPageSelected keeps in line with the pager.
        findViewById(R.id.previous_action).setOnClickListener(v -> viewPager.setCurrentItem(currentIndex - 1));
        findViewById(R.id.next_action).setOnClickListener(v -> viewPager.setCurrentItem(currentIndex + 1));
        findViewById(R.id.submit_test).setOnClickListener(v -> new DialogSubmitOnlineTest(this) {
            @Override
            protected void cancelTest() {
            }

            @Override
            protected void submitTest() {
                OnlineTestActivity.this.submitTest();
            }
        }.showDialog());

        // Called after the listeners are in place. Nothing is shown until the start dialog
        // confirms.
        fetchTest(resume);
    }

    private void fetchTest(boolean resume) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // Both calls share the callback below and parse to TestData.
        Call<ZResponse> call = resume ? service.resumeTest("mobile", user.getToken(), testPk)
                : service.startTest("mobile", user.getToken(), testPk);
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<TestData>(this, true, true, TestData.class) {
            @Override
            protected void failure(Throwable t) {
                // Either kind of failure closes the screen, since there is no test to show.
                finish();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                finish();
            }

            @Override
            protected void success(TestData data) {
                showProgress(false);
                testData = data;
                new DialogStartOnlineTest(OnlineTestActivity.this) {
                    @Override
                    protected void cancelTest() {
                        finish();
                    }

                    @Override
                    protected void startTest() {
                        showQuestions();
                    }
                }.showDialog(resume, data.attempts_left);
            }
        });
    }

    private void showQuestions() {
        setToolbarTitle(testData.name);
        // A null question_groups leaves both lists empty and timeSpent with length 0.
        if (testData.question_groups != null) {
            for (OnlineTestQuestionGroup group : testData.question_groups) {
                for (OnlineTestQuestionGroup.Question question : group.getQuestions()) {
                    questions.add(question);
                    questionSubjects.add(group.getName());
                }
            }
        }
        // Allocated after the lists are filled, so its length equals questions.size().
        timeSpent = new long[questions.size()];
        viewPager.setAdapter(new OnlineTestQuestionAdapter(this, testPk, questions, testData.show_question_marks, this));
        // Timing of the first shown page starts here, after the adapter is set.
        shownAt = SystemClock.elapsedRealtime();
        // Only an index from 1 to size-1 moves the pager. 0 is already the first page, and an
        // out-of-range value stays on page 0.
        if (testData.question_index > 0 && testData.question_index < questions.size()) {
            viewPager.setCurrentItem(testData.question_index, false);
        }
        // remaining_time is in seconds. For example, 5400 becomes 5,400,000 ms, or 1:30:00 on the
        // timer.
        startTimer(testData.remaining_time * 1000);
    }

    private void startTimer(long millis) {
        remainingMillis = millis;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                long seconds = millisUntilFinished / 1000;
                // For example, 3,725,000 ms gives 3725 s, which is 1 hour, (3725 / 60) % 60 = 2
                // minutes and 3725 % 60 = 5 seconds, so "01:02:05".
                timerView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // At zero, the user can only submit through the force-submit dialog.
                remainingMillis = 0;
                timerView.setText("00:00:00");
                new DialogForceSubmitOnlineTest() {
                    @Override
                    protected void submitTest() {
                        OnlineTestActivity.this.submitTest();
                    }
                }.showDialog(OnlineTestActivity.this);
            }
        }.start();
    }

    private void recordTimeSpent() {
        long now = SystemClock.elapsedRealtime();
        // Before showQuestions, timeSpent is null and nothing is charged. shownAt is still moved
        // forward.
        if (timeSpent != null && currentIndex < timeSpent.length) {
            // Adds rather than sets, so returning to a question accumulates its time.
            timeSpent[currentIndex] += now - shownAt;
        }
        shownAt = now;
    }

    /**
     * The answers so far: each question's chosen options and the seconds spent on it.
     */
    private String getTestData() {
        // Charges the page on screen up to now, so the last viewed question's time is counted.
        recordTimeSpent();
        JsonArray answers = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            OnlineTestQuestionGroup.Question question = questions.get(i);
            JsonArray selected = new JsonArray();
            for (OnlineTestQuestionGroup.Question.Option option : question.getOptions()) {
                if (option.isSelected()) {
                    selected.add(option.getPk());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("question_pk", question.getQuestionPk());
            answer.add("selected_options", selected);
            // Integer division truncates. For example, 2999 ms is sent as 2 seconds.
            answer.addProperty("time_taken", timeSpent[i] / 1000);
            answers.add(answer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("test_pk", testPk);
        data.add("answers", answers);
        return data.toString();
    }

    private void submitTest() {
        // Stopping the timer holds remainingMillis at its last tick while the request runs.
        if (timer != null) {
            timer.cancel();
        }
        User user = Util.getUser(this);
        showProgress("Submitting test...");
        ServiceLoader.createService(AppService.class).submitTest("mobile", user.getToken(), getTestData())
                .enqueue(new CallbackHandlerImpl<TestSubmissionResponse>(this, true, true, TestSubmissionResponse.class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                        // A new CountDownTimer resumes from the last ticked value, so a failed
                        // submit costs only the time the request took.
                        startTimer(remainingMillis);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                        startTimer(remainingMillis);
                    }

                    @Override
                    protected void success(TestSubmissionResponse response) {
                        hideProgress();
                        // RESULT_OK is set before the dialog, so the caller sees success whichever
                        // way the screen closes.
                        setResult(RESULT_OK);
                        new DialogOnlineTestSubmitted(OnlineTestActivity.this) {
                            @Override
                            protected void closeView() {
                                finish();
                            }

                            @Override
                            protected void showResult() {
                                Intent intent = new Intent(OnlineTestActivity.this, OnlineTestResultAnalysisActivity.class);
                                intent.putExtra("test_pk", testPk);
                                startActivity(intent);
                                finish();
                            }
                        }.showDialog(response, testData.show_result);
                    }
                });
    }

    /**
     * Keeps the answers and the time left on the server, to resume the test later.
     */
    private void saveTest() {
        JsonObject resumeSettings = new JsonObject();
        // Seconds, truncated. For example, 90,500 ms is saved as 90.
        resumeSettings.addProperty("remaining_time", remainingMillis / 1000);
        // Returned later as question_index, which showQuestions uses to reopen this page.
        resumeSettings.addProperty("question_index", currentIndex);
        User user = Util.getUser(this);
        showProgress("Saving test...");
        ServiceLoader.createService(AppService.class).saveTest("mobile", user.getToken(), getTestData(), resumeSettings.toString())
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                        startTimer(remainingMillis);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                        startTimer(remainingMillis);
                    }

                    @Override
                    protected void success(JsonObject data) {
                        hideProgress();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Before the questions are shown, back behaves normally with no save or submit prompt.
        if (testData == null || timeSpent == null) {
            super.onBackPressed();
            return;
        }
        new DialogCloseOnlineTest() {
            @Override
            protected void moveBack() {
                // saveTest does not stop the timer itself, so it is stopped here first. A failed
                // save restarts it.
                if (timer != null) {
                    timer.cancel();
                }
                saveTest();
            }

            @Override
            protected void submit() {
                // submitTest stops the timer on its own.
                submitTest();
            }
        }.showDialog(this, testData.attempt_deadline);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks and the onFinish dialog once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
