/*
 * Covers the staff class test screens: the test list of a class, a test's performa with its PDF,
 * scheduling a new test and uploading marks. Screens that send data are checked after they finish,
 * through the sent helper, which reads the JSON the server received in a query parameter.
 * Follow-on screens are started from the extras a caller would pass, rather than launched from the
 * list.
 */
package com.renrira.ssms.academics;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.ClassTestActivity;
import com.renrira.ssms.PerformaTestActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScheduleTestActivity;
import com.renrira.ssms.UploadMarksActivity;
import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.util.Util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffClassTestTest extends AcademicsTest {

    /**
     * Takes the first POST to the path and parses the named query parameter as a JSON object;
     * get(0) throws if no such request was made.
     */
    private JsonObject sent(String path, String parameter) {
        return JsonParser.parseString(server.findAll(postRequestedFor(urlPathEqualTo(path))).get(0)
                .queryParameter(parameter).firstValue()).getAsJsonObject();
    }

    @Test
    public void classTestsOfTheFirstClassOpenTheirMarksAndTheScheduleForm() {
        loginAs(STAFF);
        ClassTestActivity activity = startMenu(ClassTestActivity.class, "Class Test");
        // The screen opens on the first class of the staff login, VII-A.
        awaitUntil(() -> screen(activity).contains("Unit Test 1"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("VII-A") && shown.contains("Max. Marks: 25") && shown.contains("Science"));

        // Clicking the test opens its marks screen for a result, with test key 701 and max marks
        // 25.
        activity.findViewById(R.id.test_layout).performClick();
        Intent marks = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(701, marks.getIntExtra("pk", 0));
        assertEquals(25.0, marks.getDoubleExtra("MaxMarks", 0), 0);

        // The floating button opens the schedule form for the current class, key 71, with its two
        // subjects.
        activity.findViewById(R.id.fab).performClick();
        Intent schedule = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(71L, schedule.getLongExtra("ClassPk", 0));
        assertEquals(2, schedule.getParcelableArrayListExtra("Subjects").size());

        // another class of the class list
        activity.onItemClick(null, null, 1, 82);
        // After class 82 is chosen through onItemClick, its tests load and the class name label
        // changes to VIII-B.
        awaitUntil(() -> screen(activity).contains("Social Science"));
        assertEquals("VIII-B", text(activity, R.id.class_name));
    }

    @Test
    public void performaShowsTheStudentsAndOpensItsPdf() {
        loginAs(STAFF);
        PerformaTestActivity activity = start(PerformaTestActivity.class, new Intent().putExtra("TestPk", 701));
        // Each student shows a name and a percentage on consecutive lines.
        awaitUntil(() -> screen(activity).contains("Priya Singh\n74%"));
        activity.findViewById(R.id.download_pdf).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The PDF button leads to the PDF viewer, but only after a wait.
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleRefusesAnEmptyNameThenSendsTheTest() {
        loginAs(STAFF);
        // Util.convert parses the JSON array into Subject objects, passed as the same two
        // parcelable subjects that the class test list sends.
        ArrayList<Subject> subjects = new ArrayList<>(Arrays.asList(Util.convert("[{\"pk\": 301, \"name\": \"Mathematics\"}, {\"pk\": 302, \"name\": \"Science\"}]", Subject[].class)));
        ScheduleTestActivity activity = start(ScheduleTestActivity.class, new Intent().putParcelableArrayListExtra("Subjects", subjects)
                .putExtra("CurrentSubject", "Science").putExtra("CurrentClass", "VII-A").putExtra("ClassPk", 71L));
        // An empty test name sets an error on that field and nothing is sent.
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.test_name)).getError());

        ((EditText) activity.findViewById(R.id.test_name)).setText("Unit Test 3");
        ((EditText) activity.findViewById(R.id.max_marks)).setText("25");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        // RESULT_OK is this class's own copy of Activity.RESULT_OK.
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject test = sent("/rest/staff_app/add_weekly_test", "testData");
        assertEquals("Unit Test 3", test.get("test_name").getAsString());
        // CurrentSubject "Science" is sent as its key 302, taken from the Subjects list.
        assertEquals(302, test.get("subject_pk").getAsInt());
        // The ClassPk extra 71 goes out as section_pk.
        assertEquals(71, test.get("section_pk").getAsInt());
    }

    @Test
    public void uploadMarksRefusesMarksAboveTheMaximumThenSendsEachStudentsMarks() {
        loginAs(STAFF);
        UploadMarksActivity activity = start(UploadMarksActivity.class, new Intent().putExtra("pk", 701).putExtra("TestName", "Unit Test 1")
                .putExtra("ClassName", "VII-A").putExtra("MaxMarks", 25.0));
        RecyclerView list = activity.findViewById(R.id.test_marks_list_view);
        // The test has three students to mark.
        awaitUntil(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) row(list, 0).findViewById(R.id.marks_gain)).setText("30");
        // A mark of 30 is above the maximum of 25, so the upload is refused and no request is
        // sent.
        activity.findViewById(R.id.ok_action).performClick();
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/upload_weekly_test_result"))).isEmpty());

        ((EditText) row(list, 0).findViewById(R.id.marks_gain)).setText("24");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        JsonObject result = sent("/rest/staff_app/upload_weekly_test_result", "test_data");
        assertEquals(701, result.get("test_pk").getAsInt());
        JsonObject rahul = result.getAsJsonArray("student_array").get(0).getAsJsonObject();
        // Marks are sent as the typed string, not as a number.
        assertEquals("24", rahul.get("marks").getAsString());
        // The third student goes out with status Absent, even though only the first row was
        // edited.
        assertEquals("Absent", result.getAsJsonArray("student_array").get(2).getAsJsonObject().get("status").getAsString());
    }

    /**
     * A shortcut for Activity.RESULT_OK, used by the schedule test.
     */
    private static final int RESULT_OK = android.app.Activity.RESULT_OK;
}
