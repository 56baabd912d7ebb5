/*
 * Checks the student summary screen and its drill-down after a staff login. The test waits for the
 * groups RecyclerView to get an adapter and lays it out so rows exist. It clicks a group's absent
 * count, checks the Intent recorded for the detail screen, and then starts that screen from the
 * same Intent. The detail screen must show the matching students and heading.
 */
package com.renrira.ssms.people;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.StudentSummaryActivity;
import com.renrira.ssms.StudentSummaryDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SummaryTest extends AppTest {

    @Test
    public void summaryShowsTheCountsAndAGroupsCountOpensItsStudents() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StudentSummaryActivity.class)
                .putExtra("options", "{}").putExtra("menu_name", "Student Summary");
        StudentSummaryActivity activity = Robolectric.buildActivity(StudentSummaryActivity.class, intent).setup().get();
        RecyclerView groups = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> groups.getAdapter() != null);
        // A RecyclerView binds rows only after it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would find no holder for position 1.
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);

        assertEquals("1", ((TextView) activity.findViewById(R.id.new_count)).getText().toString());
        TextView absent = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.absent_count);
        assertEquals("1", absent.getText().toString());
        absent.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentSummaryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The group key is sent as a string, and from_days as an int; the default of 0 makes a
        // missing extra fail.
        assertEquals("5", next.getStringExtra("group_id"));
        assertEquals("Station", next.getStringExtra("group_by"));
        assertEquals(5, next.getIntExtra("from_days", 0));

        // Starting the detail screen from the recorded Intent means it reads exactly the extras
        // the click produced.
        StudentSummaryDetailActivity detail = Robolectric.buildActivity(StudentSummaryDetailActivity.class, next).setup().get();
        StickyListHeadersListView students = detail.findViewById(R.id.student_list);
        awaitUntil(() -> students.getAdapter() != null);
        // The heading combines the count with the kind of list, here absent students.
        assertEquals("1 Absent Students", ((TextView) detail.findViewById(R.id.summary)).getText().toString());
        assertEquals("Station", ((TextView) detail.findViewById(R.id.class_name)).getText().toString());
        assertEquals("Priya Singh", ((TextView) students.getAdapter().getView(0, null, students.getWrappedList())
                .findViewById(R.id.student_name)).getText().toString());
    }
}
