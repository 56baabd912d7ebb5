/*
 * Exercises assignment screens for staff and for students. Each test logs in itself because the
 * role differs from test to test. Screens are built with Robolectric.buildActivity(...).setup(),
 * and loaded content is found by searching the decor view with findText. Form tests answer pickers
 * by passing a result for the Intent a click started, so no picker screen runs. They then check
 * the JSON body sent to save, evaluate or submit, and the dialog shown afterwards.
 */
package com.renrira.ssms.learning;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.AddOrEditAssignmentActivity;
import com.renrira.ssms.assignments.AssignmentDetailActivity;
import com.renrira.ssms.assignments.AssignmentsActivity;
import com.renrira.ssms.assignments.StudentAssignmentDetailActivity;
import com.renrira.ssms.assignments.StudentAssignmentsActivity;
import com.renrira.ssms.assignments.SubmittedAssignmentDetailActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssignmentTest extends LearningTest {

    private static String sentBody(String path) {
        // Waits until at least one POST reaches the path and returns the first body; later posts
        // to the same path are ignored.
        awaitUntil(() -> !server.findAll(postRequestedFor(urlPathEqualTo(path))).isEmpty());
        return server.findAll(postRequestedFor(urlPathEqualTo(path))).get(0).getBodyAsString();
    }

    @Test
    public void staffListShowsTheAssignments() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), AssignmentsActivity.class).putExtra("menu_name", "Assignments")
                .putExtra("options", "{\"new_assignment\":true,\"edit_assignment\":true,\"delete_assignment\":true}");
        Activity activity = Robolectric.buildActivity(AssignmentsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Photosynthesis worksheet") != null && findText(root, "Food chains chart") != null);
    }

    @Test
    public void newAssignmentIsRefusedWithoutANameAndSendsTheForm() {
        loginAs("account/login_staff.json");
        Activity activity = Robolectric.buildActivity(AddOrEditAssignmentActivity.class, new Intent()).setup().get();
        // Saving before a name is entered must be refused with a dialog, which is awaited before
        // the form is filled.
        activity.findViewById(R.id.save_assignment).performClick();
        awaitDialogText("Please enter the assignment name.");

        ((EditText) activity.findViewById(R.id.name)).setText("Plant cells");
        // The section is built from JSON through Util.convert; its pk 7 is what the body must
        // carry as "sections":[7].
        ClassSection section = Util.convert(JsonParser.parseString("{\"pk\":7,\"name\":\"VII-A\"}"), ClassSection.class);
        activity.findViewById(R.id.sections).performClick();
        // The sections picker returns an ArrayList of ClassSection under "data", while the subject
        // picker below returns a single Subject under the same key.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Arrays.asList(section))));
        activity.findViewById(R.id.subject).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Util.convert(JsonParser.parseString("{\"pk\":61,\"name\":\"Science\"}"), Subject.class)));
        activity.findViewById(R.id.save_assignment).performClick();

        String body = sentBody("/rest/assignments/save");
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(body, body.contains("\"name\":\"Plant cells\"") && body.contains("\"sections\":[7]") && body.contains("\"subject_pk\":61"));
        awaitDialogText("Assignment Saved.");
    }

    @Test
    public void detailShowsTheAssignmentAndItsSubmissions() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), AssignmentDetailActivity.class)
                .putExtra("assignment_pk", 301L).putExtra("edit_allowed", true).putExtra("submission", true);
        Activity activity = Robolectric.buildActivity(AssignmentDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Photosynthesis worksheet") != null && findText(root, "Priya Singh") != null);
    }

    @Test
    public void checkingASubmissionSendsTheMarks() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), SubmittedAssignmentDetailActivity.class)
                .putExtra("assignment_pk", 301L).putExtra("student_pk", 21L);
        Activity activity = Robolectric.buildActivity(SubmittedAssignmentDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Done, please check.") != null);
        ((EditText) activity.findViewById(R.id.marks)).setText("8");
        activity.findViewById(R.id.submission_checked).performClick();
        ((SubmittedAssignmentDetailActivity) activity).updateAssignment(null);

        String body = sentBody("/rest/assignments/evaluate");
        assertTrue(body, body.contains("\"checked\":true") && body.contains("\"marks\":8.0"));
        awaitDialogText("Assignment Updated.");
    }

    @Test
    public void studentListShowsTheDaysAssignments() {
        loginAs("account/login_student.json");
        Intent intent = new Intent(context(), StudentAssignmentsActivity.class).putExtra("options", "{}");
        Activity activity = Robolectric.buildActivity(StudentAssignmentsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Fractions practice") != null);
    }

    @Test
    public void studentSubmitsAnAssignmentOnlyWithAnAttachment() {
        loginAs("account/login_student.json");
        Intent intent = new Intent(context(), StudentAssignmentDetailActivity.class).putExtra("assignment_pk", 301L);
        Activity activity = Robolectric.buildActivity(StudentAssignmentDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> findText(root, "Photosynthesis worksheet (10 Marks)") != null);
        ((StudentAssignmentDetailActivity) activity).submitAssignment(null);
        awaitDialogText("Please attach at least one file.");

        android.widget.GridView picker = activity.findViewById(R.id.file_selector_grid);
        // The fourth tile of the file selector starts a picker whose result carries video_id and
        // video_title. The submitted body must then hold them as source youtube, title and link.
        picker.getAdapter().getView(3, null, picker).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("video_id", "dQw4w9WgXcQ").putExtra("video_title", "My experiment"));
        ((StudentAssignmentDetailActivity) activity).submitAssignment(null);
        String body = sentBody("/rest/assignments/submit");
        assertTrue(body, body.contains("\"source\":\"youtube\",\"title\":\"My experiment\",\"link\":\"dQw4w9WgXcQ\""));
        awaitDialogText("Assignment Submitted.");
    }
}
