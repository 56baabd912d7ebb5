/*
 * Checks that the about screens show the institute's name, board and affiliation number and the
 * app's version line. Each activity is built synchronously with Robolectric after a staff login,
 * and it is asserted without waiting.
 */
package com.renrira.ssms.account;

import android.widget.TextView;

import com.renrira.ssms.AboutActivity;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AboutTest extends AppTest {

    @Test
    public void showsTheInstitute() {
        // Logs in first so that a stored user exists when the activity is created.
        loginAs("account/login_staff.json");
        AboutSchoolActivity activity = Robolectric.buildActivity(AboutSchoolActivity.class).setup().get();
        assertEquals("Demo Public School", ((TextView) activity.findViewById(R.id.school_name)).getText().toString());
        assertEquals("CBSE", ((TextView) activity.findViewById(R.id.board)).getText().toString());
        assertEquals("2130456", ((TextView) activity.findViewById(R.id.affiliation_no)).getText().toString());
    }

    @Test
    public void showsTheAppVersion() {
        loginAs("account/login_staff.json");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line is compared as the full rendered string, prefix included.
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }
}
