/*
 * Enters an unknown institute code and expects the server's refusal as a toast. It then enters a
 * known code and expects the login screen to start with the institute's settings JSON as the
 * inst_settings extra. Both attempts reuse the same activity instance.
 */
package com.renrira.ssms.account;

import android.widget.EditText;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.InstituteVerificationActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstituteVerificationTest extends AppTest {

    @Test
    public void checksTheCodeAndOpensTheLoginScreen() {
        InstituteVerificationActivity activity = Robolectric.buildActivity(InstituteVerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.institute_code)).setText("XYZ");
        activity.findViewById(R.id.verify_button).performClick();
        // The refusal arrives asynchronously, so the test waits for the exact toast text.
        awaitUntil(() -> "Invalid Institute Code".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.institute_code)).setText("DEMO");
        activity.findViewById(R.id.verify_button).performClick();
        // peek leaves the Intent queued, so it can be read again: once for its class, then taken
        // with get for its extra.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.renrira.ssms.LoginActivity", shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("inst_settings").contains("Demo Public School"));
    }
}
