/*
 * Drives the staff and student online-lecture screens under Robolectric and checks what they show
 * and what they send to the WireMock `server`. Each test first logs in with an account JSON file.
 * It then builds an activity from an intent and waits until text found by `findText` appears in
 * the window's decor view. After that it clicks views, dialog buttons or menu items and inspects
 * the logged requests, started intents, the latest dialog or the latest toast. Staff tests cover
 * the list, the add form, the detail and its report, leaving the detail before it loads, and
 * reloading after an edit once the screen was recreated. Student tests cover the list, joining a
 * live lecture, and a lecture that has not started.
 */
package com.renrira.ssms.learning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.google.gson.JsonParser;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.onlinelecture.AddOrEditOnlineLectureActivity;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.onlinelecture.StaffOnlineLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLectureDetailActivity;
import com.renrira.ssms.onlinelecture.StudentLecturesActivity;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LectureTest extends LearningTest {

    @Test
    public void staffListShowsTheLectures() {
        // The staff account must be logged in before the activity is built, because setup() runs
        // the screen's first load.
        loginAs("account/login_staff.json");
        // The `options` extra is a JSON string, not a bundle; here it turns on both new_lecture
        // and edit_lecture.
        Intent intent = new Intent(context(), OnlineLectureActivity.class).putExtra("menu_name", "Lectures")
                .putExtra("options", "{\"new_lecture\":true,\"edit_lecture\":true,\"platform\":\"zoom\"}");
        Activity activity = Robolectric.buildActivity(OnlineLectureActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The list fills asynchronously, so the test waits until both titles appear anywhere under
        // the decor view instead of asserting at once.
        awaitUntil(() -> findText(root, "Light and shadows") != null && findText(root, "Integers") != null);
    }

    @Test
    public void newLectureIsRefusedWithoutATitleAndSendsTheForm() {
        loginAs("account/login_staff.json");
        // Platforms and repeat modes are empty lists. The default duration of 40 is what later
        // shows up in the saved body as "duration":40, because the test never touches the duration
        // field.
        Intent intent = new AddOrEditOnlineLectureActivity.IntentBuilder(context()).setPlatform("zoom")
                .setDefaultDuration(40).setDefaultLiveLecture(true).setPlatforms(new ArrayList<>()).setRepeatModes(new ArrayList<>()).build();
        Activity activity = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class, intent).setup().get();
        // The title is still empty at this point, so saving must stop at the error dialog.
        activity.findViewById(R.id.save_lecture).performClick();
        // The test moves on only once the error text shows; the form itself stays open.
        awaitDialogText("Please enter the lecture title.");

        ((EditText) activity.findViewById(R.id.title)).setText("Mirrors");
        // Clicking sections starts a picker activity, and the next line answers it in place of a
        // real pick.
        activity.findViewById(R.id.sections).performClick();
        // Util.convert maps the parsed JSON element onto a ClassSection with pk 7.
        ClassSection section = Util.convert(JsonParser.parseString("{\"pk\":7,\"name\":\"VII-A\"}"), ClassSection.class);
        // The result carries an ArrayList of one section under "data", with RESULT_OK, delivered
        // to the started intent as if the picker had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Arrays.asList(section))));
        activity.findViewById(R.id.subject).performClick();
        // The subject choice is an AlertDialog list, and it may only appear after the subjects
        // load, so the test waits for it to be showing before reading its ListView.
        awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView subjects = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking row 0 chooses the first subject; the body check below expects that subject's pk
        // to be 61.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
        activity.findViewById(R.id.save_lecture).performClick();

        // Saving is asynchronous, so the test waits for the POST to /rest/online_lectures/save
        // before reading its body.
        awaitUntil(() -> !server.findAll(postRequestedFor(urlPathEqualTo("/rest/online_lectures/save"))).isEmpty());
        String body = server.findAll(postRequestedFor(urlPathEqualTo("/rest/online_lectures/save"))).get(0).getBodyAsString();
        // The body is checked by substrings, and the assertion message prints the whole body on
        // failure. The title comes from the EditText, subject_pk from row 0, and duration from the
        // builder's default of 40.
        assertTrue(body, body.contains("\"title\":\"Mirrors\"") && body.contains("\"subject_pk\":61") && body.contains("\"duration\":40"));
        // The success dialog proves the save response was handled, not just that the request was
        // sent.
        awaitDialogText("Lecture Saved.");
    }

    @Test
    public void staffDetailShowsTheLectureAndItsReport() {
        loginAs("account/login_staff.json");
        // The detail intent is built for lecture pk 401.
        Intent intent = StaffOnlineLectureDetailActivity.createIntent(context(), "zoom", null, 401, false, false);
        Activity activity = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The second text comes from the report part of the screen, so both the lecture and its
        // report must have loaded.
        awaitUntil(() -> findText(root, "Light and shadows") != null && findText(root, "Priya Singh") != null);
    }

    @Test
    public void leavingTheStaffDetailBeforeItHasLoadedIsNoCrash() {
        loginAs("account/login_staff.json");
        Intent intent = StaffOnlineLectureDetailActivity.createIntent(context(), "zoom", null, 401, false, false);
        // At priority 1 this stub wins over any other mapping for the view path. It answers only
        // after 500 ms, which leaves time to destroy the screen while the request is still in
        // flight.
        StubMapping slow = server.stubFor(get(urlPathEqualTo("/rest/online_lectures/view")).atPriority(1)
                .willReturn(aResponse().withFixedDelay(500).withBodyFile("learning/lecture_view.json")));
        try {
            ActivityController<StaffOnlineLectureDetailActivity> controller = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class, intent).setup();
            // Waiting for the request to reach the server makes the destroy below fall between
            // sending and answering.
            awaitUntil(() -> !server.findAll(getRequestedFor(urlPathEqualTo("/rest/online_lectures/view"))).isEmpty());
            controller.pause().stop().destroy();
            // Waiting 1500 ms is well past the 500 ms delay, so the late answer arrives after
            // destroy; the test passes if nothing throws in that time.
            long answered = System.currentTimeMillis() + 1500;
            awaitUntil(() -> System.currentTimeMillis() > answered);
        } finally {
            // The stub is removed in finally so the delayed answer cannot leak into later tests
            // that share the server.
            server.removeStub(slow);
        }
    }

    @Test
    public void anEditedLectureIsLoadedAgainAfterTheScreenWasRecreated() {
        loginAs("account/login_staff.json");
        // An `edit_lecture` extra set to true is added on top of the created intent.
        Intent intent = StaffOnlineLectureDetailActivity.createIntent(context(), "zoom", null, 401, false, false).putExtra("edit_lecture", true);
        ActivityController<StaffOnlineLectureDetailActivity> controller = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class, intent).setup();
        awaitUntil(() -> findText(controller.get().getWindow().getDecorView(), "Light and shadows") != null);
        // recreate() yields a new activity instance. All later steps must use this one, not the
        // instance from before.
        Activity activity = controller.recreate().get();
        awaitUntil(() -> findText(activity.getWindow().getDecorView(), "Light and shadows") != null);
        // This count includes the loads made by both instances, so the wait below checks for
        // exactly one more.
        int loads = server.findAll(getRequestedFor(urlPathEqualTo("/rest/online_lectures/view"))).size();

        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        // The edit screen's result is answered with RESULT_OK and no data. The recreated activity
        // must then fetch the lecture again, taking the count from loads to loads + 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/online_lectures/view"))).size() == loads + 1);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void studentListShowsTheLecturesOfTheLatestDay() {
        loginAs("account/login_student.json");
        // `options` is an empty JSON object, so no option is set.
        Intent intent = new Intent(context(), StudentLecturesActivity.class).putExtra("options", "{}");
        Activity activity = Robolectric.buildActivity(StudentLecturesActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Light and shadows") != null && findText(root, "Integers") != null);
    }

    @Test
    public void joiningALiveLectureOpensTheMeetingInTheBrowser() {
        loginAs("account/login_student.json");
        Activity activity = Robolectric.buildActivity(StudentLectureDetailActivity.class,
                StudentLectureDetailActivity.createIntent(context(), 401)).setup().get();
        View join = activity.findViewById(R.id.join_button);
        // The join button is found once, but the test waits until it is visible and the title is
        // shown, since both depend on the loaded lecture.
        awaitUntil(() -> join.getVisibility() == View.VISIBLE && findText(activity.getWindow().getDecorView(), "Light and shadows") != null);
        // Join first asks for confirmation in an AlertDialog, whose positive button is pressed
        // next.
        join.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second dialog offers to open in the browser, and the test waits until it holds that
        // action view.
        Dialog sdk = awaitDialog(R.id.open_in_browser_action);
        sdk.findViewById(R.id.open_in_browser_action).performClick();

        // Opening in the browser starts an ACTION_VIEW intent whose data string must equal the
        // lecture's meeting URL.
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        assertEquals("https://zoom.us/j/81234567890", meeting.getDataString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void joiningALectureThatHasNotStartedShowsTheServersMessage() {
        loginAs("account/login_student.json");
        // This screen is built with an empty intent, so it runs with no `options` extra at all.
        Activity activity = Robolectric.buildActivity(StudentLecturesActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Integers") != null);
        ((StudentLecturesActivity) activity).joinLectureWithAlert(Util.convert(JsonParser.parseString("{\"pk\":402,\"name\":\"Integers\"}"),
                com.renrira.ssms.onlinelecture.model.StudentLecture.Lecture.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // joinLectureWithAlert is called directly with a Lecture of pk 402 built from JSON. After
        // the confirm dialog's positive button, the refusal text from the server must come back as
        // the latest toast.
        awaitUntil(() -> "The lecture has not started yet.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
