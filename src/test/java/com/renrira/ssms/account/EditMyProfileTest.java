/*
 * Edits the staff profile from start to finish. The SID extra selects the staff record and the
 * form fills from the server. The test then changes the mobile number and saves. Finally it checks
 * the JSON sent in the staffData parameter, the RESULT_OK result and that the stored user now
 * holds the new number.
 */
package com.renrira.ssms.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.EditMyProfileActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EditMyProfileTest extends AppTest {

    @Test
    public void savesTheEditedProfile() throws Exception {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), EditMyProfileActivity.class).putExtra("SID", 11L);
        EditMyProfileActivity activity = Robolectric.buildActivity(EditMyProfileActivity.class, intent).setup().get();
        EditText mobile = activity.findViewById(R.id.phone_no);
        // A non-empty phone field signals that the profile has loaded; editing earlier would be
        // overwritten by the loaded value.
        awaitUntil(() -> mobile.getText().length() > 0);
        assertEquals("Ramesh Sharma", ((EditText) activity.findViewById(R.id.father_name)).getText().toString());

        mobile.setText("9876500099");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);

        // staffData is JSON text inside a query parameter, parsed here with org.json; its pk must
        // equal the SID extra 11.
        JSONObject sent = new JSONObject(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/update_staff_profile"))).get(0).queryParameter("staffData").firstValue());
        assertEquals("9876500099", sent.getString("mobile"));
        assertEquals(11, sent.getLong("pk"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored user is cast to Staff because the login fixture is a staff account, and its
        // mobile must reflect the saved edit.
        assertEquals("9876500099", ((Staff) Util.getUser(context())).getMobile());
    }
}
