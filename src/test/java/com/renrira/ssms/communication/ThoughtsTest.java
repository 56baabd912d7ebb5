/*
 * Robolectric tests of the thought screens: the staff list of thoughts, adding a thought, and a
 * student's thought of the day. Screens are built directly with
 * Robolectric.buildActivity(...).setup(). The add test reads the posted thought back from the
 * WireMock request log.
 */
package com.renrira.ssms.communication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AddNewThoughtActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.ThoughtOfTheDayActivity;
import com.renrira.ssms.ThoughtsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ThoughtsTest extends AppTest {

    @Test
    public void listShowsTheServersThoughts() {
        loginAs("account/login_staff.json");
        ThoughtsListActivity activity = Robolectric.buildActivity(ThoughtsListActivity.class,
                new Intent(context(), ThoughtsListActivity.class).putExtra("menu_name", "Thoughts")).setup().get();
        RecyclerView list = activity.findViewById(R.id.thoughts_list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(1) would be null without these two calls. The tall box leaves room for both
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView by = list.getChildAt(1).findViewById(R.id.thought_by);
        assertEquals("B. B. King", by.getText().toString());
    }

    @Test
    public void addSendsTheThoughtAndClosesAsAdded() {
        loginAs("account/login_staff.json");
        AddNewThoughtActivity activity = Robolectric.buildActivity(AddNewThoughtActivity.class,
                new Intent(context(), AddNewThoughtActivity.class).putExtra("actionEdit", false)).setup().get();
        // Saving an empty form must set an error on the thought field.
        activity.findViewById(R.id.ok_action).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.thought_value)).getError());

        ((EditText) activity.findViewById(R.id.thought_value)).setText("Practice makes perfect.");
        ((EditText) activity.findViewById(R.id.thought_by)).setText("Proverb");
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        // A successful add finishes with result code 205.
        assertEquals(205, shadowOf(activity).getResultCode());
        // The thought travels as a query parameter of the POST, not in its body.
        assertEquals("Practice makes perfect.", server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/thought_insertion")))
                .get(0).queryParameter("thought").firstValue());
    }

    @Test
    public void thoughtOfTheDayShowsTodaysThought() {
        loginAs("account/login_student.json");
        Activity activity = Robolectric.buildActivity(ThoughtOfTheDayActivity.class,
                new Intent(context(), ThoughtOfTheDayActivity.class).putExtra("menu_name", "Today's Thoughts")).setup().get();
        android.view.ViewGroup pager = activity.findViewById(R.id.view_pager);
        // The pager's attached pages are joined by textsOf, so the check passes once any attached
        // page shows this date and thought.
        awaitUntil(() -> textsOf(pager).contains("10 Jul 2026|Education is the most powerful weapon which you can use to change the world."));
    }

    /**
     * Joins each attached page of the pager as its date, a '|', its thought and a newline, one
     * line per page. A page without both views throws.
     */
    private static String textsOf(android.view.ViewGroup pager) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts.append(((TextView) pager.getChildAt(i).findViewById(R.id.thought_date)).getText())
                    .append('|').append(((TextView) pager.getChildAt(i).findViewById(R.id.thought)).getText()).append('\n');
        }
        return texts.toString();
    }
}
