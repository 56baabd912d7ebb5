/*
 * Checks that each time-table screen renders periods fetched from the stubbed server: the class
 * table, the logged-in staff member's own table, a teacher's table and a student's table. Most
 * tests make the awaited text itself the main check, so a screen that never shows that period
 * fails the test.
 */
package com.renrira.ssms.academics;

import com.renrira.ssms.MyTimeTableActivity;
import com.renrira.ssms.StaffTimeTableActivity;
import com.renrira.ssms.TimeTableActivity;
import com.renrira.ssms.student.StudentTimeTableActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TimeTableTest extends AcademicsTest {

    @Test
    public void classTimeTableShowsTheFirstClassesPeriods() {
        loginAs(STAFF);
        TimeTableActivity activity = startMenu(TimeTableActivity.class, "Class Time Table");
        // The label "Teacher :  " has two spaces after the colon, matching the rendered text.
        awaitUntil(() -> screen(activity).contains("Mathematics\nTeacher :  Anita Sharma"));
        assertTrue(screen(activity).contains("VII-A"));
    }

    @Test
    public void myTimeTableShowsMyClasses() {
        loginAs(STAFF);
        MyTimeTableActivity activity = startMenu(MyTimeTableActivity.class, "My Time Table");
        // The staff member's own periods list the class in place of the teacher.
        awaitUntil(() -> screen(activity).contains("09:00\nMathematics\nClass :  VIII-B"));
    }

    @Test
    public void teacherTimeTableShowsTheFirstTeachersPeriods() {
        loginAs(STAFF);
        StaffTimeTableActivity activity = startMenu(StaffTimeTableActivity.class, "Teacher Time Table");
        // The teacher table shows the time, the subject and the class of each period.
        awaitUntil(() -> screen(activity).contains("08:00\nMathematics\nClass :  VII-A"));
        assertTrue(screen(activity).contains("Anita Sharma"));
    }

    @Test
    public void studentTimeTableShowsTheDaysPeriods() {
        loginAs(STUDENT);
        StudentTimeTableActivity activity = startMenu(StudentTimeTableActivity.class, "Time Table");
        awaitUntil(() -> screen(activity).contains("09:00\nScience\nRohit Mehra"));
        // A break entry must appear among the student's periods.
        assertTrue(screen(activity), screen(activity).contains("Break"));
    }
}
