/*
 * Checks the student attendance flow after a student login. The summary lists three rows of
 * attended/total counts, and clicking the Mathematics row starts the detail screen. The detail
 * screen lists that subject's lectures, fetched with the subject's pk sent as subject_pk.
 */
package com.renrira.ssms.attendance;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.StudentAttendanceDetailActivity;
import com.renrira.ssms.student.StudentAttendanceSummaryActivity;

import org.junit.Test;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentAttendanceTest extends AttendanceTest {

    @Test
    public void summaryShowsSubjectsAndTheirTotalThenASubjectsLectures() {
        loginAs("account/login_student.json");
        StudentAttendanceSummaryActivity summary = start(StudentAttendanceSummaryActivity.class,
                menuIntent(StudentAttendanceSummaryActivity.class, "Student Attendance"));
        ListView list = summary.findViewById(R.id.list_view_list);
        // Waits until the summary response is bound and the list holds three items, before any row
        // is built from the adapter.
        awaitItems(list, 3);

        View maths = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(maths, R.id.lecture_name));
        assertEquals("18/20", text(maths, R.id.lecture_attended));
        // The third row carries a percentage after its counts; only its start up to the first
        // digits is compared, so rounding further on does not affect the test.
        assertTrue(text(list.getAdapter().getView(2, null, list), R.id.lecture_attended).startsWith("33/36 (91"));

        // The click on the adapter-built row starts the detail screen; the intent it started is
        // read from the shadow and used to start that screen here.
        maths.performClick();
        Intent detailIntent = shadowOf(summary).getNextStartedActivity();
        StudentAttendanceDetailActivity detail = start(StudentAttendanceDetailActivity.class, detailIntent);
        ListView lectures = detail.findViewById(R.id.list_view_detail_list);
        awaitItems(lectures, 3);
        // The detail header repeats the name of the subject whose row was clicked.
        assertEquals("Mathematics", text(detail, R.id.header));
        assertEquals("02 Dec 2026", text(lectures.getAdapter().getView(1, null, lectures), R.id.lecture_name));
        // One subject-wise request with subject_pk 1 ties the detail list to the Mathematics row
        // that was clicked.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/parents_app/attendance_subject_wise"))
                .withQueryParam("subject_pk", equalTo("1"))).size());
    }
}
