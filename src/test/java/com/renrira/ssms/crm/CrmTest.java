/*
 * Each test logs in as staff first. The list tests reach rows through leadRow, which opens the
 * list from the Lead List menu once per test and keeps it in leadList. That way a later click in
 * the same test hits the same activity. The other screens are built straight from a lead_pk extra.
 * The SMS test reads the sent form body back from WireMock's log.
 */
package com.renrira.ssms.crm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRM leads: the lead list, a lead's profile and activities, an SMS to picked leads. */
public class CrmTest extends AppTest {

    /**
     * Runs before every test, so each screen sees a logged-in staff user.
     */
    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    /**
     * Set lazily by leadRow. JUnit makes a new test instance per test, so each test starts with it
     * null.
     */
    private LeadListActivity leadList;

    @Test
    public void leadListShowsTheLeadsAndOpensProfileAndActivities() {
        View row = leadRow(0);
        assertEquals("Lead List", text(leadList.getWindow().getDecorView(), R.id.app_title));
        assertEquals("Ananya Mishra", text(row, R.id.lead_name));
        assertEquals("Gomti Nagar(Lucknow)", text(row, R.id.lead_location));

        row.findViewById(R.id.lead_layout).performClick();
        Intent profile = shadowOf(leadList).getNextStartedActivity();
        assertEquals(LeadProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The first row's lead has key 301, which both the profile and the activities intents
        // carry as a long extra.
        assertEquals(301L, profile.getLongExtra("lead_pk", 0));
        row.findViewById(R.id.lead_activities).performClick();
        Intent activities = shadowOf(leadList).getNextStartedActivity();
        assertEquals(LeadActivitiesActivity.class.getName(), activities.getComponent().getClassName());
        assertEquals(301L, activities.getLongExtra("lead_pk", 0));
    }

    @Test
    public void leadProfileShowsTheLead() {
        Activity activity = Robolectric.buildActivity(LeadProfileActivity.class, new Intent().putExtra("lead_pk", 301L)).setup().get();
        // The profile loads after setup, so a non-empty name is the sign that the other fields are
        // filled.
        awaitUntil(() -> text(activity.getWindow().getDecorView(), R.id.lead_name).length() > 0);
        View root = activity.getWindow().getDecorView();
        assertEquals("VI at Little Flower School (Gomti Nagar)", text(root, R.id.qualification));
        assertEquals("Kavita Mishra (Mother)", text(root, R.id.mother));
        // The test expects the mother's contact row to be hidden for this lead.
        assertEquals(View.GONE, root.findViewById(R.id.mother_contact).getVisibility());
        assertEquals("12/4 Vipul Khand, Gomti Nagar, Lucknow, Uttar Pradesh(226010)", text(root, R.id.visitor_address));
        assertEquals("-N/A-", text(root, R.id.reference_by));
        assertEquals("Call back on 2026-06-20", text(root, R.id.next_action));
        assertEquals("VII", text(root, R.id.interested_course));
    }

    @Test
    public void leadActivitiesShowTheActivities() {
        Activity activity = Robolectric.buildActivity(LeadActivitiesActivity.class, new Intent().putExtra("lead_pk", 301L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is measured and laid out first.
        list.layout(0, 0, 480, 1600);
        View call = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Call", text(call, R.id.activity_type));
        assertEquals("2026-06-02", text(call, R.id.date));
        View followUp = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2026-06-20", text(followUp, R.id.date));
        assertEquals(View.GONE, followUp.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void smsToPickedLeadsRefusesAnEmptyTextThenSendsIt() {
        // a long press picks a lead, then a tap picks another; the action mode's Send SMS writes to them
        leadRow(0).findViewById(R.id.lead_layout).performLongClick();
        // Rows 0 and 2 are picked and row 1 is not, which is why the sent keys are 301 and 303.
        leadRow(2).findViewById(R.id.lead_layout).performClick();
        // The action-mode menu item is found through the window's decor view, not through the list
        // fragment.
        leadList.getWindow().getDecorView().findViewById(R.id.action_send_sms).performClick();
        Intent intent = shadowOf(leadList).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ComposeSmsToLeadActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Ananya Mishra, Ishita Rawat", text(root, R.id.contact_list));

        // Sending an empty text must set an error and post nothing. The later assert reads request
        // 0, so it relies on this send being refused.
        activity.findViewById(R.id.send_btn).performClick();
        EditText message = activity.findViewById(R.id.message);
        assertNotNull(message.getError());
        message.setText("Admissions for 2026-27 are open. Visit us this Saturday.");
        activity.findViewById(R.id.send_btn).performClick();
        awaitUntil(activity::isFinishing);
        assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());
        // The body is form-url-encoded and is decoded before the substrings are checked.
        String sent = URLDecoder.decode(server.findAll(postRequestedFor(urlPathEqualTo("/rest/crm/send_sms"))).get(0).getBodyAsString(), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("leads=[301,303]"));
        assertTrue(sent, sent.contains("sms_body=Admissions for 2026-27 are open. Visit us this Saturday."));
    }

    /** The row at position of the lead list that the Lead List menu opens on its All tab. */
    private View leadRow(int position) {
        // The list is built only once per test. The loop keeps the last menu named Lead List, and
        // its intent carries that menu to the screen.
        if (leadList == null) {
            Intent intent = null;
            for (Menu menu : Util.getAppSetting(context()).getMenus()) {
                if ("Lead List".equals(menu.getName())) {
                    intent = new MenuItemClickListener(context(), LeadListActivity.class, menu).getIntent();
                }
            }
            leadList = Robolectric.buildActivity(LeadListActivity.class, intent).setup().get();
        }
        // The first fragment is the All tab. The wait for 3 rows also passes at once on later
        // calls, because the adapter is already filled.
        RecyclerView list = leadList.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of a TextView under root as a String. Any other view type at that id throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
