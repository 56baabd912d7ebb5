package com.renrira.ssms.people;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffBirthdayActivity;
import com.renrira.ssms.StudentBirthdayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;

public class BirthdaysTest extends AppTest {

    @Test
    public void studentBirthdaysMenuShowsTodaysBirthdays() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StudentBirthdayActivity.class)
                .putExtra("options", "{}").putExtra("menu_name", "Student Birthdays");
        StudentBirthdayActivity activity = Robolectric.buildActivity(StudentBirthdayActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.birthday_grid);
        awaitUntil(() -> grid.getAdapter() != null);

        assertEquals("Today Student Birthday", ((TextView) activity.findViewById(R.id.birthday_title)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.name);
        assertEquals("Aman Gupta", name.getText().toString());
    }

    @Test
    public void staffBirthdaysOfAGivenDayAskForThatDay() {
        loginAs("account/login_staff.json");
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JUNE, 5);
        Intent intent = new Intent(context(), StaffBirthdayActivity.class).putExtra("date", day.getTime());
        StaffBirthdayActivity activity = Robolectric.buildActivity(StaffBirthdayActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.birthday_grid);
        awaitUntil(() -> grid.getAdapter() != null);

        assertEquals("On 5 Jun 2024", ((TextView) activity.findViewById(R.id.birthday_title)).getText().toString());
        assertEquals("2024-06-05", server.findAll(getRequestedFor(urlPathEqualTo("/rest/app/staff_birthdays")))
                .get(0).queryParameter("date").firstValue());
        TextView des = grid.getAdapter().getView(0, null, grid).findViewById(R.id.des);
        assertEquals("Teacher, Mathematics", des.getText().toString());
    }
}
