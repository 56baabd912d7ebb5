package com.renrira.ssms.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.EditStaffActivity;
import com.renrira.ssms.EditStudentProfileActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfilesTest extends AppTest {

    private static <T extends Activity> T open(Class<T> clazz, long pk, String loadedName) {
        loginAs("account/login_staff.json");
        T activity = Robolectric.buildActivity(clazz, new Intent(context(), clazz).putExtra("SID", pk)).setup().get();
        TextView name = activity.findViewById(clazz == EditStaffActivity.class ? R.id.first_name : R.id.name);
        awaitUntil(() -> loadedName.equals(name.getText().toString()));
        return activity;
    }

    private static JsonObject sent(String path, String param) {
        return JsonParser.parseString(server.findAll(postRequestedFor(urlPathEqualTo(path))).get(0)
                .queryParameter(param).firstValue()).getAsJsonObject();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editStaffSendsTheChangedProfile() {
        EditStaffActivity activity = open(EditStaffActivity.class, 12L, "Vikram");
        set(activity, R.id.phone_no, "9876500099");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);

        JsonObject staff = sent("/rest/staff_app/update_staff_profile", "staffData");
        assertEquals(12, staff.get("pk").getAsInt());
        assertEquals("9876500099", staff.get("mobile").getAsString());
        assertEquals("2012-07-01", staff.get("doj").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void editStudentSendsTheChangedProfileAndAnswersIt() {
        EditStudentProfileActivity activity = open(EditStudentProfileActivity.class, 21L, "Rahul Verma");
        set(activity, R.id.father_name, "Suresh Kumar Verma");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);

        JsonObject student = sent("/rest/staff_app/update_student_profile", "studentData");
        assertEquals(21, student.get("pk").getAsInt());
        assertEquals("Suresh Kumar Verma", student.get("father_name").getAsString());
        assertEquals(203, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(21L, result.getLongExtra("pk", -1));
        assertEquals("Suresh Kumar Verma", result.getStringExtra("father_name"));
    }

    @Test
    public void missingOrInvalidFieldsAreRefused() {
        EditStudentProfileActivity student = open(EditStudentProfileActivity.class, 21L, "Rahul Verma");
        set(student, R.id.name, "");
        student.findViewById(R.id.ok_action).performClick();
        assertEquals("This field is required", ((TextView) student.findViewById(R.id.name)).getError().toString());

        EditStaffActivity staff = open(EditStaffActivity.class, 12L, "Vikram");
        set(staff, R.id.phone_no, "98765");
        staff.findViewById(R.id.ok_action).performClick();
        assertEquals("Not a Valid Mobile Number", ((TextView) staff.findViewById(R.id.phone_no)).getError().toString());

        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/update_student_profile"))).isEmpty());
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/update_staff_profile"))).isEmpty());
    }
}
