/*
 * Exercises circulars and news. A staff user sees the add button, lists circulars and opens one
 * with its attachments, while a student opens a circular by its pk alone. The new-circular form
 * refuses an empty title and then posts the circular as a multipart part. A student also opens a
 * news item from its list. Rows are read with the shared helpers, which lay the RecyclerView out
 * and gather the visible texts one per line.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AddNewCircularActivity;
import com.renrira.ssms.CircularActivity;
import com.renrira.ssms.CircularDetailActivity;
import com.renrira.ssms.NewsActivity;
import com.renrira.ssms.NewsDetailActivity;
import com.renrira.ssms.R;

import org.junit.Test;

import java.util.List;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircularNewsTest extends CommTest {

    @Test
    public void circularsListOpensTheDetailWithItsAttachments() {
        loginAs("account/login_staff.json");
        CircularActivity list = startMenu(CircularActivity.class, "Circulars");
        // The add button is visible for the staff login.
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_fab).getVisibility());
        RecyclerView rv = list.findViewById(R.id.list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // texts() ends each visible TextView with a newline, so day, month, title and full date of
        // the second circular must appear in that order inside the row.
        assertTrue(texts(row(rv, 1)).contains("01\nJul\nFee deposit dates\n01 Jul 2026\n"));
        row(rv, 0).performClick();

        // The intent started by the row click is used as it is to start the detail screen.
        CircularDetailActivity detail = start(CircularDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Annual Sports Day", text(detail, R.id.circular_title));
        // Only the opening sentence of the circular's body is compared.
        assertTrue(text(detail, R.id.webview_circular).startsWith("The Annual Sports Day is on 18 Jul 2026."));
        LinearLayout attachments = detail.findViewById(R.id.attachments);
        // The attachments layout holds one child per attachment, two for this circular.
        assertEquals(2, attachments.getChildCount());
        assertTrue(texts(attachments).contains("sports-day-schedule.pdf\n"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ok_action).getVisibility());
    }

    @Test
    public void circularOfANotificationIsReadByItsPk() {
        loginAs("account/login_student.json");
        // Only circular_pk is given, as a string, so the screen must fetch the circular itself;
        // the test waits until its title has arrived.
        CircularDetailActivity detail = start(CircularDetailActivity.class, new Intent().putExtra("circular_pk", "82"));
        awaitUntil(() -> "Fee deposit dates".equals(text(detail, R.id.circular_title)));
        // For the student login the ok action is hidden, where the staff case above shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.ok_action).getVisibility());
    }

    @Test
    public void newCircularNeedsATitleAndGoesBackSaved() {
        loginAs("account/login_staff.json");
        AddNewCircularActivity activity = start(AddNewCircularActivity.class);
        // Sending with an empty title must put an error on the title field instead of sending.
        activity.findViewById(R.id.send_btn).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.title_value)).getError());

        ((EditText) activity.findViewById(R.id.title_value)).setText("Parent-teacher meeting");
        ((EditText) activity.findViewById(R.id.description_value)).setText("On Saturday at 10 AM.");
        activity.findViewById(R.id.send_btn).performClick();
        // The activity finishes once the upload is done, so waiting for isFinishing also waits for
        // the request.
        awaitUntil(activity::isFinishing);
        assertEquals(213, shadowOf(activity).getResultCode());
        // The caller gets the saved circular's pk back in circular_pk, read as a long.
        assertEquals(83L, shadowOf(activity).getResultIntent().getLongExtra("circular_pk", 0));
        List<LoggedRequest> sent = server.findAll(postRequestedFor(urlPathEqualTo("/rest/comm/upload_new_circular")));
        // The form goes up as a multipart request whose circularData part holds JSON, so the title
        // is matched as a JSON fragment.
        assertTrue(sent.get(0).getPart("circularData").getBody().asString().contains("\"title\":\"Parent-teacher meeting\""));
    }

    @Test
    public void newsListOpensANewsItem() {
        loginAs("account/login_student.json");
        NewsActivity list = startMenu(NewsActivity.class, "News");
        RecyclerView rv = list.findViewById(R.id.list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(rv, 0)).contains("Science exhibition winners"));
        row(rv, 0).performClick();

        NewsDetailActivity detail = start(NewsDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Science exhibition winners", text(detail, R.id.title));
        assertEquals("05 Jul 2026", text(detail, R.id.date));
        // The description is trimmed before comparing, since the view's text may carry surrounding
        // whitespace.
        assertEquals("Our Class VII team won the first prize at the city science exhibition.", text(detail, R.id.description).trim());
    }
}
