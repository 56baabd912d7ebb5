/*
 * Covers the login screen. One helper opens it with fixed institute settings, and another fills
 * the credentials, picks the student or staff type, taps login and returns the class of the
 * started screen. The tests cover staff, added-student and guest logins and the stored user that
 * each leaves. They also check the local empty-field check, a server rejection, a forgot-password
 * dialog kept across recreation, and the message shown when no server listens.
 */
package com.renrira.ssms.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.google.android.material.textfield.TextInputLayout;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Guest;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.okJson;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * The settings JSON handed to every LoginActivity here; the staff test expects it stored
     * unchanged on the user.
     */
    private static final String INSTITUTE = "{\"id\": \"DEMO\", \"name\": \"Demo Public School\", \"guest_login\": true}";

    private LoginActivity open() {
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("inst_settings", INSTITUTE);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Returns only after some activity has been started, and the returned class names the screen
     * the login led to.
     */
    private static String login(LoginActivity activity, String username, String password, boolean student) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The chosen type button decides the user type sent; the student button yields user_type
        // "2" in the request.
        activity.findViewById(student ? R.id.student_type : R.id.staff_type).performClick();
        activity.findViewById(R.id.login_button).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logsInAStaffMember() {
        assertEquals("com.renrira.ssms.MainBottomNavActivity", login(open(), "staff", "staff123", false));
        // The token comes from the stubbed login answer.
        assertEquals("staff-token", Util.getUser(context()).getToken());
        assertEquals(INSTITUTE, Util.getUser(context()).getInst_settings());
    }

    @Test
    public void addsAStudentAccountBesideTheStaffMember() {
        loginAs("account/login_staff.json");
        assertEquals("com.renrira.ssms.MainBottomNavActivity", login(open(), "student", "student123", true));
        assertEquals("student-token", Util.getUser(context()).getToken());
        // Logging in as a student while a staff account is stored keeps both, giving two accounts
        // with the student as current.
        assertEquals(2, Util.getUserList(context()).size());
        // The login is a GET whose query carries user_type.
        assertEquals("2", server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/login"))).get(0).queryParameter("user_type").firstValue());
    }

    @Test
    public void logsInAsGuest() {
        LoginActivity activity = open();
        activity.findViewById(R.id.guest_login_button).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.renrira.ssms.guest.GuestMainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A guest login stores a Guest as the current user.
        assertTrue(Util.getUser(context()) instanceof Guest);
    }

    @Test
    public void refusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() {
        LoginActivity activity = open();
        // With both fields empty, the check fails locally: the username layout shows the
        // required-field error and no request is sent.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(context().getString(R.string.error_field_required), ((TextInputLayout) activity.findViewById(R.id.username_layout)).getError().toString());
        assertTrue(server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/login"))).isEmpty());

        ((EditText) activity.findViewById(R.id.username)).setText("staff");
        ((EditText) activity.findViewById(R.id.password)).setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        // The server rejects the wrong password, and its message appears as a toast.
        awaitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no stored user.
        assertNull(Util.getUser(context()));
    }

    @Test
    public void theStudentsOfAForgottenPasswordsMobileNumberOutliveARotation() {
        // This stub is added only for this test and removed in the finally block, so later tests
        // keep the default answers.
        StubMapping profiles = server.stubFor(post(urlPathEqualTo("/rest/parents_app/_open_/profile_by_mobile_no"))
                .willReturn(okJson("{\"success\": true, \"data\": {\"students\": [{\"pk\": 21, \"name\": \"Rahul Verma\"}], \"staff\": []}}")));
        try {
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(context(), LoginActivity.class).putExtra("inst_settings", INSTITUTE)).setup();
            controller.get().findViewById(R.id.forgot_password).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.mobile_no_value)).setText("9876543210");
            ask.findViewById(R.id.ok_button).performClick();
            // Waits until the fragment tagged "dialog" is attached, which happens after the
            // profile lookup answers.
            awaitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
            // recreate destroys and rebuilds the activity as a configuration change does, so the
            // fragment must be restored by the fragment manager to pass.
            controller.recreate();
            assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            server.removeStub(profiles);
        }
    }

    @Test
    public void showsTheConnectionErrorWhenTheServerCannotBeReached() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port; closing the socket at once leaves that port with no
        // listener, so connections to it are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Util.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        // Rebuilt after the base URL changes so that the login request goes to the closed port.
        ServiceLoader.recreate();
        LoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.username)).setText("staff");
        ((EditText) activity.findViewById(R.id.password)).setText("staff123");
        activity.findViewById(R.id.login_button).performClick();
        // The connection failure shows the fixed NO_CONNECTION text as a toast, and no user is
        // stored.
        awaitUntil(() -> CallbackHandlerImpl.NO_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Util.getUser(context()));
    }
}
