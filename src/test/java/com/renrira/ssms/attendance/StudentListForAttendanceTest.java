package com.renrira.ssms.attendance;

import android.content.Intent;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentListForAttendanceActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StudentListForAttendanceTest extends AttendanceTest {

    @Test
    public void aSectionsStudentOpensTheirAttendanceCalendar() {
        loginAs("account/login_staff.json");
        StudentListForAttendanceActivity activity = start(StudentListForAttendanceActivity.class,
                menuIntent(StudentListForAttendanceActivity.class, "Student Attendance"));
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        awaitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/students"))
                .withQueryParam("section_pk", equalTo("7"))).size());

        list.getWrappedList().performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Priya Singh", intent.getStringExtra("student_name"));
        StudentAttendanceActivity calendar = start(StudentAttendanceActivity.class, intent);
        awaitUntil(() -> text(calendar, R.id.absent_count_text).length() > 0);
        assertEquals("1", text(calendar, R.id.present_count_text));
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/hr/all_student_attendance"))
                .withQueryParam("pk", equalTo("22"))).size());
    }
}
