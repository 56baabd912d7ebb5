/*
 * Runs the app from the splash screen and checks where it sends each saved state. With no user, it
 * verifies the institute code and opens login. A saved staff user is reloaded from application
 * data and goes to the main screen. A guest goes to the guest screen, and an unverified staff user
 * goes to the OTP screen. Permissions are granted before each test so the permission checks pass.
 */
package com.renrira.ssms.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.SplashScreenActivity;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher screen, as README's start command runs it. */
public class StartTest extends AppTest {

    @Before
    public void grantPermissions() {
        // Granting through the shadow application makes these four permissions report as granted
        // for the whole test.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static Intent start() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash's delayed work sits on the main looper; idling two seconds of simulated time
        // runs anything posted within that delay, and the next screen is then awaited.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void checksTheInstituteCodeAndOpensTheLoginScreen() {
        Intent next = start();
        assertEquals("com.renrira.ssms.LoginActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("inst_settings").contains("Demo Public School"));
        // The first logged verify call must carry school_code DEMO.
        assertEquals("DEMO", server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/verify_school_code"))).get(0).queryParameter("school_code").firstValue());
    }

    @Test
    public void reloadsASavedUserAndOpensTheMainScreen() {
        loginAs("account/login_staff.json");
        assertEquals("com.renrira.ssms.MainBottomNavActivity", start().getComponent().getClassName());
        // Exactly one application_data request is expected during this start.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/application_data"))).size());
        // The reloaded user's institute settings must contain the DEMO code.
        assertTrue(Util.getUser(context()).getInst_settings().contains("DEMO"));
    }

    @Test
    public void opensTheGuestScreenOrTheOtpScreen() {
        JsonObject guest = answer("account/login_guest.json");
        // Each profile gets inst_settings with the DEMO id before it is saved.
        guest.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
        Util.updateUserProfile(context(), guest, false);
        assertEquals("com.renrira.ssms.guest.GuestMainActivity", start().getComponent().getClassName());

        JsonObject staff = answer("account/login_staff.json");
        staff.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
        staff.addProperty("verified", false);
        // Saving replaces the guest, so the second start, which builds a fresh splash, sees only
        // the unverified staff user.
        Util.updateUserProfile(context(), staff, false);
        assertEquals("com.renrira.ssms.OTPActivity", start().getComponent().getClassName());
    }
}
