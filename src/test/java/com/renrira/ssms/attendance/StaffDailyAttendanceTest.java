/*
 * Drives the staff attendance screens against the stub server. The daily list is opened with a
 * status extra, then the late-coming and left-early lists, then the on-leave list under two
 * different logins. Each test starts an activity and waits until its adapter holds the expected
 * rows. It then reads texts out of single rows and, where the query matters, counts the matching
 * GET requests logged by the WireMock server.
 */
package com.renrira.ssms.attendance;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.LateComingStaffListActivity;
import com.renrira.ssms.LeftEarlyStaffListActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffDailyAttendanceActivity;
import com.renrira.ssms.StaffOnLeaveActivity;

import org.junit.Before;
import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;

/** The staff's attendance of a day: everyone's, late coming, left early and on leave. */
public class StaffDailyAttendanceTest extends AttendanceTest {

    /**
     * Runs before each test, so every test begins logged in as staff; staffOnLeaveOfTheDay then
     * logs in again for each account it loops over.
     */
    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    /**
     * Builds the row straight from the sticky list's adapter, with no recycled view and the
     * wrapped ListView as parent, so a row can be read without laying the list out; positions are
     * the adapter's, so 1 is the second row.
     */
    private static View stickyRow(StickyListHeadersListView sticky, int position) {
        return sticky.getAdapter().getView(position, null, sticky.getWrappedList());
    }

    @Test
    public void dailyAttendanceOfTheStatusTheDashboardChose() {
        // The status extra is the one a dashboard tile would pass; the request check at the end
        // shows it is sent on as the status query parameter, together with department_pk -1.
        Intent intent = menuIntent(StaffDailyAttendanceActivity.class, "Staff Daily Attendance").putExtra("status", "Absent");
        StaffDailyAttendanceActivity activity = start(StaffDailyAttendanceActivity.class, intent);
        StickyListHeadersListView sticky = activity.findViewById(R.id.staff_list_view);
        // Two rows come from the stubbed response, and the second one, at position 1, is the row
        // checked.
        awaitUntil(() -> sticky.getAdapter().getCount() == 2);
        assertEquals("Kavita Rao", text(stickyRow(sticky, 1), R.id.staff_name));
        assertEquals("Absent", text(stickyRow(sticky, 1), R.id.status));
        // Exactly one request matching both query values shows the list was fetched once, with the
        // chosen status and department_pk -1.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/all_staff_daily_attendance"))
                .withQueryParam("status", equalTo("Absent")).withQueryParam("department_pk", equalTo("-1"))).size());
    }

    @Test
    public void lateComingAndLeftEarlyStaff() {
        LateComingStaffListActivity late = start(LateComingStaffListActivity.class, new Intent(context(), LateComingStaffListActivity.class));
        RecyclerView lateList = late.findViewById(R.id.list_rv);
        // The adapter is set only once the response has been bound, so a non-null adapter marks
        // the list as loaded.
        awaitUntil(() -> lateList.getAdapter() != null);
        assertEquals("25 min", text(row(lateList, 0), R.id.diff));

        LeftEarlyStaffListActivity early = start(LeftEarlyStaffListActivity.class, new Intent(context(), LeftEarlyStaffListActivity.class));
        RecyclerView earlyList = early.findViewById(R.id.list_rv);
        awaitUntil(() -> earlyList.getAdapter() != null);
        assertEquals("Kavita Rao", text(row(earlyList, 0), R.id.name));
    }

    @Test
    public void staffOnLeaveOfTheDay() {
        // The same screen is opened under the staff login and then the student login, and in each
        // case it must show the single staff member on leave.
        for (String login : new String[]{"account/login_staff.json", "account/login_student.json"}) {
            loginAs(login);
            StaffOnLeaveActivity activity = start(StaffOnLeaveActivity.class, menuIntent(StaffOnLeaveActivity.class, "Staff On Leave"));
            StickyListHeadersListView sticky = activity.findViewById(R.id.staff_list_view);
            awaitUntil(() -> sticky.getAdapter().getCount() == 1);
            assertEquals("Rohit Mehra", text(stickyRow(sticky, 0), R.id.staff_name));
        }
    }
}
