package com.renrira.ssms.attendance;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.renrira.ssms.AttendanceActivity;
import com.renrira.ssms.dialog.DialogMarkAttendance;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MarkAttendanceDialogTest extends AttendanceTest {

    @Test
    public void requiredMarkingRefusesNoChoiceThenSendsTheChosenStatus() {
        loginAs("account/login_staff.json");
        AttendanceActivity host = start(AttendanceActivity.class, menuIntent(AttendanceActivity.class, "My Attendance"));
        String[] marked = new String[1];
        DialogMarkAttendance dialog = new DialogMarkAttendance.Builder(host).setRequireMarkAttendance(true)
                .setStatus(Arrays.asList("Present", "Work From Home")).build();
        dialog.setOnAttendanceSubmitListener(status -> marked[0] = status);
        dialog.show();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(shown).isCancelable());

        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select your attendance", ShadowToast.getTextOfLatestToast());

        ListView choices = shown.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUntil(() -> marked[0] != null);
        assertEquals("Work From Home", marked[0]);
        assertFalse(shown.isShowing());
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/attendance/mark_attendance"))
                .withQueryParam("status", equalTo("Work From Home"))).size());
    }
}
