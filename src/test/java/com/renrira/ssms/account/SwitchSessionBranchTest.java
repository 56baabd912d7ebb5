/*
 * Checks that picking another session or another branch from its list screen calls the matching
 * switch endpoint with the chosen key. It also checks that application data is reloaded once and
 * the main screen opens. awaitMainScreen holds the checks both tests share.
 */
package com.renrira.ssms.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.BranchListActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SessionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SwitchSessionBranchTest extends AppTest {

    private static void awaitMainScreen(Activity activity) {
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrira.ssms.MainBottomNavActivity", next.getComponent().getClassName());
        // One application_data request per test means the switch caused exactly one reload.
        assertEquals(1, server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/application_data"))).size());
    }

    @Test
    public void switchesTheSession() {
        loginAs("account/login_staff.json");
        SessionListActivity activity = Robolectric.buildActivity(SessionListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // Robolectric does not lay views out by itself. The RecyclerView is measured and given a
        // 480 by 800 box; without this, findViewHolderForAdapterPosition finds no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the first of the two sessions, and its key must reach the server as
        // session_pk 4.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitMainScreen(activity);
        assertEquals("4", server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/switch_session"))).get(0).queryParameter("session_pk").firstValue());
    }

    @Test
    public void switchesTheBranch() {
        loginAs("account/login_staff.json");
        BranchListActivity activity = Robolectric.buildActivity(BranchListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.branch_list);
        // Position 0 starts checked, so the click on position 1 with id 1 is a real change; the
        // null view is passed straight to the list's item click listener.
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 1, 1);
        awaitMainScreen(activity);
        // The second branch must be sent as branch_pk 2.
        assertEquals("2", server.findAll(getRequestedFor(urlPathEqualTo("/rest/auth/switch_branch"))).get(0).queryParameter("branch_pk").firstValue());
    }
}
