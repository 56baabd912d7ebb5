/*
 * Tests the student transport screen and the staff transport attendance screens under Robolectric,
 * checking them against responses from the inherited WireMock server for the account each test
 * logs in as. Each test builds its screen from the intent the app's own menu item would send, made
 * by menuIntent, and reads labels through text(). The attendance test follows control across
 * screens: tapping a route's pick up starts the pick-drop screen for a result, which posts the
 * attendance and finishes, and handing its result back makes the route screen fetch its counts
 * again.
 */
package com.renrira.ssms.transport;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.PickDropTransportAttendanceActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.TransportAttendanceActivity;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.student.TransportActivity;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's transport details and the staff's transport attendance. */
public class TransportTest extends AppTest {

    @Test
    public void studentTransportShowsPickAndDropWithTheirOperators() {
        // The login comes before the screen is built because menuIntent looks the menu up in the
        // stored app setting and throws AssertionError if no menu has that name.
        loginAs("account/login_student.json");
        TransportActivity activity = Robolectric.buildActivity(TransportActivity.class, menuIntent(TransportActivity.class, "Transport")).setup().get();

        assertEquals("Civil Lines Chowk", text(activity, R.id.pick_location_view));
        assertEquals("07:10 AM", text(activity, R.id.pick_time));
        assertEquals("UP32 AB 1234", text(activity, R.id.pick_bus_no));
        ViewGroup pickOperators = activity.findViewById(R.id.pick_operator_details);
        assertEquals(2, pickOperators.getChildCount());
        assertEquals("Ramesh Yadav", text(pickOperators.getChildAt(0), R.id.operator_name));
        // Only the second pick operator's call action is hidden, so the check reads child 1 and
        // not child 0.
        assertEquals(View.GONE, pickOperators.getChildAt(1).findViewById(R.id.call_action).getVisibility());
        assertEquals("02:15 PM", text(activity, R.id.drop_time));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.drop_operator_details)).getChildCount());
    }

    @Test
    public void transportAttendanceShowsTheCountsAndOpensARoutesPickUp() {
        loginAs("account/login_staff.json");
        TransportAttendanceActivity activity = Robolectric.buildActivity(TransportAttendanceActivity.class,
                menuIntent(TransportAttendanceActivity.class, "Student Transport Attendance")).setup().get();
        RecyclerView routes = activity.findViewById(R.id.transport_route_list);
        // The route list fills in asynchronously, so the wait for both routes keeps the count and
        // row checks from running against an empty adapter.
        awaitUntil(() -> routes.getAdapter() != null && routes.getAdapter().getItemCount() == 2);

        assertEquals("Total Students: 3", text(activity, R.id.total_students));
        assertEquals("2・1", text(activity, R.id.total_picked));
        assertEquals("0・3", text(activity, R.id.total_dropped));
        // A RecyclerView creates no rows until it is measured and laid out, so without these two
        // calls findViewHolderForAdapterPosition would return null; 480 by 800 leaves room for the
        // rows read.
        routes.measure(0, 0);
        routes.layout(0, 0, 480, 800);
        View row = routes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Route 3 - Civil Lines", text(row, R.id.route_name));
        row.findViewById(R.id.pick_up).performClick();

        // The tap goes through startActivityForResult, which the shadow records, and the result is
        // handed back later in the test.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickDropTransportAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("pk", 0));
        assertTrue(next.getBooleanExtra("isPickUp", false));

        // the route's pick up: the pick point, then its students; a tap marks one picked up
        PickDropTransportAttendanceActivity pickUp = Robolectric.buildActivity(PickDropTransportAttendanceActivity.class, next).setup().get();
        RecyclerView students = pickUp.findViewById(R.id.student_list);
        awaitUntil(() -> students.getAdapter() != null);
        students.measure(0, 0);
        students.layout(0, 0, 480, 800);
        assertEquals("Civil Lines Chowk", text(students.findViewHolderForAdapterPosition(0).itemView, R.id.pick_point_name));
        // Position 0 holds the pick point, so the students start at position 1 and Priya is the
        // second of them.
        View priya = students.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Priya Singh", text(priya, R.id.student_name));
        assertEquals(View.GONE, priya.findViewById(R.id.overlay).getVisibility());
        priya.performClick();
        pickUp.findViewById(R.id.submit_button).performClick();
        // The submit posts asynchronously, so the test waits until the POST has been recorded
        // before reading its body.
        awaitUntil(() -> !server.findAll(postRequestedFor(urlPathEqualTo("/rest/app/update_student_route_attendance"))).isEmpty());
        String sent = server.findAll(postRequestedFor(urlPathEqualTo("/rest/app/update_student_route_attendance"))).get(0).getBodyAsString();
        // The body is form encoded: a body such as a=%7B...%7D decodes to a={...}, and the JSON
        // after the first '=' is parsed.
        String form = URLDecoder.decode(sent, StandardCharsets.UTF_8);
        JsonObject info = JsonParser.parseString(form.substring(form.indexOf('=') + 1)).getAsJsonObject();
        assertTrue(info.getAsJsonArray("student_route").get(2).getAsJsonObject().get("status").getAsBoolean());

        // the submitted pick up reloads the route counts
        awaitUntil(pickUp::isFinishing);
        // Robolectric does not pass a result back by itself, so pickUp's result code and intent
        // are handed to the route screen here.
        shadowOf(activity).receiveResult(next, shadowOf(pickUp).getResultCode(), shadowOf(pickUp).getResultIntent());
        // Two GETs are expected: the one made when the route screen first loaded, and the reload
        // caused by the result.
        awaitUntil(() -> server.findAll(getRequestedFor(urlPathEqualTo("/rest/app/student_transport_attendance"))).size() == 2);
    }

    /**
     * Builds the intent through the app's own MenuItemClickListener, so the extras match those a
     * real menu tap would send.
     */
    private static Intent menuIntent(Class<?> screen, String menuName) {
        for (Menu menu : Util.getAppSetting(context()).getMenus()) {
            if (menuName.equals(menu.getName())) {
                return new MenuItemClickListener(context(), screen, menu).getIntent();
            }
        }
        throw new AssertionError("no menu " + menuName);
    }

    /**
     * Takes either a View or an Activity as its root. Any other root, or a view that is not a
     * TextView, gives ClassCastException, and an id that is not found gives NullPointerException.
     */
    private static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
