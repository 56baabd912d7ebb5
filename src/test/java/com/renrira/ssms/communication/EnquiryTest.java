/*
 * Tests the enquiry screens. The staff list opens an enquiry's detail and its edit steps, which
 * save under the same pk, and a new staff enquiry starts with Next disabled. The student's
 * admission form enables Next only once the required fields and a class are given, then posts. The
 * general enquiry requires a subject, and the help desk shows its contacts. Stepper and dialog
 * buttons are found by their visible text with withText. Sent forms are URL-decoded by sentEnquiry
 * before JSON fragments are matched.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AddOrEditAdmissionEnquiryActivity;
import com.renrira.ssms.EnquiryActivity;
import com.renrira.ssms.EnquiryDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffEnquiryListActivity;
import com.renrira.ssms.student.HelpDeskActivity;
import com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnquiryTest extends CommTest {

    /**
     * Requires exactly one POST to the path and decodes its form-encoded body as UTF-8, so the
     * quotes and colons of the JSON inside can be matched literally.
     */
    private static String sentEnquiry(String path) {
        List<LoggedRequest> requests = server.findAll(postRequestedFor(urlPathEqualTo(path)));
        assertEquals(1, requests.size());
        return URLDecoder.decode(requests.get(0).getBodyAsString(), StandardCharsets.UTF_8);
    }

    @Test
    public void staffListOpensTheDetailWhichOpensTheEditSteps() {
        loginAs("account/login_staff.json");
        StaffEnquiryListActivity list = startMenu(StaffEnquiryListActivity.class, "Admission Enquiries");
        RecyclerView rv = list.findViewById(R.id.list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).performClick();

        EnquiryDetailActivity detail = start(EnquiryDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The detail lays its fields out as a label line then a value line, so Student, Aarav
        // Gupta, Class and VII appear in sequence once loaded.
        awaitUntil(() -> texts(detail.findViewById(R.id.enquiry_fields)).contains("Student\nAarav Gupta\nClass\nVII\n"));
        assertTrue(texts(detail.findViewById(R.id.enquiry_fields)).contains("Source\nNewspaper\n"));
        // The ok action on the detail opens the edit steps, passing the enquiry's pk 61 as
        // enquiry_pk.
        detail.findViewById(R.id.ok_action).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(61L, edit.getLongExtra("enquiry_pk", 0));

        AddOrEditAdmissionEnquiryActivity steps = start(AddOrEditAdmissionEnquiryActivity.class, edit);
        // The step views are added after start, so each step is awaited by a field it contains
        // before Next is pressed; the loaded values let Next go on.
        awaitUntil(() -> steps.findViewById(R.id.name_input_layout) != null);
        withText(steps.getWindow().getDecorView(), "Next").performClick();
        awaitUntil(() -> steps.findViewById(R.id.contact_input_layout) != null);
        withText(steps.getWindow().getDecorView(), "Next").performClick();
        // Complete is shown only on the last step, so its presence means the last step has been
        // reached.
        awaitUntil(() -> withText(steps.getWindow().getDecorView(), "Complete") != null);
        withText(steps.getWindow().getDecorView(), "Complete").performClick();
        awaitUntil(steps::isFinishing);
        String sent = sentEnquiry("/rest/enquiry/save_new_enquiry");
        // The edit is saved through the same path as a new enquiry, carrying the existing pk 61
        // and the loaded name.
        assertTrue(sent, sent.contains("\"pk\":61") && sent.contains("\"name\":\"Aarav Gupta\""));
    }

    @Test
    public void aNewStaffEnquiryKeepsNextOffUntilTheStudentIsGiven() {
        loginAs("account/login_staff.json");
        StaffEnquiryListActivity list = startMenu(StaffEnquiryListActivity.class, "Admission Enquiries");
        list.findViewById(R.id.add_fab).performClick();
        // The add button starts the steps for a result, so the intent is taken from
        // getNextStartedActivityForResult.
        AddOrEditAdmissionEnquiryActivity steps = start(AddOrEditAdmissionEnquiryActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        // With no student given yet, Next must already be disabled when the first step appears.
        awaitUntil(() -> steps.findViewById(R.id.name_input_layout) != null && !withText(steps.getWindow().getDecorView(), "Next").isEnabled());
    }

    @Test
    public void newAdmissionEnquiryGoesOnOnlyWithTheRequiredDetails() {
        loginAs("account/login_student.json");
        NewAdmissionEnquiryActivity activity = startMenu(NewAdmissionEnquiryActivity.class, "Admission Enquiry");
        android.view.View root = activity.getWindow().getDecorView();
        awaitUntil(() -> activity.findViewById(R.id.name_input_layout) != null);
        assertFalse(withText(root, "Next").isEnabled());

        ((TextInputLayout) activity.findViewById(R.id.name_input_layout)).getEditText().setText("Kabir Verma");
        ((TextInputLayout) activity.findViewById(R.id.father_name_layout)).getEditText().setText("Suresh Verma");
        ((TextInputLayout) activity.findViewById(R.id.mother_name_layout)).getEditText().setText("Meena Verma");
        ((RadioButton) activity.findViewById(R.id.male_radio_button)).setChecked(true);
        // Names and gender are not enough on their own: Next stays disabled until a class is
        // chosen.
        assertFalse(withText(root, "Next").isEnabled());
        // Clicks the class field again until its alert dialog is the latest one, in case the
        // classes are still loading.
        awaitUntil(() -> activity.findViewById(R.id.class_selection_view).performClick() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first class in the dialog's list and confirms; the sent form then carries
        // classname VII.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitUntil(() -> withText(root, "Next").isEnabled());

        withText(root, "Next").performClick();
        awaitUntil(() -> activity.findViewById(R.id.contact_input_layout) != null);
        ((TextInputLayout) activity.findViewById(R.id.contact_input_layout)).getEditText().setText("9876500021");
        // Only the contact number is filled on the second step before Complete is pressed.
        withText(root, "Complete").performClick();
        awaitUntil(activity::isFinishing);
        String sent = sentEnquiry("/rest/enquiry/save_new_enquiry");
        // Name, contact and class from both steps must all arrive in the one saved enquiry.
        assertTrue(sent, sent.contains("\"name\":\"Kabir Verma\"") && sent.contains("\"contact\":\"9876500021\"") && sent.contains("\"classname\":\"VII\""));
    }

    @Test
    public void studentEnquiryNeedsASubjectAndSendsIt() {
        loginAs("account/login_student.json");
        EnquiryActivity activity = startMenu(EnquiryActivity.class, "Enquiry");
        // Sending with no subject must set an error on the subject field and send nothing.
        activity.findViewById(R.id.send_btn).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.subject)).getError());

        ((EditText) activity.findViewById(R.id.subject)).setText("Bus route");
        ((EditText) activity.findViewById(R.id.message)).setText("Is there a bus from Gomti Nagar?");
        activity.findViewById(R.id.send_btn).performClick();
        awaitUntil(activity::isFinishing);
        // The toast and the finishing activity both follow the successful send checked below.
        assertEquals("Enquiry sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(sentEnquiry("/rest/comm/save_general_enquiry").contains("\"subject\":\"Bus route\""));
    }

    @Test
    public void helpDeskShowsTheMenusContacts() {
        loginAs("account/login_student.json");
        HelpDeskActivity activity = startMenu(HelpDeskActivity.class, "Help Desk");
        // The phone and email shown come with the Help Desk menu that startMenu opens.
        assertEquals("0522-4000100", text(activity, R.id.mobile));
        assertEquals("helpdesk@example.org", text(activity, R.id.email));
        // Clicking the number starts an ACTION_DIAL intent, which opens the dialer rather than
        // placing a call.
        activity.findViewById(R.id.mobile).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
