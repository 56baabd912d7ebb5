/*
 * Drives the student's class-test and competition-test screens against the stubbed server. Each
 * test logs in as a student, starts a screen, waits until the fetched data is on screen, checks
 * the shown figures and then taps an entry to check the extra handed to the next screen. The wait
 * comes before any read because the data arrives after the activity starts, so an earlier read
 * would see empty views. Some tests feed the started Intent straight into the next activity, so
 * the detail screen gets exactly the extras that the list produced.
 */
package com.renrira.ssms.academics;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.ClassTestOverviewActivity;
import com.renrira.ssms.ClassTestsBySubjectActivity;
import com.renrira.ssms.CompetitionTestTestAnalysisActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.RecentClassTestsActivity;
import com.renrira.ssms.UpcomingClassTestsActivity;
import com.renrira.ssms.student.CompetitionTestActivity;
import com.renrira.ssms.student.WeeklyTestActivity;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.util.Util;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentTestsTest extends AcademicsTest {

    @Test
    public void overviewShowsSubjectsRecentAndUpcomingTestsAndOpensASubject() {
        loginAs(STUDENT);
        ClassTestOverviewActivity activity = startMenu(ClassTestOverviewActivity.class, "Weekly Tests");
        // Waits for an upcoming test's name, since the summary, recent and upcoming sections are
        // filled from the server after start; the later asserts all read one snapshot taken
        // afterwards.
        awaitUntil(() -> screen(activity).contains("Unit Test 2"));
        String shown = screen(activity);
        // Each caption and its value are separate views, so every caption such as "Highest: "
        // keeps its trailing space and its value follows on the next line.
        assertTrue(shown, shown.contains("Mathematics\nHighest: \n92%\nAverage: \n78.5%\nTests: \n3"));
        assertTrue(shown, shown.contains("21 / 25\n84%"));
        assertTrue(shown, shown.contains("Rohit Mehra") && shown.contains("M.M: 25"));

        ((View) activity.findViewById(R.id.subject_item_container).findViewById(R.id.subject_name).getParent().getParent()).performClick();
        // The test clicks the grandparent of the first subject's name label, expecting the row's
        // click listener there, and then reads the Intent that the click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The default 0 makes a missing subjectPk extra fail the comparison with 301.
        assertEquals(301L, next.getLongExtra("subjectPk", 0));
    }

    @Test
    public void testsOfASubjectShowMarksOrAttendanceAndOpenTheDetail() {
        loginAs(STUDENT);
        ClassTestsBySubjectActivity activity = start(ClassTestsBySubjectActivity.class, new Intent().putExtra("subjectPk", 301L).putExtra("title", "Mathematics"));
        awaitUntil(() -> screen(activity).contains("Surprise Test"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Unit Test 1\nBy: Anita Sharma"));
        // One test row shows marks with the percentage in brackets, and another shows "Absent" in
        // place of marks.
        assertTrue(shown, shown.contains("21 / 25\n(84 %)") && shown.contains("Absent"));

        StickyListHeadersListView list = activity.findViewById(R.id.weekly_test_list);
        // The click passes position 0 and id 801, and the started screen must receive that same
        // value as its testPk extra.
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(0), 0, 801L);
        assertEquals(801L, shadowOf(activity).getNextStartedActivity().getLongExtra("testPk", 0));
    }

    @Test
    public void recentAndUpcomingTestsListTheServersTests() {
        loginAs(STUDENT);
        RecentClassTestsActivity recent = start(RecentClassTestsActivity.class, new Intent());
        RecyclerView recentList = recent.findViewById(R.id.recycler_view);
        // Waits until both of the server's recent tests are in the adapter before reading a row.
        awaitUntil(() -> recentList.getAdapter().getItemCount() == 2);
        // The first row's texts read in order: name, date, marks, percentage and a last figure.
        assertTrue(texts(row(recentList, 0)).contains("Unit Test 1\n14 Jul 2026\n21 / 25\n84 %\n2"));

        UpcomingClassTestsActivity upcoming = start(UpcomingClassTestsActivity.class, new Intent());
        RecyclerView upcomingList = upcoming.findViewById(R.id.recycler_view);
        awaitUntil(() -> upcomingList.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(upcomingList, 0)).contains("Unit Test 2\nRohit Mehra\n04 Aug 2026\nM.M: 25"));
    }

    @Test
    public void weeklyTestsOfASubjectOpenTheirDetail() {
        JsonObject profile = answer(STUDENT);
        // Replaces the profile's subjects with a regular subject and one flagged is_activity, and
        // then stores that profile before the screen starts.
        profile.add("subjects", JsonParser.parseString("[{\"subject_pk\": 301, \"subject_name\": \"Mathematics\"}, {\"subject_pk\": 305, \"subject_name\": \"Games\", \"is_activity\": true}]"));
        Util.updateUserProfile(context(), profile, false);
        WeeklyTestActivity activity = startMenu(WeeklyTestActivity.class, "Weekly Tests");
        awaitUntil(() -> screen(activity).contains("Unit Test 1\nAnita Sharma\n14-Jul-2026\n21/25"));
        // The activity-flagged subject must be left out of the weekly test list.
        assertTrue(!screen(activity).contains("Games"));

        StickyListHeadersListView list = activity.findViewById(R.id.weekly_test_list);
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(0), 0, 801L);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The detail is started with the Intent from the list, and its fields are asserted with no
        // wait.
        WeeklyTestDetailActivity detail = start(WeeklyTestDetailActivity.class, next);
        assertEquals("Mathematics", text(detail, R.id.subject_name));
        assertEquals("21 / 25", text(detail, R.id.marks));
    }

    @Test
    public void testDetailFetchesTheTest() {
        loginAs(STUDENT);
        // Only testPk is supplied here, so the name, marks and rank must come from a fetch, hence
        // the wait on the name.
        WeeklyTestDetailActivity activity = start(WeeklyTestDetailActivity.class, new Intent().putExtra("testPk", 801L));
        awaitUntil(() -> text(activity, R.id.test_name).equals("Unit Test 1"));
        // Fetched marks show two decimals, whereas the detail opened from the list showed "21 /
        // 25".
        assertEquals("21.00 / 25.00 (84.00 %)", text(activity, R.id.marks));
        assertEquals("2", text(activity, R.id.rank_view));
    }

    @Test
    public void competitionTestsShowTheSummaryAndOpenATestsAnalysis() {
        loginAs(STUDENT);
        CompetitionTestActivity activity = startMenu(CompetitionTestActivity.class, "Competition Test");
        awaitUntil(() -> screen(activity).contains("Olympiad Mock 2"));
        // Both summary figures are shown as "value / total" strings.
        assertEquals("3 / 120", text(activity, R.id.highest_rank));
        assertEquals("2 / 4", text(activity, R.id.total_tests));

        ((android.view.ViewGroup) activity.findViewById(R.id.tests_container)).getChildAt(0).performClick();
        // The first child of tests_container is the tapped test; this screen's extra key is
        // "test_pk", with an underscore, unlike "testPk" elsewhere.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(901L, next.getLongExtra("test_pk", 0));
        CompetitionTestTestAnalysisActivity analysis = start(CompetitionTestTestAnalysisActivity.class, next);
        // The analysis loads its sections after start, so the test waits for "Reasoning" before
        // reading the count of right answers.
        awaitUntil(() -> screen(analysis).contains("Reasoning"));
        assertEquals("45", text(analysis, R.id.right_answers));
    }
}
