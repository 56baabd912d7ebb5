/*
 * Checks the three calendar attendance screens: a staff member's own month, another staff member
 * found by search, and a student's month. Each test waits until the reply fills the counts, then
 * checks the request sent. That request carries either the current month's first day or the chosen
 * person's key.
 */
package com.renrira.ssms.attendance;

import android.content.Intent;
import android.widget.EditText;

import com.renrira.ssms.AttendanceActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStaffForAttendanceActivity;
import com.renrira.ssms.StaffAttendanceActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;

import org.junit.Test;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attendance shown month by month on a calendar, with the month's counts. */
public class CalendarAttendanceTest extends AttendanceTest {

    private static String firstOfMonth() {
        // %tY and %<tm format the same Calendar, because the < reuses the previous argument; a day
        // in March gives the year followed by -03-01.
        return String.format("%tY-%<tm-01", Calendar.getInstance());
    }

    @Test
    public void myAttendanceCountsTheMonth() {
        loginAs("account/login_staff.json");
        AttendanceActivity activity = start(AttendanceActivity.class, menuIntent(AttendanceActivity.class, "My Attendance"));
        // Empty text means the reply is not shown yet, so the wait ends at the first non-empty
        // present count.
        awaitUntil(() -> text(activity, R.id.present_count_text).length() > 0);
        assertEquals("1", text(activity, R.id.present_count_text));
        assertEquals("0", text(activity, R.id.absent_count_text));
        assertEquals("1", text(activity, R.id.leave_count_text));
        // The start_date query must be the first day of the current month.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/staff_attendance"))
                .withQueryParam("start_date", equalTo(firstOfMonth()))).size());
    }

    @Test
    public void staffAttendanceSearchesAStaffMemberAndShowsTheirMonth() {
        loginAs("account/login_staff.json");
        SearchStaffForAttendanceActivity search = start(SearchStaffForAttendanceActivity.class,
                menuIntent(SearchStaffForAttendanceActivity.class, "Staff Attendance"));
        ((EditText) search.findViewById(R.id.search_field)).setText("Rohit");
        StickyListHeadersListView list = search.findViewById(R.id.student_list);
        // Typing into the field starts the search; two entries are expected, and exactly one
        // all_staffs request with search Rohit.
        awaitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/all_staffs"))
                .withQueryParam("search", equalTo("Rohit"))).size());

        // The click goes to the wrapped ListView with the adapter's id for row 0, as a tap on that
        // row would pass it.
        list.getWrappedList().performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("Rohit Mehra", intent.getStringExtra("staff_name"));
        // The recorded intent is fed to a new screen by hand, since Robolectric only records it.
        StaffAttendanceActivity staff = start(StaffAttendanceActivity.class, intent);
        awaitUntil(() -> text(staff, R.id.leave_count_text).length() > 0);
        assertEquals("1", text(staff, R.id.present_count_text));
        // Rohit Mehra's key 12 must reach the staff attendance request as pk.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/all_staff_attendance"))
                .withQueryParam("pk", equalTo("12"))).size());
    }

    @Test
    public void studentSeesTheirMonthAndSessionCounts() {
        loginAs("account/login_student.json");
        StudentAttendanceActivity activity = start(StudentAttendanceActivity.class, menuIntent(StudentAttendanceActivity.class, "Attendance"));
        // Both texts are awaited because the total present count and the absent count are asserted
        // together.
        awaitUntil(() -> text(activity, R.id.total_present_count_text).length() > 0 && text(activity, R.id.absent_count_text).length() > 0);
        assertEquals("80", text(activity, R.id.total_present_count_text));
        assertEquals("1", text(activity, R.id.absent_count_text));
        // The student's key 21 is sent as pk.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/hr/all_student_attendance"))
                .withQueryParam("pk", equalTo("21"))).size());
    }
}
