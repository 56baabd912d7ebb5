/*
 * Saves a staff profile whose attendance settings require marking and offer two statuses, then
 * opens the main screen. It works through the self-attendance dialog. The dialog cannot be
 * cancelled and refuses OK without a choice. It sends the picked status as a query and then shows
 * a confirmation.
 */
package com.renrira.ssms.attendance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.renrira.ssms.MainBottomNavActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.equalTo;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A staff member whose school asks for it marks his own attendance when the main screen opens. */
public class MarkAttendanceDialogTest extends AttendanceTest {

    @Test
    public void requiredMarkingRefusesNoChoiceThenSendsTheChosenStatus() {
        JsonObject profile = answer("account/login_staff.json");
        profile.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
        // With mark_attendance_required set, the dialog is expected not to be cancellable; status
        // gives the choices in order, so index 1 is Work From Home.
        profile.add("attendance_settings", Util.convert("{\"mark_attendance\": true, \"mark_attendance_required\": true,"
                + " \"status\": [\"Present\", \"Work From Home\"]}", JsonObject.class));
        Util.updateUserProfile(context(), profile, false);
        start(MainBottomNavActivity.class, new Intent(context(), MainBottomNavActivity.class));
        AlertDialog shown = null;
        // Every shown dialog is scanned and the last AlertDialog is kept; if none was shown, shown
        // stays null and the next line fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                shown = (AlertDialog) dialog;
            }
        }
        assertFalse(shadowOf(shown).isCancelable());

        // OK before any choice must leave the dialog open and show the prompt toast.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please select your attendance", ShadowToast.getTextOfLatestToast());

        ListView choices = shown.getListView();
        // Position 1 is Work From Home; the child view is passed as the clicked row.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Idling the main looper runs work posted by the click before OK is pressed.
        ShadowLooper.idleMainLooper();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda below needs an effectively final variable, and shown was reassigned, so it is
        // copied.
        AlertDialog marking = shown;
        awaitUntil(() -> !marking.isShowing());
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/attendance/mark_attendance"))
                .withQueryParam("status", equalTo("Work From Home"))).size());
        // The confirmation text is read from the title inside the newest dialog's content view.
        assertEquals("Your attendance is marked as Work From Home", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.title));
    }
}
