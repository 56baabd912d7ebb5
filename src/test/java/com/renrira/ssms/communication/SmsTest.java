/*
 * Robolectric tests of the SMS screens: a student's inbox, a staff member's sent list, a sent
 * message's recipients, and composing. Screens are started with hand-built intents whose extras
 * stand where the calling screen's would be. Results between screens are handed over by hand
 * through the activity shadows. The compose test also checks, through the WireMock request log,
 * that a refused send never reaches the server and that an accepted one posts a form-encoded body.
 */
package com.renrira.ssms.communication;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.ComposeSmsActivity;
import com.renrira.ssms.ContactBookCommunicationActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SmsActivity;
import com.renrira.ssms.SMSInboxActivity;
import com.renrira.ssms.SMSInboxDetailActivity;
import com.renrira.ssms.SmsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsTest extends CommTest {

    @Test
    public void inboxListsTheMessagesAndOpensOne() {
        loginAs("account/login_student.json");
        SMSInboxActivity activity = start(SMSInboxActivity.class, new Intent().putExtra("menu_name", "SMS Inbox"));
        RecyclerView list = activity.findViewById(R.id.sms_list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The inbox passes the message key as a string extra, not a number.
        assertEquals("51", next.getStringExtra("sms_pk"));
        SMSInboxDetailActivity detail = start(SMSInboxDetailActivity.class, next);
        awaitUntil(() -> text(detail, R.id.message).startsWith("Dear parent"));
        assertEquals("10 Jul 2026", text(detail, R.id.date));
    }

    @Test
    public void sentSmsDetailListsItsRecipients() {
        loginAs("account/login_staff.json");
        SmsDetailActivity activity = start(SmsDetailActivity.class, new Intent().putExtra("smsPk", 41L).putExtra("subject", "PTM on Saturday"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 1)).contains("Priya Nair\n9876500022\nPending"));
    }

    @Test
    public void sentSmsListShowsTheBalanceAndComposes() {
        loginAs("account/login_staff.json");
        SmsActivity activity = startMenu(SmsActivity.class, "SMS");
        RecyclerView list = activity.findViewById(R.id.sms_list_rv);
        // The list and the balance are awaited together, since either may fill in after the other.
        awaitUntil(() -> list.getAdapter().getItemCount() == 2 && "Balance: 1250".equals(text(activity, R.id.edit_profile_picture)));
        assertTrue(texts(row(list, 0)).contains("PTM on Saturday\nClass VII A, Class VII B\n2 hours ago\n"));
        activity.findViewById(R.id.compose_action).performClick();
        assertEquals(ComposeSmsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void composeSmsNeedsARecipientAndSendsTheTemplate() {
        loginAs("account/login_staff.json");
        ComposeSmsActivity compose = start(ComposeSmsActivity.class, new Intent().putExtra("staff_sms", true));
        awaitUntil(() -> text(compose, R.id.message).startsWith("School remains closed"));
        ((android.widget.EditText) compose.findViewById(R.id.short_description)).setText("Rain holiday");
        // Sending with no recipient must open a dialog. It is dismissed before the contact pick.
        compose.findViewById(R.id.send_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        compose.findViewById(R.id.contact_icon).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivity();
        ContactBookCommunicationActivity book = start(ContactBookCommunicationActivity.class, pick);
        StickyListHeadersListView staff = book.findViewById(R.id.staff_list);
        awaitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 2);
        ((android.widget.CheckBox) staff.getAdapter().getView(1, null, staff.getWrappedList()).findViewById(R.id.check_staff)).setChecked(true);
        book.findViewById(R.id.ok_action).performClick();
        // Robolectric does not return results between activities. So the book's result intent is
        // fed to the compose screen by hand, with result code 201 whatever code the book itself
        // set.
        shadowOf(compose).receiveResult(pick, 201, shadowOf(book).getResultIntent());
        assertEquals("Vikram Rao", text(compose, R.id.contact_list));

        // a text over the school's limit (500) is refused
        android.widget.EditText message = compose.findViewById(R.id.message);
        String template = message.getText().toString();
        // new char[640] is all '\0', so the replace gives 640 'a's, 140 over the limit.
        message.setText(new String(new char[640]).replace('\0', 'a'));
        compose.findViewById(R.id.send_btn).performClick();
        assertEquals("The message can have at most 500 characters.", message.getError().toString());
        // An over-long text must be refused before any request is made, so the send_sms log is
        // still empty.
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/send_sms"))).isEmpty());
        // The saved template is put back so the final send uses the stubbed template text.
        message.setText(template);

        compose.findViewById(R.id.send_btn).performClick();
        awaitUntil(compose::isFinishing);
        // A successful send finishes compose with result code 208.
        assertEquals(208, shadowOf(compose).getResultCode());
        // The body is form-url-encoded, so it is decoded before the plain substrings are looked
        // for. staffs=[12] is the key sent for the picked staff member.
        String sent = java.net.URLDecoder.decode(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/send_sms"))).get(0).getBodyAsString(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("subject=Rain holiday") && sent.contains("staffs=[12]") && sent.contains("sms_body=School remains closed"));
    }
}
