/*
 * Checks the library screen for both logins and the gate pass list for a student, by reading the
 * laid-out screen or row texts.
 */
package com.renrira.ssms.academics;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.LibraryBooksActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.student.GatePassActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LibraryGatePassTest extends AcademicsTest {

    @Test
    public void libraryShowsIssuedBooksAndTheirHistory() {
        loginAs(STUDENT);
        LibraryBooksActivity activity = startMenu(LibraryBooksActivity.class, "Library");
        awaitUntil(() -> screen(activity).contains("Malgudi Days"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Wings of Fire\nBy A. P. J. Abdul Kalam"));
        // A book that is still issued shows the days left to return it.
        assertTrue(shown, shown.contains("5 days left"));
        assertTrue(shown, shown.contains("Returned on:  Fri 12 Jun, 2026\nBy Library desk"));
    }

    @Test
    public void staffWithoutIssuedBooksSeesTheEmptyNote() {
        loginAs(STAFF);
        LibraryBooksActivity activity = startMenu(LibraryBooksActivity.class, "Library");
        // A title that is shown for staff too signals that loading has ended, before the empty
        // note is checked.
        awaitUntil(() -> screen(activity).contains("Malgudi Days"));
        assertTrue(screen(activity).contains("No books found"));
    }

    @Test
    public void gatePassesListTheServersPasses() {
        loginAs(STUDENT);
        // Started with only the menu name, without the options extra that startMenu adds.
        GatePassActivity activity = start(GatePassActivity.class, new Intent().putExtra("menu_name", "Gate Pass"));
        RecyclerView list = activity.findViewById(R.id.list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The second pass shows its date, time and reason on separate lines.
        assertTrue(texts(row(list, 1)).contains("02 Jul 2026\n01:15 PM\nFamily function"));
    }
}
