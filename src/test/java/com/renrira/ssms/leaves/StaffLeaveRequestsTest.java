/*
 * Covers leave requests that a staff member approves or rejects: staff requests in LeavesActivity
 * and student requests in LeaveRequestActivity. The tab helper waits until the view pager has a
 * page at the given index whose sticky list holds enough rows, then returns the wrapped ListView.
 * rowText builds a fresh row view from the adapter to read one text. Staff requests are approved
 * through the detail screen, student requests straight from a dialog; both tests check the posted
 * status and pk, the toast, and that the list is fetched a second time.
 */
package com.renrira.ssms.leaves;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.LeaveRequestActivity;
import com.renrira.ssms.LeavesActivity;
import com.renrira.ssms.LeavesDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.AttendanceTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Leave requests that a staff member approves or rejects: staff's and students'. */
public class StaffLeaveRequestsTest extends AttendanceTest {

    @Before
    public void login() {
        // Both screens are staff screens, so every test logs in as staff first.
        loginAs("account/login_staff.json");
    }

    /** The list of the pager's tab at index, once it has rows. */
    private static ListView tab(Activity activity, int index, int rows) {
        // Only pager pages that already exist as children can be read, so the wait returns false
        // until the child at index is there.
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        ListView[] list = new ListView[1];
        awaitUntil(() -> {
            if (pager.getChildCount() <= index) {
                return false;
            }
            // The sticky-headers view wraps a plain ListView, and its adapter is what holds the
            // rows.
            list[0] = ((StickyListHeadersListView) pager.getChildAt(index).findViewById(R.id.leave_sticky_list)).getWrappedList();
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() >= rows;
        });
        // Holds the list from the check that passed the wait.
        return list[0];
    }

    private static String rowText(ListView list, int position, int id) {
        // A row is inflated fresh with no recycled view and is not attached to the list; only its
        // text is read.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void staffRequestsListOpensTheDetailWhereApprovingSendsAndTheListsReload() {
        LeavesActivity activity = start(LeavesActivity.class, menuIntent(LeavesActivity.class, "Staff Leave Requests"));
        // Tab 0 must hold at least two staff requests, and tab 1 at least one.
        ListView requests = tab(activity, 0, 2);
        assertEquals("Kavita Rao", rowText(requests, 1, R.id.leave_student_name));
        assertEquals("Fever", rowText(tab(activity, 1, 1), 0, R.id.leave_reason_text));

        // The click listener sits on the row's inner layout, so that view is clicked on a freshly
        // built row.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.leave_relative_layout).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        LeavesDetailActivity detail = start(LeavesDetailActivity.class, detailIntent);
        assertEquals("Rohit Mehra", text(detail, R.id.leave_detail_staff_name));
        // The detail shows 2 leave days for this request.
        assertEquals("2", text(detail, R.id.leave_detail_leave_days));
        // Approving goes through a menu item and then the confirm dialog's positive button.
        shadowOf(detail).clickMenuItem(R.id.menu_approve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoggedRequest update = posted("/rest/staff_app/update_all_staff_leave_requests");
        assertEquals("Approved", update.queryParameter("status").firstValue());
        // The update is sent with status Approved for request pk 501.
        assertEquals("501", update.queryParameter("pk").firstValue());
        awaitUntil(detail::isFinishing);
        assertEquals("Approved Successfully", ShadowToast.getTextOfLatestToast());

        // The detail's own result code is handed back to the list activity. That result makes it
        // fetch the staff requests again, so two fetches are expected in all.
        shadowOf(activity).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/all_staff_leave_requests"))).size() == 2);
    }

    @Test
    public void studentRequestsApproveSendsTheChoiceAndRejectShowsTheServersRefusal() {
        LeaveRequestActivity activity = start(LeaveRequestActivity.class, menuIntent(LeaveRequestActivity.class, "Leave Requests"));
        ListView requests = tab(activity, 0, 2);
        assertEquals("Doctor visit", rowText(requests, 1, R.id.leave_reason_text));

        // A student request row opens a dialog directly, with no detail screen; the positive
        // button approves.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.leave_relative_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's work post the update before it is read.
        ShadowLooper.idleMainLooper();
        LoggedRequest approve = posted("/rest/staff_app/update_leave_requests");
        assertEquals("Approved", approve.queryParameter("status").firstValue());
        assertEquals("701", approve.queryParameter("pk").firstValue());
        awaitUntil(() -> "Approved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A second fetch of the student requests shows the list reloaded after approving.
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/leave_requests"))).size() == 2);

        // The tab is looked up again after the reload, rather than reusing the old list reference.
        requests = tab(activity, 0, 2);
        requests.getAdapter().getView(1, null, requests).findViewById(R.id.leave_relative_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        awaitUntil(() -> "This leave request was already cancelled by the parent.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
