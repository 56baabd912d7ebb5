/*
 * Robolectric tests of the staff letter screens and the visitor screens, run against the WireMock
 * server the tests inherit. Each test logs in from a JSON fixture and opens a screen. It then
 * waits for the stubbed data to fill the screen and checks texts or the next started intent.
 * Robolectric does not launch the next activity by itself. So a test that follows a click reads
 * the recorded intent from the shadow and starts the target screen with it.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.CreateVisitorActivity;
import com.renrira.ssms.LetterDiaryActivity;
import com.renrira.ssms.LetterDiaryDetailActivity;
import com.renrira.ssms.LetterDispatchDiaryActivity;
import com.renrira.ssms.LetterDispatchDiaryDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.VisitorsActivity;
import com.renrira.ssms.util.ContentProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LetterVisitorTest extends CommTest {

    @Test
    public void letterDiaryListOpensALetter() {
        loginAs("account/login_staff.json");
        LetterDiaryActivity list = startMenu(LetterDiaryActivity.class, "Letter Diary");
        RecyclerView rv = list.findViewById(R.id.letter_diary_list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).performClick();

        // The detail screen is built from the intent the row click recorded, so it gets exactly
        // the extras the list put there.
        LetterDiaryDetailActivity detail = start(LetterDiaryDetailActivity.class, shadowOf(list).getNextStartedActivity());
        awaitUntil(() -> "Inspection schedule".equals(text(detail, R.id.subject1)));
        assertEquals("DE", text(detail, R.id.icon));
        assertEquals("Inspections", text(detail, R.id.file_head));
    }

    @Test
    public void dispatchRegisterListsSearchesAndOpensALetter() {
        loginAs("account/login_staff.json");
        LetterDispatchDiaryActivity list = startMenu(LetterDispatchDiaryActivity.class, "Dispatch Register");
        RecyclerView rv = list.findViewById(R.id.letter_diary_list_rv);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(rv, 1)).contains("Vikram Rao\n04 Jul\nto City Sports Council(Hazratganj, Lucknow)\nGround booking\n"));
        row(rv, 0).performClick();
        // The intent is captured now, before the search filters the list, so it belongs to the
        // first row of the full list. It is opened only at the end of the test.
        Intent open = shadowOf(list).getNextStartedActivity();

        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        // The search item is awaited rather than read at once, so the test does not depend on when
        // the toolbar menu gets populated.
        awaitUntil(() -> menu.findItem(R.id.m_search) != null);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView) menu.findItem(R.id.m_search).getActionView();
        // Submitting lowercase "vik" must still match a capitalised name, so the filter is
        // expected to ignore case. A query that matches nothing must show the no-result text with
        // the query quoted.
        search.setQuery("vik", true);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 1 && texts(row(rv, 0)).contains("Vikram Rao"));
        search.setQuery("zzz", true);
        awaitUntil(() -> "No Results Found For 'zzz'".equals(text(list, R.id.no_result)));

        LetterDispatchDiaryDetailActivity detail = start(LetterDispatchDiaryDetailActivity.class, open);
        awaitUntil(() -> "Reply: inspection schedule".equals(text(detail, R.id.subject1)));
        assertEquals("to District Education Office (Civil Lines, Lucknow)", text(detail, R.id.visitor_address));
        assertTrue(texts(detail.findViewById(R.id.attachments)).contains("reply-inspection.pdf\nDownload\n"));
    }

    @Test
    public void visitorsMenuListsTheVisitors() {
        loginAs("account/login_staff.json");
        // The intent is taken from the Visitors quick menu, so the check covers the menu's wiring
        // as well as the screen. get() throws if no quick menu has that name.
        Intent open = ContentProvider.getQuickMenus(context()).stream().filter(menu -> "Visitors".equals(menu.getMenuName()))
                .findFirst().get().getMenuItemClickListener().getIntent();
        assertEquals(VisitorsActivity.class.getName(), open.getComponent().getClassName());
        VisitorsActivity list = start(VisitorsActivity.class, open);
        RecyclerView rv = list.findViewById(R.id.app_form);
        awaitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(rv, 0)).contains("Ramesh Yadav\nMeeting the principal\n9876500091\n"));
        // The add button is expected to start the create screen, which is checked by class name
        // only.
        list.findViewById(R.id.fab).performClick();
        assertEquals(CreateVisitorActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVisitorNeedsNameMobileAndPurpose() {
        loginAs("account/login_staff.json");
        CreateVisitorActivity activity = start(CreateVisitorActivity.class);
        ((EditText) activity.findViewById(R.id.visitor_name)).setText("Suman Rao");
        // With only the name filled, saving must leave an error on the contact field.
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.visitor_contact)).getError());

        ((EditText) activity.findViewById(R.id.visitor_contact)).setText("9876500093");
        ((EditText) activity.findViewById(R.id.visitor_purpose)).setText("Delivering books");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        assertEquals("Visitor saved.", ShadowToast.getTextOfLatestToast());
        // The visitor is sent as a multipart request whose visitorData part holds JSON. So the
        // purpose is checked as a substring of that part's body.
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/security/create_visitor"))).get(0)
                .getPart("visitorData").getBody().asString().contains("\"purpose\":\"Delivering books\""));
    }
}
