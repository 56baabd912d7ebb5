/*
 * Tests the student's own leave screen, which @Before opens from the "Leaves" menu intent after
 * logging in as a student. Each test starts only once the request list shows at least two rows.
 * One test cancels the first request and expects the list to be fetched again. The other picks a
 * date three days ahead as both ends, checks that an empty reason is refused, then checks the
 * posted dates, reason and status.
 */
package com.renrira.ssms.leaves;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.AttendanceTest;
import com.renrira.ssms.student.StudentLeaveRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StudentLeaveTest extends AttendanceTest {

    private StudentLeaveRequestActivity activity;
    private RecyclerView requests;

    @Before
    public void open() {
        loginAs("account/login_student.json");
        activity = start(StudentLeaveRequestActivity.class, menuIntent(StudentLeaveRequestActivity.class, "Leaves"));
        // The assignment inside the wait keeps the last list found, so `requests` is ready once
        // the wait ends.
        awaitUntil(() -> (requests = activity.findViewById(R.id.request_list_rv)) != null
                && requests.getAdapter() != null && requests.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void requestsListAndCancelSendsTheLeaveThenReloads() {
        assertEquals("Going to native place", text(row(requests, 0), R.id.reason));
        // Each row has its own cancel button, which asks for confirmation before sending.
        row(requests, 0).findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoggedRequest cancel = posted("/rest/parents_app/cancel_leave");
        // The cancel is sent with the first request's pk, 701, under leave_request_pk.
        assertEquals("701", cancel.queryParameter("leave_request_pk").firstValue());
        // Two fetches of the requests mean the list loaded once at start and again after the
        // cancel.
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/parents_app/leave_requests"))).size() == 2);
    }

    @Test
    public void applyRefusesAnEmptyReasonThenSendsTheDatesAndReason() {
        // Three days ahead keeps the date in the future; the same day serves as both from and to.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(R.id.from_date_layout, day);
        pickDate(R.id.to_date_layout, day);

        activity.findViewById(R.id.apply_leave_btn).performClick();
        // An empty reason sets an error on the reason field instead of a toast, and no apply
        // request is sent.
        assertNotNull(((EditText) activity.findViewById(R.id.reason)).getError());
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/parents_app/apply_leave"))).isEmpty());

        ((EditText) activity.findViewById(R.id.reason)).setText("Cousin's wedding");
        activity.findViewById(R.id.apply_leave_btn).performClick();
        LoggedRequest apply = posted("/rest/parents_app/apply_leave");
        // Both dates are expected in the %tF form, year-month-day with dashes.
        String date = String.format("%tF", day);
        assertEquals(date, apply.queryParameter("from_date").firstValue());
        assertEquals(date, apply.queryParameter("to_date").firstValue());
        assertEquals("Cousin's wedding", apply.queryParameter("reason").firstValue());
        // A new request is sent with status Pending.
        assertEquals("Pending", apply.queryParameter("status").firstValue());
        awaitUntil(() -> "Leave Applied Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pickDate(int layout, Calendar day) {
        activity.findViewById(layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is 0-based, which matches updateDate, so it passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper applies the confirmed date before the next step.
        ShadowLooper.idleMainLooper();
    }
}
