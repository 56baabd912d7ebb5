package com.renrira.ssms.communication;

import android.content.Intent;
import android.widget.ListView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentEventDetailActivity;
import com.renrira.ssms.student.StudentEventCalendarActivity;

import org.junit.Test;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventCalendarTest extends CommTest {

    @Test
    public void studentCalendarListsTheMonthsEventsAndOpensOne() {
        loginAs("account/login_student.json");
        StudentEventCalendarActivity activity = start(StudentEventCalendarActivity.class, new Intent().putExtra("menu_name", "Event Calendar"));
        ListView list = activity.findViewById(R.id.event_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertFalse(server.findAll(getRequestedFor(urlPathEqualTo("/rest/comm/events"))).get(0).queryParameter("from_date").firstValue().isEmpty());

        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        StudentEventDetailActivity detail = start(StudentEventDetailActivity.class, next);
        assertEquals("Annual Sports Day", text(detail, R.id.event_title));
        assertEquals("Sports", text(detail, R.id.event_type));
        assertTrue(text(detail, R.id.date).startsWith("Sat 18 Jul, 2026"));
    }
}
