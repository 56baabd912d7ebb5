/*
 * Checks the student screens over the mock server after a staff login: the class list menu,
 * search, the tabbed profile and the list that opens the 360 view. loaded waits until the sticky
 * list adapter holds the expected row count, and text reads a TextView inside any view. Each click
 * is checked through the Intent Robolectric records as the next started activity, by target class
 * and extras.
 */
package com.renrira.ssms.people;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.EditStudentProfileActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.Student360ViewActivity;
import com.renrira.ssms.StudentListActivity;
import com.renrira.ssms.StudentListFor360ViewActivity;
import com.renrira.ssms.staff.StudentProfileActivity;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentsTest extends AppTest {

    /**
     * The null check guards the condition until an adapter is set, and the exact count keeps
     * waiting while fewer rows are present.
     */
    private static StickyListHeadersListView loaded(android.app.Activity activity, int count) {
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void studentsMenuListsTheFirstClassAndOpensAStudentsProfile() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StudentListActivity.class)
                .putExtra("options", "{\"editable\": true}").putExtra("menu_name", "Students");
        StudentListActivity activity = Robolectric.buildActivity(StudentListActivity.class, intent).setup().get();
        StickyListHeadersListView list = loaded(activity, 2);

        // With no choice made, the spinner holds the first class returned.
        assertEquals("VII-A", ((Spinner) activity.findViewById(R.id.class_section)).getSelectedItem().toString());
        // The second row is built to check how a name and its parent line are shown.
        android.view.View row = list.getAdapter().getView(1, null, list.getWrappedList());
        assertEquals("Priya Singh", text(row, R.id.student_name));
        assertEquals("D/O Ajay Singh", text(row, R.id.father_name));
        list.getWrappedList().performItemClick(row, 0, list.getAdapter().getItemId(0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21L, next.getLongExtra("student_pk", -1));
        assertTrue(next.getBooleanExtra("editable", false));
    }

    @Test
    public void searchingStudentsListsTheMatches() {
        loginAs("account/login_staff.json");
        // The flag marks the search as picking a student for the profile screen.
        Intent intent = new Intent(context(), SearchStudentActivity.class).putExtra("student_list_for_profile", true);
        SearchStudentActivity activity = Robolectric.buildActivity(SearchStudentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("Rah");
        StickyListHeadersListView list = loaded(activity, 1);

        assertEquals("Rahul Verma", text(list.getAdapter().getView(0, null, list.getWrappedList()), R.id.student_name));
        // The typed text must reach the server unchanged as the search parameter of the first GET
        // to the students path.
        assertEquals("Rah", server.findAll(com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor(
                com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo("/rest/staff_app/students")))
                .get(0).queryParameter("search").firstValue());
    }

    @Test
    public void studentProfileShowsItsTabsAndOpensEditAndPhoto() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StudentProfileActivity.class).putExtra("student_pk", 21L).putExtra("editable", true);
        StudentProfileActivity activity = Robolectric.buildActivity(StudentProfileActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        awaitUntil(() -> pager.getAdapter() != null);

        // A '|' follows every title, so the expected string ends in one, and the tab count and
        // order are checked together.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(pager.getAdapter().getPageTitle(i)).append('|');
        }
        assertEquals("Detail|Transport|Health|Subjects|Additional Detail|Bank Details|Documents|Qualification|Siblings|", titles.toString());
        assertEquals("Rahul Verma", text(activity.getWindow().getDecorView(), R.id.student_name));
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // Tabs are read by index from the adapter: 2 is Health and 1 is Transport, matching the
        // title order above.
        assertEquals("142 cm", text(tabs.getItem(2).getView(), R.id.height));
        assertEquals("Clock Tower", text(tabs.getItem(1).getView(), R.id.pick_location_view));
        // Page 7 is made current and the main looper idled so that its fragment is shown and has a
        // view before the qualification list is read.
        pager.setCurrentItem(7);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ExpandableListView qualifications = tabs.getItem(7).getView().findViewById(R.id.expandable_list_view);
        // Each qualification is a group of the expandable list; group 0 is the first one loaded.
        assertEquals("Class VI", qualifications.getExpandableListAdapter().getGroup(0));

        activity.findViewById(R.id.edit_profile).performClick();
        assertEquals(EditStudentProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateStudentImageActivity.class.getName(), photo.getComponent().getClassName());
        // The photo screen gets the student profile key 2101, not the student key 21 used by the
        // list.
        assertEquals(2101L, photo.getLongExtra("student_profile_pk", -1));
    }

    @Test
    public void student360ViewMenuOpensTheStudentsView() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StudentListFor360ViewActivity.class)
                .putExtra("options", "{}").putExtra("menu_name", "Student 360 View");
        StudentListFor360ViewActivity activity = Robolectric.buildActivity(StudentListFor360ViewActivity.class, intent).setup().get();
        StickyListHeadersListView list = loaded(activity, 2);
        // The click is made at position 1 with a null view, so the second student's key, 22, must
        // be the one passed on.
        list.getWrappedList().performItemClick(null, 1, list.getAdapter().getItemId(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Student360ViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(22L, next.getLongExtra("student_pk", -1));
    }
}
