/*
 * Drives the student's online-test screens under Robolectric: the dashboard, paging past tests
 * when one page fails, the instructions, taking and submitting a test, a test that cannot start,
 * and the result analysis with a question's solution. The @Before method logs in as a student for
 * every test. testIntent passes the test's pk as a long `test_pk` extra. Each test waits for
 * loaded text, then checks views, started intents, requests logged by the WireMock `server`,
 * dialogs or toasts.
 */
package com.renrira.ssms.learning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.stubbing.StubMapping;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.OnlineTestActivity;
import com.renrira.ssms.onlinetest.OnlineTestDashboardActivity;
import com.renrira.ssms.onlinetest.OnlineTestInstructionDetailActivity;
import com.renrira.ssms.onlinetest.OnlineTestResultAnalysisActivity;
import com.renrira.ssms.onlinetest.OnlineTestSolutionActivity;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.fragments.PastOnlineTestListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTestTest extends LearningTest {

    @Before
    public void login() {
        // Runs before each test, so every screen is built with the student account already logged
        // in.
        loginAs("account/login_student.json");
    }

    private static Intent testIntent(Class<?> clazz, long testPk) {
        // The pk is put as a long, so a screen reading it with getLongExtra("test_pk", 0) gets 501
        // rather than the default 0 that a mismatched int extra would give.
        return new Intent(context(), clazz).putExtra("test_pk", testPk);
    }

    @Test
    public void dashboardListsActiveUpcomingAndPastTests() {
        Intent intent = new Intent(context(), OnlineTestDashboardActivity.class)
                .putExtra("options", "{}").putExtra("menu_name", "Online Test");
        Activity activity = Robolectric.buildActivity(OnlineTestDashboardActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The active, upcoming and past tabs fill separately, so the test waits until one name
        // from each and the marks text "4/8" are all present.
        awaitUntil(() -> findText(root, "Science Weekly Test 3") != null
                && findText(root, "Maths Unit Test") != null && findText(root, "4/8") != null);
    }

    @Test
    public void pastTestsKeepEarlierPagesAndLoadAFailedPageAgain() {
        // One past test as JSON, which the page bodies repeat n times.
        String test = "{\"test_pk\": 500, \"name\": \"Past Test\", \"test_status\": \"Submitted\", \"result_status\": \"Published\", \"marks\": \"4\", \"max_marks\": \"8\"}";
        // Registers responses for the past-tests path with pages of 10, including one failing
        // page. Each page body is a success wrapper around a data array built from the lambda for
        // its size n.
        List<StubMapping> stubs = pagesWithAFailure("/rest/test/past_tests", 10, n -> "{\"success\": true, \"data\": [" + copies(test, n) + "]}");
        try {
            Intent intent = new Intent(context(), OnlineTestDashboardActivity.class)
                    .putExtra("options", "{}").putExtra("menu_name", "Online Test");
            AppCompatActivity activity = Robolectric.buildActivity(OnlineTestDashboardActivity.class, intent).setup().get();
            RecyclerView list = null;
            // The past-tests list lives in a fragment. It is found among the support fragments
            // that setup() attached, and its RecyclerView is taken from the fragment's view.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PastOnlineTestListFragment) list = fragment.requireView().findViewById(R.id.rv);
            }
            RecyclerView.Adapter<?> tests = list.getAdapter();
            // The first page fills the list with 10 tests.
            awaitUntil(() -> tests.getItemCount() == 10);
            // Scrolling to the end asks for the next page at offset 10.
            scrollToEnd(list);
            // The offset-10 request must have been made exactly once while the count stays 10. So
            // that page failed and the 10 earlier tests were kept.
            awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/test/past_tests")).withQueryParam("offset", equalTo("10"))).size() == 1
                    && tests.getItemCount() == 10);
            // A second scroll to the end must load the failed page again.
            scrollToEnd(list);
            // After the retry the list holds 11 tests, and the adapter has a real item at index
            // 10.
            awaitUntil(() -> tests.getItemCount() == 11 && ((OnlineTestListAdapter) tests).getItem(10) != null);
        } finally {
            // The paging responses are removed in finally so other tests see the usual past-tests
            // data.
            removeStubs(stubs);
        }
    }

    @Test
    public void instructionsShowTheTestAndStartIt() {
        Activity activity = Robolectric.buildActivity(OnlineTestInstructionDetailActivity.class, testIntent(OnlineTestInstructionDetailActivity.class, 501)).setup().get();
        TextView name = activity.findViewById(R.id.test_name);
        // The name is set after the test loads, so the test waits for it before pressing start.
        awaitUntil(() -> "Science Weekly Test 3".contentEquals(name.getText()));
        activity.findViewById(R.id.start_test).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineTestActivity.class.getName(), started.getComponent().getClassName());
        // The started OnlineTestActivity must carry the same pk 501 as a long.
        assertEquals(501, started.getLongExtra("test_pk", 0));
    }

    @Test
    public void takingTheTestSubmitsTheAnswersAndShowsTheResult() {
        Activity activity = Robolectric.buildActivity(OnlineTestActivity.class, testIntent(OnlineTestActivity.class, 501)).setup().get();
        // A start dialog appears first, and its start action must be pressed before the questions
        // show.
        awaitDialog(R.id.start_action).findViewById(R.id.start_action).performClick();
        View root = activity.getWindow().getDecorView();
        // The option is chosen by clicking the parent of its text view, which is the row that
        // takes the click.
        awaitUntil(() -> findText(root, "The Sun") != null);
        ((View) findText(root, "The Sun").getParent()).performClick();

        activity.findViewById(R.id.submit_test).performClick();
        // Submitting asks for confirmation in a second dialog.
        awaitDialog(R.id.submit_action).findViewById(R.id.submit_action).performClick();
        // The result dialog holds the score message built from the submit response.
        Dialog submitted = awaitDialog(R.id.result_message);
        assertEquals("You scored 4 out of 8.", ((TextView) submitted.findViewById(R.id.result_message)).getText().toString());
        String body = server.findAll(postRequestedFor(urlPathEqualTo("/rest/test/submit_test"))).get(0).getBodyAsString();
        // The answers travel form-encoded, so the body is matched against the percent-encoded JSON
        // fragment for the chosen option exactly as sent.
        assertTrue(body, body.contains("%22question_pk%22%3A9001%2C%22selected_options%22%3A%5B90011%5D"));

        submitted.findViewById(R.id.show_result_action).performClick();
        // The analysis screen is built from the intent that the show-result action started, so it
        // gets whatever extras that action passed.
        Activity result = Robolectric.buildActivity(OnlineTestResultAnalysisActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = result.findViewById(R.id.test_name);
        awaitUntil(() -> "Science Weekly Test 3".contentEquals(name.getText()));
        assertEquals("4/8", ((TextView) result.findViewById(R.id.marks)).getText().toString());
    }

    @Test
    public void aTestThatCannotStartShowsTheServersMessage() {
        Activity activity = Robolectric.buildActivity(OnlineTestActivity.class, testIntent(OnlineTestActivity.class, 502)).setup().get();
        // The server refuses this test, so the activity finishes itself and its message appears as
        // the latest toast.
        awaitUntil(activity::isFinishing);
        assertEquals("This test has not started yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analysisShowsTheResultAndOpensAQuestionsSolution() {
        Activity activity = Robolectric.buildActivity(OnlineTestResultAnalysisActivity.class, testIntent(OnlineTestResultAnalysisActivity.class, 500)).setup().get();
        View root = activity.getWindow().getDecorView();
        TextView marks = activity.findViewById(R.id.marks);
        // Marks and the subject sections load together; the test waits for both.
        awaitUntil(() -> "4/8".contentEquals(marks.getText()) && findText(root, "Chemistry") != null);

        // The grid is found by going up two parents from the "Chemistry" text, which ties this
        // test to that row's layout nesting.
        android.widget.GridView grid = ((View) findText(root, "Chemistry").getParent().getParent()).findViewById(R.id.questions_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent solution = shadowOf(activity).getNextStartedActivity();
        // Clicking grid position 0 starts the solution screen with question_index 1, so the index
        // sent is one more than the grid position.
        assertEquals(1, solution.getIntExtra("question_index", -1));

        Activity solutions = Robolectric.buildActivity(OnlineTestSolutionActivity.class, solution).setup().get();
        View solutionRoot = solutions.getWindow().getDecorView();
        // The solution text and the "2/2" marks come from the solution screen's own load.
        awaitUntil(() -> findText(solutionRoot, "Soap is a base.") != null);
        assertNotNull(findText(solutionRoot, "2/2"));
    }
}
