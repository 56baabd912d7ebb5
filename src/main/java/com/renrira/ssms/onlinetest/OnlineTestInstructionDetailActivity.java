/*
 * Fetches one test's instructions from the server using the "test_pk" extra and the stored user's
 * token, then fills in the name, duration, maximum marks, HTML instructions and one coloured row
 * per subject. The start button stays hidden until the data arrives. Tapping it opens
 * OnlineTestActivity for a result, passing on the test key and the "resume" flag. When that screen
 * returns RESULT_OK, this activity returns RESULT_OK to its own caller and closes.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.model.OnlineTestInstructions;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineTestInstructionDetailActivity extends BaseActivity {
    private final static int TEST_STARTED = 1;
    private TextView testName;
    private TextView durationView;
    private TextView maxMarks;
    private WebView wvInstructions;
    private LinearLayout subjectLayout;
    /**
     * Subject rows cycle through these eleven tints by index, so the twelfth subject (index 11)
     * uses the first colour again.
     */
    private int[] backgrounds = {R.color.material_blue_50, R.color.material_deep_orange_50, R.color.material_green_50,
            R.color.material_deep_purple_50, R.color.material_amber_50, R.color.material_indigo_50,
            R.color.material_lime_50, R.color.material_pink_50, R.color.material_teal_50,
            R.color.material_light_blue_50, R.color.material_brown_50};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_test_instructions);
        setupGenericToolbar("Instructions", true, true);
        testName = (TextView) findViewById(R.id.test_name);
        durationView = (TextView) findViewById(R.id.duration_view);
        maxMarks = (TextView) findViewById(R.id.max_marks);
        wvInstructions = (WebView) findViewById(R.id.wv_instructions);
        wvInstructions.setBackgroundColor(Util.getColor(this, R.color.colorBackground));
        subjectLayout = findViewById(R.id.subjects);

        // Defaults to -1 when the extra is absent, and that value is still sent to the server and
        // passed on to the test screen.
        final long testPk = getIntent().getLongExtra("test_pk", -1);

        fetchData(testPk);
        View startTest = findViewById(R.id.start_test);
        // Hidden until updateView runs. A failed request or an empty result leaves it hidden, so a
        // test can't be started without its details.
        startTest.setVisibility(View.GONE);
        final boolean resume = getIntent().getBooleanExtra("resume", false);
        startTest.setOnClickListener(view -> {
            Intent intent = new Intent(OnlineTestInstructionDetailActivity.this, OnlineTestActivity.class);
            intent.putExtra("test_pk", testPk);
            intent.putExtra("resume", resume);
            startActivityForResult(intent, TEST_STARTED);
        });
    }

    private void fetchData(long testPk) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> testInstructionsCall = appService.onlineTestInstructions("mobile", user.getToken(), testPk);
        showProgress(true);
        // Every outcome hides the progress indicator first. Only a non-null body reaches
        // updateView, and a null one just shows a toast.
        testInstructionsCall.enqueue(new CallbackHandlerImpl<OnlineTestInstructions>(this, true, true, OnlineTestInstructions.class) {
            @Override
            protected void failure(Throwable throwable) {
                OnlineTestInstructionDetailActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                OnlineTestInstructionDetailActivity.this.showProgress(false);
            }

            @Override
            protected void success(OnlineTestInstructions onlineTestInstructions) {
                OnlineTestInstructionDetailActivity.this.showProgress(false);
                if (onlineTestInstructions != null) {
                    OnlineTestInstructionDetailActivity.this.updateView(onlineTestInstructions);
                } else {
                    Util.showToast(OnlineTestInstructionDetailActivity.this, "No test found.");
                }
            }
        });
    }

    private void updateView(OnlineTestInstructions data) {
        findViewById(R.id.start_test).setVisibility(View.VISIBLE);
        testName.setText(data.getName());
        durationView.setText(data.getDuration());
        maxMarks.setText(data.getMax_marks());
        // The raw instructions are wrapped in a full HTML page with inline styling, and no base
        // URL is given for relative links.
        wvInstructions.loadDataWithBaseURL(null, getWebContent(data.getInstructions()), "text/html", "utf-8", null);
        OnlineTestInstructions.Subject[] subjects = data.getSubjects();
        // Clearing first means a second updateView call replaces the subject rows instead of
        // adding to them.
        subjectLayout.removeAllViews();
        if (subjects != null && subjects.length > 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            int index = 0;
            for (OnlineTestInstructions.Subject subject : subjects) {
                View view = layoutInflater.inflate(R.layout.layout_subject_item, subjectLayout, false);
                View viewParent = view.findViewById(R.id.parent);
                TextView subjectNameView = view.findViewById(R.id.subject_name);
                TextView marksView = view.findViewById(R.id.marks);
                subjectNameView.setText(subject.getName());
                // The marks label is set only for a non-empty value; otherwise the row keeps
                // whatever text the layout defines.
                if (subject.getMarks() != null && subject.getMarks().length() > 0) {
                    marksView.setText(String.format("%s Marks", subject.getMarks()));
                }
                // The modulo keeps the index inside the array: with 11 colours, index 13 uses
                // backgrounds[2].
                viewParent.setBackgroundResource(backgrounds[index % backgrounds.length]);
                subjectLayout.addView(view);
                index++;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a successful test run to this screen's caller and closes the instructions, so
        // the user returns past them.
        if (requestCode == TEST_STARTED) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inserts rawContent into the body as is, without escaping. Because it is a String.format
     * argument, a null value is written as the text "null", and percent signs in it are not read
     * as format codes.
     */
    private String getWebContent(String rawContent) {
        String style = "body { white-space: wrap;letter-spacing: 1px;color:#808080;font-size:0.9em;" +
                "background-color:transparent;text-align:justified;} " +
                "li {padding-bottom:16px;}";
        return String.format("<html><head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />" +
                "<style> %s</style></head><body>%s</body></html>", style, rawContent);
    }

}
