/*
 * Covers the staff's list of a section's students for attendance. Clicking a student passes the
 * name on to the calendar screen, which loads that student's attendance by pk. Leaving the screen
 * and returning with a result must fetch again without doubling the rows. Both tests click through
 * the sticky list's wrapped ListView and check the requests logged by the stub server.
 */
package com.renrira.ssms.attendance;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentListForAttendanceActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        // The list loads the students of section_pk 7, which the request check right after
        // confirms was sent once.
        awaitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/students"))
                .withQueryParam("section_pk", equalTo("7"))).size());

        // The click goes to the wrapped ListView with the adapter's id for position 1, the second
        // student, whose name is read back from the started intent.
        list.getWrappedList().performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Priya Singh", intent.getStringExtra("student_name"));
        StudentAttendanceActivity calendar = start(StudentAttendanceActivity.class, intent);
        // The absent count is filled only once the attendance response is bound, so a non-empty
        // text means the present count can be read as well.
        awaitUntil(() -> text(calendar, R.id.absent_count_text).length() > 0);
        assertEquals("1", text(calendar, R.id.present_count_text));
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/hr/all_student_attendance"))
                .withQueryParam("pk", equalTo("22"))).size());
    }

    @Test
    public void comingBackFromAStudentListsEachStudentOnce() {
        loginAs("account/login_staff.json");
        // The controller is kept instead of using start(), so the test can take the activity
        // through pause, stop, restart and start, as when the user comes back from the next
        // screen.
        ActivityController<StudentListForAttendanceActivity> controller = Robolectric.buildActivity(StudentListForAttendanceActivity.class,
                menuIntent(StudentListForAttendanceActivity.class, "Student Attendance")).setup();
        StickyListHeadersListView list = controller.get().findViewById(R.id.student_list);
        awaitUntil(() -> list.getAdapter().getCount() == 2);
        list.getWrappedList().performItemClick(null, 1, list.getAdapter().getItemId(1));
        controller.pause().stop().restart().start();
        // The result is delivered for the intent that the click started, as if the student's
        // calendar had finished with RESULT_OK.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        controller.resume();
        // Waits for the third students request, the first load plus the fetches made on coming
        // back, so every refetch has been sent.
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/students"))).size() == 3);
        // A further second lets any late response be bound before the count is read; without it,
        // rows added after the assertion would go unnoticed.
        long settled = System.currentTimeMillis() + 1000;
        awaitUntil(() -> System.currentTimeMillis() > settled);
        // Two rows after three fetches shows each response replaces the list's contents instead of
        // adding to them.
        assertEquals(2, list.getAdapter().getCount());
    }
}
