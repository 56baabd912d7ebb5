/*
 * Checks the syllabus list and its detail for staff and for students. The staff list is a
 * sticky-header list grouped by month, and the student list is a RecyclerView. In both, the tapped
 * entry's Intent is started as the detail activity, and the test then asserts that activity's
 * date, file name or hidden attachment.
 */
package com.renrira.ssms.academics;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentsSyllabusActivity;
import com.renrira.ssms.SyllabusDetailActivity;
import com.renrira.ssms.student.StudentSyllabusDetailActivity;
import com.renrira.ssms.student.SyllabusActivity;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyllabusTest extends AcademicsTest {

    @Test
    public void staffSyllabusListsByMonthAndOpensTheDetailWithItsFile() {
        loginAs(STAFF);
        StudentsSyllabusActivity activity = startMenu(StudentsSyllabusActivity.class, "Syllabus");
        awaitUntil(() -> screen(activity).contains("Science: Nutrition in Plants"));
        // Each row shows the day, the short month and "subject: topic" on separate lines.
        assertTrue(screen(activity).contains("01\nJul\nMathematics: Integers and Fractions"));

        StickyListHeadersListView list = activity.findViewById(R.id.leave_sticky_list);
        // Taps the first row, position 0 with id 0; the detail is then built from the Intent that
        // the tap started.
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(0), 0, 0);
        SyllabusDetailActivity detail = start(SyllabusDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        // The syllabus period shows as start date and end date joined by " - ".
        assertEquals("01 Jul 2026 - 31 Jul 2026", text(detail, R.id.syllabus_date));
        assertEquals("maths_syllabus.pdf", text(detail, R.id.file_name));
    }

    @Test
    public void studentSyllabusOpensTheDetailOfAnEntryWithoutFile() {
        loginAs(STUDENT);
        SyllabusActivity activity = startMenu(SyllabusActivity.class, "Syllabus");
        RecyclerView list = activity.findViewById(R.id.syllabus_list_rv);
        // The adapter stays null until the data arrives, so it is null-checked before its count is
        // read.
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 is the entry that has no file, which is why the detail's attachment view must be
        // GONE.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        StudentSyllabusDetailActivity detail = start(StudentSyllabusDetailActivity.class, next);
        assertEquals("Science: Nutrition in Plants", text(detail, R.id.syllabus_title));
        assertEquals("05 Aug 2026", text(detail, R.id.syllabus_date));
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.syllabus_attachment).getVisibility());
    }
}
