/*
 * Drives the OTP screen for a stored staff profile marked unverified and checks both server
 * answers. A correct code opens the main screen and turns the saved user verified. A wrong one
 * shows the server's message as a toast and leaves the user unverified. The enter helper saves the
 * profile before building the activity, so the screen starts with that user stored.
 */
package com.renrira.ssms.account;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.OTPActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OTPTest extends AppTest {

    private OTPActivity enter(String otp) {
        JsonObject profile = answer("account/login_staff.json");
        // Clearing verified makes the isVerified assertions meaningful, because only a successful
        // check can set it back to true.
        profile.addProperty("verified", false);
        Util.updateUserProfile(context(), profile, false);
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.otp)).setText(otp);
        activity.findViewById(R.id.verify_button).performClick();
        return activity;
    }

    @Test
    public void verifiesTheOtpAndOpensTheMainScreen() {
        OTPActivity activity = enter("123456");
        // The reply is asynchronous, so the test polls with peek, which leaves the intent queued
        // for the get call below.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.renrira.ssms.MainBottomNavActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((Person) Util.getUser(context())).isVerified());
    }

    @Test
    public void showsTheServersErrorForAWrongOtp() {
        OTPActivity activity = enter("000000");
        awaitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Person) Util.getUser(context())).isVerified());
        // A null peek shows that no screen was started after the rejected code.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}
