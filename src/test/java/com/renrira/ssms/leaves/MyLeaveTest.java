/*
 * Exercises the staff member's own leave screen, which @Before opens from the "My Leave Requests"
 * menu intent after logging in as staff. The apply tests pick dates three days ahead through
 * pickDate, wait for the three leave types, and check the reason rule and the posted leave_balance
 * JSON. The list test opens a request's detail and cancels it. pickDate clicks a date layout, sets
 * the date on the latest DatePickerDialog, confirms it, and runs the main looper so the form sees
 * the date.
 */
package com.renrira.ssms.leaves;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.google.gson.JsonArray;
import com.renrira.ssms.LeavesDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffLeaveRequestActivity;
import com.renrira.ssms.attendance.AttendanceTest;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My leave requests: apply with the leave balance, the requests and cancelling one. */
public class MyLeaveTest extends AttendanceTest {

    private StaffLeaveRequestActivity activity;

    @Before
    public void open() {
        loginAs("account/login_staff.json");
        activity = start(StaffLeaveRequestActivity.class, menuIntent(StaffLeaveRequestActivity.class, "My Leave Requests"));
    }

    @Test
    public void applyUsesTheLeaveBalanceRefusesNoReasonThenSendsTheLeave() throws Exception {
        // Dates are relative to today, so the picked days are always in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // A clone is needed; adding to day itself would move the from date too. next ends up one
        // day after day.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        awaitUntil(() -> activity.findViewById(R.id.from_date_layout) != null);
        pickDate(R.id.from_date_layout, day);
        pickDate(R.id.to_date_layout, next);
        ViewGroup types = activity.findViewById(R.id.leave_type_container);
        // The leave types are loaded after the dates are set, and exactly three are expected.
        awaitUntil(() -> types.getChildCount() == 3);
        assertEquals("Casual Leave", text(types.getChildAt(0), R.id.leave_type_name));

        activity.findViewById(R.id.apply_leave_btn).performClick();
        // With no reason, the screen shows a toast and sends nothing, which the next line checks.
        assertEquals("Explain Reason", ShadowToast.getTextOfLatestToast());
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/apply_staff_leave"))).isEmpty());

        ((EditText) activity.findViewById(R.id.reason)).setText("Family function");
        activity.findViewById(R.id.apply_leave_btn).performClick();
        LoggedRequest apply = posted("/rest/staff_app/apply_staff_leave");
        // %tF formats the Calendar as year-month-day with dashes, the form the request is expected
        // to use.
        assertEquals(String.format("%tF", day), apply.queryParameter("from_date").firstValue());
        // The from date keeps its default status of a full day.
        assertEquals("Full Day", apply.queryParameter("from_status").firstValue());
        assertEquals("Family function", apply.queryParameter("reason").firstValue());
        // The body is a form field, leave_balance=<JSON array>, so it is URL-decoded, the prefix
        // is cut off, and the rest is parsed as a JsonArray.
        JsonArray balance = Util.convert(URLDecoder.decode(apply.getBodyAsString(), StandardCharsets.UTF_8.name())
                .substring("leave_balance=".length()), JsonArray.class);
        assertEquals(1, balance.get(0).getAsJsonObject().get("leave_type_pk").getAsInt());
        // Two full days, from day to next, are charged to leave type pk 1 as 2.0 leaves.
        assertEquals(2.0, balance.get(0).getAsJsonObject().get("no_of_leaves").getAsDouble(), 0);
        awaitUntil(() -> "Leave Applied Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aOneDayDutyLeaveCountsOneDay() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        awaitUntil(() -> activity.findViewById(R.id.from_date_layout) != null);
        pickDate(R.id.from_date_layout, day);
        // From and to are the same day, so the leave spans one day.
        pickDate(R.id.to_date_layout, day);
        ViewGroup types = activity.findViewById(R.id.leave_type_container);
        awaitUntil(() -> types.getChildCount() == 3);
        ((android.widget.RadioButton) activity.findViewById(R.id.duty_leave)).setChecked(true);
        ((EditText) activity.findViewById(R.id.reason)).setText("Exam duty");
        activity.findViewById(R.id.apply_leave_btn).performClick();
        JsonArray balance = Util.convert(URLDecoder.decode(posted("/rest/staff_app/apply_staff_leave").getBodyAsString(), StandardCharsets.UTF_8.name())
                .substring("leave_balance=".length()), JsonArray.class);
        // Choosing duty leave charges leave type pk 9 instead of the first type, with 1 leave for
        // the single day.
        assertEquals(9, balance.get(0).getAsJsonObject().get("leave_type_pk").getAsInt());
        assertEquals(1, balance.get(0).getAsJsonObject().get("no_of_leaves").getAsInt());
    }

    @Test
    public void requestsListAndCancellingOneFromItsDetail() {
        // A one-element array lets the wait's lambda store the list it found.
        RecyclerView[] list = new RecyclerView[1];
        awaitUntil(() -> (list[0] = activity.findViewById(R.id.request_list_rv)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= 2);
        // Row 0 must be the request whose reason is "Personal work".
        assertEquals("Personal work", text(row(list[0], 0), R.id.reason));

        row(list[0], 0).performClick();
        // Clicking a row starts the detail screen, which is then built from that same intent.
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        LeavesDetailActivity detail = start(LeavesDetailActivity.class, detailIntent);
        assertEquals("24-Dec-2026 (Full Day )", text(detail, R.id.leave_detail_from_date));
        assertEquals("1", text(detail, R.id.leave_detail_leave_days));
        // The cancel menu item asks for confirmation, and the positive button sends the cancel.
        shadowOf(detail).clickMenuItem(R.id.menu_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedRequest cancel = posted("/rest/staff_app/cancel_staff_leave");
        // The cancel request is sent with the pk of the opened request, 610.
        assertEquals("610", cancel.queryParameter("leave_pk").firstValue());
        // The detail closes itself after a successful cancel, and only then is the toast checked.
        awaitUntil(detail::isFinishing);
        assertEquals("Cancelled Successfully", ShadowToast.getTextOfLatestToast());
    }

    private void pickDate(int layout, Calendar day) {
        activity.findViewById(layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is 0-based, which is the same base updateDate takes, so the month passes
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper applies the confirmed date before the next pick or click.
        ShadowLooper.idleMainLooper();
    }
}
