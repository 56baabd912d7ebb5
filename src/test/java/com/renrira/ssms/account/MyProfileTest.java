/*
 * Robolectric checks of the two profile screens. Each test logs in from a saved JSON login answer,
 * builds the screen through its lifecycle and reads the texts the screen filled in. The staff test
 * also clicks the picture and the edit button and inspects the intents those clicks record on the
 * activity's shadow.
 */
package com.renrira.ssms.account;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.MyProfileActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileTest extends AppTest {

    @Test
    public void showsTheStaffMembersProfile() {
        loginAs("account/login_staff.json");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Anita Sharma", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Teacher (EMP011)", ((TextView) activity.findViewById(R.id.detail)).getText().toString());
        // Page index 1 is the pager's second page; the title is read from the adapter, not from a
        // shown tab view.
        assertEquals("Official Detail", ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getPageTitle(1));
        assertEquals("anita.sharma@example.org", ((TextView) activity.findViewById(R.id.email)).getText().toString());

        activity.findViewById(R.id.image_view).performClick();
        // getNextStartedActivity removes the recorded intent, so the later call after the edit
        // click sees only the edit intent.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals("Anita Sharma", picture.getStringExtra("imageInfo"));
        activity.findViewById(R.id.edit_profile).performClick();
        // getLongExtra falls back to -1 when SID is absent or not stored as a long, so either case
        // fails this check.
        assertEquals(11L, shadowOf(activity).getNextStartedActivity().getLongExtra("SID", -1));
    }

    @Test
    public void showsTheStudentsProfile() {
        loginAs("account/login_student.json");
        // The student screen has the same simple name as the staff one, so it is named by its full
        // package.
        com.renrira.ssms.student.MyProfileActivity activity = Robolectric.buildActivity(com.renrira.ssms.student.MyProfileActivity.class).setup().get();
        assertEquals("Rahul Verma", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("VII-A (2019/0457)", ((TextView) activity.findViewById(R.id.detail)).getText().toString());
        assertEquals("Suresh Verma", ((TextView) activity.findViewById(R.id.father_name)).getText().toString());
    }
}
