package com.renrira.ssms.leaves;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.google.gson.JsonParser;
import com.renrira.ssms.LeavesDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.AttendanceTest;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffLeaveDetailTest extends AttendanceTest {

    @Test
    public void approvingARequestSendsItsStatusAndCloses() throws Exception {
        loginAs("account/login_staff.json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/__files/leaves/all_staff_leave_requests.json")));
        Leaves leave = Util.convert(JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data").get(0), Leaves.class);
        Intent intent = new Intent(context(), LeavesDetailActivity.class).putExtra("LeaveData", leave).putExtra("flag", 0);
        LeavesDetailActivity activity = start(LeavesDetailActivity.class, intent);
        assertEquals("Rohit Mehra", text(activity, R.id.leave_detail_staff_name));
        assertEquals("2", text(activity, R.id.leave_detail_leave_days));

        shadowOf(activity).clickMenuItem(R.id.menu_approve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LoggedRequest update = posted("/rest/staff_app/update_all_staff_leave_requests");
        assertEquals("Approved", update.queryParameter("status").firstValue());
        assertEquals("501", update.queryParameter("pk").firstValue());
        awaitUntil(activity::isFinishing);
        assertEquals("Approved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultCode() == android.app.Activity.RESULT_OK);
    }
}
