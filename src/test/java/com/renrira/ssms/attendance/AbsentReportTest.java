/*
 * Opens the absent report from the logged-in staff user's menu and checks the two listed students.
 * The call button shows on the first row and is gone on the second. It then changes the days
 * spinner and waits for a request asking for seven days.
 */
package com.renrira.ssms.attendance;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.renrira.ssms.AbsentReportActivity;
import com.renrira.ssms.R;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;

public class AbsentReportTest extends AttendanceTest {

    @Test
    public void listsAbsentStudentsWithTheirContactsForTheChosenDays() {
        loginAs("account/login_staff.json");
        AbsentReportActivity activity = start(AbsentReportActivity.class, menuIntent(AbsentReportActivity.class, "Absent Report"));
        StickyListHeadersListView sticky = activity.findViewById(R.id.student_list_view);
        // Rows are built through the sticky list's adapter with the wrapped ListView as parent, so
        // no layout pass is needed.
        ListView list = sticky.getWrappedList();
        awaitUntil(() -> sticky.getAdapter().getCount() == 2);

        View priya = sticky.getAdapter().getView(0, null, list);
        assertEquals("Priya Singh", text(priya, R.id.student_name));
        assertEquals(View.VISIBLE, priya.findViewById(R.id.call).getVisibility());
        assertEquals(View.GONE, sticky.getAdapter().getView(1, null, list).findViewById(R.id.call).getVisibility());

        ((Spinner) activity.findViewById(R.id.days_spinner)).setSelection(6);
        // Spinner position 6 is expected to produce exactly one report request with from_days 7.
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/absent_student_report"))
                .withQueryParam("from_days", equalTo("7"))).size() == 1);
        // The count is awaited again so the second reply is handled before the test ends.
        awaitUntil(() -> sticky.getAdapter().getCount() == 2);
    }
}
