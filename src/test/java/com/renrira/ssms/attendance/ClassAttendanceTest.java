/*
 * Covers taking attendance for a class. The overview lists sections with the day's counts and
 * opens one. The section screen lets the teacher change statuses by tapping and passes the results
 * to the submit screen. Submitting posts the marks as a JSON form field, and the screen then
 * finishes with RESULT_OK. Each test logs in as staff first, and the section tests build their
 * intents by hand for section 7.
 */
package com.renrira.ssms.attendance;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.google.gson.JsonObject;
import com.renrira.ssms.ClassAttendanceActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SectionAttendanceActivity;
import com.renrira.ssms.SectionAttendanceSubmitActivity;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassAttendanceTest extends AttendanceTest {

    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    @Test
    public void classAttendanceShowsTheDaysCountsAndOpensASection() {
        ClassAttendanceActivity activity = start(ClassAttendanceActivity.class, menuIntent(ClassAttendanceActivity.class, "Class Attendance"));
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // The counts and rows are read only after the list has an adapter.
        awaitUntil(() -> list.getAdapter() != null);

        // Of 5 students, 2 are present and 2 not marked; the remaining one is not asserted.
        assertEquals("5", text(activity, R.id.total_count));
        assertEquals("2", text(activity, R.id.present_count));
        assertEquals("2", text(activity, R.id.not_marked_count));
        assertEquals("VII-B", text(row(list, 1), R.id.class_name));

        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionAttendanceActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 opens section_pk 7 with send_sms true; the 0 and false defaults make a missing
        // extra fail.
        assertEquals(7, next.getIntExtra("section_pk", 0));
        assertTrue(next.getBooleanExtra("send_sms", false));
    }

    @Test
    public void markingASectionSendsWhatTheTeacherMarkedWithTheSmsChoice() throws Exception {
        // Built by hand with section, class, date and both notice flags, so this test does not go
        // through the overview screen.
        Intent intent = new Intent(context(), SectionAttendanceActivity.class)
                .putExtra("section_pk", 7).putExtra("class_name", "VII-A").putExtra("date", "2026-12-18")
                .putExtra("send_sms", true).putExtra("send_notification", true);
        SectionAttendanceActivity section = start(SectionAttendanceActivity.class, intent);
        ListView list = section.findViewById(R.id.student_list);
        // Three students fill rows 0 to 2.
        awaitItems(list, 3);

        // Aman is not marked: one tap marks him present, the next absent
        list.performItemClick(null, 2, 0);
        // After the second tap Aman is absent, so the absent names are Priya, absent without any
        // tap, then Aman.
        list.performItemClick(null, 2, 0);
        section.findViewById(R.id.next_button).performClick();
        Intent submitIntent = shadowOf(section).getNextStartedActivity();
        assertEquals("Priya Singh, Aman Gupta", submitIntent.getStringExtra("absent_count_names"));

        SectionAttendanceSubmitActivity submit = start(SectionAttendanceSubmitActivity.class, submitIntent);
        // Rahul stays present, giving 1 present and 2 absent out of three.
        assertEquals("1", text(submit, R.id.present_count));
        assertEquals("2", text(submit, R.id.absent_count));
        submit.findViewById(R.id.sms_settings).performClick();
        // Each getLatestDialog call finds the dialog that sms_settings opened; choosing
        // absent/leave students and pressing OK sets the label checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.absent_leave_students).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals("Absent/Leave Students", text(submit, R.id.sms));

        submit.findViewById(R.id.submit_button).performClick();
        LoggedRequest request = posted("/rest/staff_app/update_section_attendance");
        // The body is form-encoded as attendance_info=<json>, so decoding it and cutting the
        // prefix leaves the JSON to parse.
        String form = URLDecoder.decode(request.getBodyAsString(), StandardCharsets.UTF_8.name());
        JsonObject sent = Util.convert(form.substring("attendance_info=".length()), JsonObject.class);
        assertEquals(7, sent.get("section_pk").getAsInt());
        assertEquals("2026-12-18", sent.get("date").getAsString());
        // The absent/leave students choice is expected to be sent as sms_type 1.
        assertEquals(1, sent.get("sms_type").getAsInt());
        // Index 2 of the attendance array is Aman's entry, matching his row position.
        assertEquals("Absent", sent.getAsJsonArray("attendance").get(2).getAsJsonObject().get("updated_status").getAsString());
        // The result code is checked only once the screen is finishing after the reply.
        awaitUntil(submit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
    }

    @Test
    public void markAllFromTheSectionsOptionsMarksEveryStudent() {
        SectionAttendanceActivity section = start(SectionAttendanceActivity.class, new Intent(context(), SectionAttendanceActivity.class)
                .putExtra("section_pk", 7).putExtra("class_name", "VII-A").putExtra("date", "2026-12-18"));
        // This intent has no SMS or notification extras, and the section must still list three
        // students.
        awaitItems(section.findViewById(R.id.student_list), 3);
        section.findViewById(R.id.mark_all).performClick();
        // The all-on-leave option marks every row, so the leave names list all three in row order.
        ShadowDialog.getLatestDialog().findViewById(R.id.all_student_on_leave).performClick();
        section.findViewById(R.id.next_button).performClick();
        assertEquals("Rahul Verma, Priya Singh, Aman Gupta", shadowOf(section).getNextStartedActivity().getStringExtra("leave_count_names"));
    }
}
