/*
 * Tests the communication screens with the stub server. A staff thread opens its messages and
 * posts a reply, which then shows as the last message. School communication opens the same detail
 * screen without the reply area. Compose refuses to send until a class is picked in the contact
 * book, then posts the message. Sent bodies are checked through sentPart, which requires exactly
 * one matching multipart POST and returns the text of one named part.
 */
package com.renrira.ssms.communication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AllCommunicationActivity;
import com.renrira.ssms.CommunicationActivity;
import com.renrira.ssms.CommunicationDetailActivity;
import com.renrira.ssms.ComposeCommunicationActivity;
import com.renrira.ssms.ContactBookCommunicationActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunicationTest extends CommTest {

    /**
     * Fails unless exactly one POST reached the path, so a duplicate send is caught as well as a
     * missing one; the named part must be present in that request.
     */
    private static String sentPart(String path, String part) {
        List<LoggedRequest> requests = server.findAll(postRequestedFor(urlPathEqualTo(path)));
        assertEquals(1, requests.size());
        return requests.get(0).getPart(part).getBody().asString();
    }

    @Test
    public void threadOpensItsMessagesAndSendsAReply() {
        loginAs("account/login_staff.json");
        CommunicationActivity list = startMenu(CommunicationActivity.class, "Communication");
        RecyclerView rv = list.findViewById(R.id.communication_list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // The second thread's row shows subject, sender and a relative time, each on its own line
        // in texts().
        assertTrue(texts(row(rv, 1)).contains("Library books overdue\nVikram Rao\n3 days ago\n"));
        row(rv, 0).performClick();

        CommunicationDetailActivity detail = start(CommunicationDetailActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView messages = detail.findViewById(R.id.messages_recycler_view);
        awaitUntil(() -> messages.getAdapter().getItemCount() == 3);
        // Row 2 is the third message, which must show the sender, the text and the attachment's
        // file name together.
        String shown = texts(row(messages, 2));
        // The collected texts are passed as the failure message, so a failing run shows what the
        // row held.
        assertTrue(shown, shown.contains("Rahul Verma") && shown.contains("Our group: Rahul, Priya, Kabir and Isha.") && shown.contains("project-plan.pdf"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.type_message_area).getVisibility());

        ((EditText) detail.findViewById(R.id.message_edit_view)).setText("Approved, thank you.");
        detail.findViewById(R.id.send_btn).performClick();
        // The reply is sent in the background, so the test waits for its POST before reading the
        // commData part.
        awaitUntil(() -> server.findAll(postRequestedFor(urlPathEqualTo("/rest/comm/communication_reply"))).size() == 1);
        assertTrue(sentPart("/rest/comm/communication_reply", "commData").contains("\"message\":\"Approved, thank you.\""));
        // The reply must appear as the last message, whatever the count has become by then.
        int last = messages.getAdapter().getItemCount() - 1;
        assertTrue(texts(row(messages, last)).contains("Approved, thank you."));
    }

    @Test
    public void schoolCommunicationIsReadOnly() {
        loginAs("account/login_staff.json");
        AllCommunicationActivity list = startMenu(AllCommunicationActivity.class, "School Communication");
        RecyclerView rv = list.findViewById(R.id.communication_list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The read defaults to true, so the check passes only if the list put isCommunication
        // false into the intent.
        assertFalse(open.getBooleanExtra("isCommunication", true));

        CommunicationDetailActivity detail = start(CommunicationDetailActivity.class, open);
        RecyclerView messages = detail.findViewById(R.id.messages_recycler_view);
        awaitUntil(() -> messages.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(messages, 1)).contains("Is the new transport fee applicable from July?"));
        // With isCommunication false the typing area is gone and the thread can only be read.
        assertEquals(View.GONE, detail.findViewById(R.id.type_message_area).getVisibility());
    }

    @Test
    public void composeNeedsARecipientPickedFromTheContactBook() {
        loginAs("account/login_staff.json");
        // Broadcast mode with attachments allowed; subject and message are filled but no recipient
        // is chosen yet.
        ComposeCommunicationActivity compose = start(ComposeCommunicationActivity.class, new Intent().putExtra("mode", CommunicationActivity.MODE_BROADCAST).putExtra("canSendAttachment", true));
        ((EditText) compose.findViewById(R.id.short_description)).setText("Sports day");
        ((EditText) compose.findViewById(R.id.message)).setText("Report at 8 AM in house colours.");
        compose.findViewById(R.id.send_btn).performClick();
        // Sending without a recipient shows an alert instead of sending; it is dismissed so that
        // it is not left open for the next steps.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        compose.findViewById(R.id.contact_icon).performClick();
        // The contact icon starts the contact book, and its intent is kept so the book's result
        // can be delivered against it.
        Intent pick = shadowOf(compose).getNextStartedActivity();
        ContactBookCommunicationActivity book = start(ContactBookCommunicationActivity.class, pick);
        StickyListHeadersListView classes = book.findViewById(R.id.classes_list);
        awaitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
        ListAdapter adapter = classes.getAdapter();
        ((CheckBox) adapter.getView(0, null, classes.getWrappedList()).findViewById(R.id.check_class)).setChecked(true);
        book.findViewById(R.id.ok_action).performClick();
        // The book finishes with result code 201, which is then handed to compose as the result of
        // the pick intent, as the framework would do.
        assertEquals(201, shadowOf(book).getResultCode());
        shadowOf(compose).receiveResult(pick, 201, shadowOf(book).getResultIntent());
        assertEquals("VII - A", text(compose, R.id.contact_list));

        // The type spinner only gets its adapter once the communication types are loaded, so the
        // test waits for it before sending.
        awaitUntil(() -> ((android.widget.Spinner) compose.findViewById(R.id.communication_type)).getAdapter() != null);
        compose.findViewById(R.id.send_btn).performClick();
        awaitUntil(compose::isFinishing);
        // The toast and the finishing activity both confirm the send went through before the body
        // is read.
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        String sent = sentPart("/rest/comm/compose_communication", "commData");
        // The picked class is sent by its pk in the classes array, along with the subject and the
        // Broadcast mode.
        assertTrue(sent, sent.contains("\"classes\":[7]") && sent.contains("\"subject\":\"Sports day\"") && sent.contains("\"mode\":\"Broadcast\""));
    }
}
