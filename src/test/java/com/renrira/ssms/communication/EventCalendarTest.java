/*
 * Tests the event calendar. The student screen fetches events with a from_date and opens one
 * event's detail. The staff screen lists events and opens the new-event form from its button. The
 * new-event form refuses a missing event type, then sends once a type, an audience and the dates
 * are chosen. The send helper walks the form's dialogs in order and returns the eventData query
 * value of the single add request.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.widget.ListView;

import com.renrira.ssms.AddNewCalenderEventActivity;
import com.renrira.ssms.EventCalendarActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StudentEventDetailActivity;
import com.renrira.ssms.student.StudentEventCalendarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventCalendarTest extends CommTest {

    @Test
    public void studentCalendarListsTheMonthsEventsAndOpensOne() {
        loginAs("account/login_student.json");
        // Started directly with only a menu_name extra, not through startMenu.
        StudentEventCalendarActivity activity = start(StudentEventCalendarActivity.class, new Intent().putExtra("menu_name", "Event Calendar"));
        ListView list = activity.findViewById(R.id.event_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The first events request must carry a non-empty from_date value.
        assertFalse(server.findAll(getRequestedFor(urlPathEqualTo("/rest/comm/events"))).get(0).queryParameter("from_date").firstValue().isEmpty());

        // Clicking the built row starts the detail screen, whose intent is taken from the shadow.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        StudentEventDetailActivity detail = start(StudentEventDetailActivity.class, next);
        assertEquals("Annual Sports Day", text(detail, R.id.event_title));
        assertEquals("Sports", text(detail, R.id.event_type));
        // The detail date begins with weekday, day, month and year; anything after is not
        // compared.
        assertTrue(text(detail, R.id.date).startsWith("Sat 18 Jul, 2026"));
    }

    @Test
    public void staffCalendarListsEventsAndOpensTheNewEventForm() {
        loginAs("account/login_staff.json");
        EventCalendarActivity activity = startMenu(EventCalendarActivity.class, "Event Calendar");
        ListView list = activity.findViewById(R.id.event_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second row reads as lines: an initial, the title with the type in brackets, and the
        // date.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("I\nIndependence Day (Holiday)\n15 Aug 2026\n"));
        activity.findViewById(R.id.fab).performClick();
        // Only the class of the started activity is checked here; the form is tested on its own
        // below.
        assertEquals(AddNewCalenderEventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newEventNeedsItsDetailsAndIsSent() {
        loginAs("account/login_staff.json");
        AddNewCalenderEventActivity activity = start(AddNewCalenderEventActivity.class);
        ((android.widget.EditText) activity.findViewById(R.id.event_title)).setText("Inter-house quiz");
        // With a title but no type, ok sets the required-field error on the type view and no add
        // request is sent.
        activity.findViewById(R.id.ok_action).performClick();
        assertEquals(getString(R.string.error_field_required), ((android.widget.TextView) activity.findViewById(R.id.event_type_value)).getError().toString());
        assertTrue(server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/add_new_event"))).isEmpty());

        String sent = send(activity, 0);
        // Type list position 1 gives event_type_pk 2, audience position 0 gives all_classes true,
        // and the picked 2026, 7, 21 comes out as 2026-08-21.
        assertTrue(sent, sent.contains("\"name\":\"Inter-house quiz\"") && sent.contains("\"event_type_pk\":2") && sent.contains("\"from_date\":\"2026-08-21\"") && sent.contains("\"all_classes\":true"));
    }

    @Test
    public void aStaffEventIsSentForAllDepartmentsAndNoClasses() {
        loginAs("account/login_staff.json");
        AddNewCalenderEventActivity activity = start(AddNewCalenderEventActivity.class);
        ((android.widget.EditText) activity.findViewById(R.id.event_title)).setText("Staff meeting");
        String sent = send(activity, 1);
        // Audience position 1 sends the event to all departments and to no classes.
        assertTrue(sent, sent.contains("\"all_classes\":false") && sent.contains("\"all_departments\":true"));
    }

    /**
     * Waits for one types fetch and the shown form, picks the second type, the given audience
     * position and the same date for both ends, then presses ok and returns the sent eventData.
     */
    private String send(AddNewCalenderEventActivity activity, int eventFor) {
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/staff_app/fetch_event_types"))).size() == 1 && activity.findViewById(R.id.app_form).isShown());
        activity.findViewById(R.id.event_type_action).performClick();
        android.app.Dialog types = ShadowDialog.getLatestDialog();
        ListView typeList = types.findViewById(R.id.listView1);
        // The item click is given the row built from the adapter with position and id 1, so the
        // second type is picked.
        typeList.performItemClick(typeList.getAdapter().getView(1, null, typeList), 1, 1);
        activity.findViewById(R.id.event_for_action).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, eventFor, eventFor);
        for (int icon : new int[]{R.id.from_date_icon, R.id.to_date_icon}) {
            activity.findViewById(icon).performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so 7 is August and the form shows 2026-08-21.
            picker.updateDate(2026, 7, 21);
            picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        }
        // The to date is set last, so waiting for it shows both picks have been applied before
        // sending.
        awaitUntil(() -> "2026-08-21".equals(text(activity, R.id.to_date)));
        activity.findViewById(R.id.ok_action).performClick();
        awaitUntil(activity::isFinishing);
        // The form finishes with result code 214 after the add has gone through.
        assertEquals(214, shadowOf(activity).getResultCode());
        // The event goes as the eventData query parameter of the POST, so it is read from the
        // query rather than the body.
        return server.findAll(postRequestedFor(urlPathEqualTo("/rest/staff_app/add_new_event"))).get(0).queryParameter("eventData").firstValue();
    }

    /**
     * Resolves a string resource through the test context, here to compare the required-field
     * error text.
     */
    private static String getString(int id) {
        return context().getString(id);
    }
}
