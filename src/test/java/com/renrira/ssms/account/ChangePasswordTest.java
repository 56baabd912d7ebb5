/*
 * Exercises the change-password form through a helper that logs in as staff, fills the three
 * fields and taps the button. The tests then check either the success path or the two refusals. On
 * success the activity finishes, a toast appears and the new password reaches the reset endpoint.
 * The refusals are a local mismatch that sends nothing and a wrong old password reported by the
 * server's message.
 */
package com.renrira.ssms.account;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.ChangePasswordActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePasswordTest extends AppTest {

    /**
     * Every call logs in again and builds a fresh activity, so the second submit in one test
     * starts from a new form.
     */
    private ChangePasswordActivity submit(String oldPassword, String newPassword, String confirm) {
        loginAs("account/login_staff.json");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(confirm);
        activity.findViewById(R.id.change_password_button).performClick();
        return activity;
    }

    @Test
    public void changesThePassword() {
        ChangePasswordActivity activity = submit("staff123", "new456", "new456");
        // Finishing is the sign that the server accepted the change; the asserts read the toast
        // and the request only after that.
        awaitUntil(activity::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // The new password is sent as the new_password query parameter of the first POST to the
        // reset path.
        assertEquals("new456", server.findAll(postRequestedFor(urlPathEqualTo("/_zh/resetpwd"))).get(0).queryParameter("new_password").firstValue());
    }

    @Test
    public void refusesAMismatchAndShowsTheServersError() {
        ChangePasswordActivity activity = submit("staff123", "new456", "other");
        // A mismatch is caught on the confirm field's layout before any request is made, so the
        // endpoint must show no POST.
        assertEquals("Passwords do not match", ((TextInputLayout) activity.findViewById(R.id.confirm_password_layout)).getError().toString());
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/_zh/resetpwd"))).isEmpty());

        submit("wrong", "new456", "new456");
        // For the wrong old password, the server's error text is shown as the latest toast.
        awaitUntil(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
    }
}
