/*
 * Checks exam mark entry by staff and exam results seen by students. The staff flow confirms the
 * chooser screen's selection and opens an upload screen. It checks that an upload with no marks
 * sends nothing, then enters one mark and decodes the form-encoded exam_data JSON the server
 * received. The student tests compare the laid-out screen text, one text per line, with the
 * results from the mocked responses.
 */
package com.renrira.ssms.academics;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.ExamMarksActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.UploadExamResultMarksActivity;
import com.renrira.ssms.student.ExamResultActivity;
import com.renrira.ssms.student.ExamTermActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamsTest extends AcademicsTest {

    @Test
    public void examMarksAreChosenByClassTermExamAndSubjectThenUploaded() throws Exception {
        loginAs(STAFF);
        ExamMarksActivity activity = startMenu(ExamMarksActivity.class, "Exam Result");
        Spinner subjects = activity.findViewById(R.id.subject_spinner);
        // The single subject appears only after the class, term and exam choices have loaded;
        // confirming before then would have nothing chosen.
        awaitUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 1);
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The max marks and the "exam - subject" name travel to the upload screen as extras.
        assertEquals(80.0, next.getDoubleExtra("MaxMarks", 0), 0);
        assertEquals("Half Yearly - Mathematics", next.getStringExtra("TestName"));

        UploadExamResultMarksActivity upload = start(UploadExamResultMarksActivity.class, next);
        RecyclerView list = upload.findViewById(R.id.test_marks_list_view);
        assertTrue(texts(row(list, 1)).contains("Priya Singh"));
        upload.findViewById(R.id.ok_action).performClick();
        // With no mark entered, the upload is refused and no request reaches the server.
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/academics/upload_exam_result"))).isEmpty());

        ((EditText) row(list, 1).findViewById(R.id.marks_gain)).setText("70");
        upload.findViewById(R.id.ok_action).performClick();
        awaitUntil(upload::isFinishing);
        assertEquals("Result Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        List<LoggedRequest> sent = server.findAll(postRequestedFor(urlPathEqualTo("/rest/academics/upload_exam_result")));
        // The body is form-encoded as exam_data=<json>, so it is URL-decoded and the prefix is cut
        // off before parsing.
        String body = URLDecoder.decode(sent.get(0).getBodyAsString(), StandardCharsets.UTF_8.name());
        JsonObject data = JsonParser.parseString(body.substring("exam_data=".length())).getAsJsonObject();
        assertEquals(41, data.get("exam_pk").getAsInt());
        // Index 1 of exam_result matches row 1 of the list, so entries follow the order shown on
        // screen.
        JsonObject priya = data.getAsJsonArray("exam_result").get(1).getAsJsonObject();
        assertEquals(2102, priya.get("student_pk").getAsInt());
        assertEquals(70.0, priya.get("marks").getAsDouble(), 0);
    }

    @Test
    public void studentExamResultListsMarksUnderTheExam() {
        loginAs(STUDENT);
        ExamResultActivity activity = startMenu(ExamResultActivity.class, "Exam Result");
        // Screen texts are joined by newlines, so the subject, the marks out of the maximum and
        // the grade sit on consecutive lines.
        awaitUntil(() -> screen(activity).contains("Science\n70 / 80\nA2"));
        assertTrue(screen(activity), screen(activity).contains("Half Yearly") && screen(activity).contains("Mathematics\n65 / 80\nB1"));
    }

    @Test
    public void termResultShowsEachSubjectsAssessments() {
        loginAs(STUDENT);
        ExamTermActivity activity = start(ExamTermActivity.class, new Intent().putExtra("term_pk", 1L));
        awaitUntil(() -> screen(activity).contains("Term 1"));
        String shown = screen(activity);
        // Each row reads subject, then each assessment, then overall; "-" marks a missing mark, so
        // Science's overall is just its PT 1 score of 17, while Mathematics gives 18 + 65 = 83.
        assertTrue(shown, shown.contains("Subject\nPT 1\nHalf Yearly\nOverall\nMathematics\n18\n65\n83\nScience\n17\n-\n17"));
    }
}
