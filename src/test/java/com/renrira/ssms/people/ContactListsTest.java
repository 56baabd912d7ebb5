/*
 * Covers the picker screens that choose departments, department categories, classes or students.
 * Each is started with the current selection and answers its caller with a result code, the picked
 * items and an All flag as intent extras. The lists load from the server, so the helper waits for
 * a non-empty adapter. Checkboxes are reached by building row views through getView, and ticking
 * one counts as a pick in the answer. The student picker hands searching to a separate screen,
 * whose answer is fed back before the final result.
 */
package com.renrira.ssms.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renrira.ssms.AllClassesActivity;
import com.renrira.ssms.AllDepartmentCategoriesActivity;
import com.renrira.ssms.AllDepartmentsActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentsContactActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.model.Student;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactListsTest extends AppTest {

    /**
     * A missing or empty adapter means loading has not finished, so the wait holds until there is
     * at least one row.
     */
    private static ListView loaded(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds the row without a recycled view and returns its checkbox; the tests read and set the
     * check state through it.
     */
    private static CheckBox check(ListView list, int position, int checkId) {
        return list.getAdapter().getView(position, null, list).findViewById(checkId);
    }

    @Test
    public void departmentsKeepThePickedOnesAndAnswerAllWhenEveryOneIsPicked() {
        loginAs("account/login_staff.json");
        Department office = new Department();
        office.setPk(2);
        office.setName("Office");
        // The one department passed in appears as the second row, already checked.
        Intent intent = new Intent(context(), AllDepartmentsActivity.class)
                .putExtra("departments", new ArrayList<>(Collections.singletonList(office)));
        AllDepartmentsActivity activity = Robolectric.buildActivity(AllDepartmentsActivity.class, intent).setup().get();
        ListView list = loaded(activity, R.id.departments_list);

        assertFalse(check(list, 0, R.id.check_department).isChecked());
        assertTrue(check(list, 1, R.id.check_department).isChecked());
        // Ticking the remaining department leaves every row picked, so the answer lists both and
        // sets All to true.
        check(list, 0, R.id.check_department).setChecked(true);
        activity.findViewById(R.id.ok_action).performClick();

        assertEquals(215, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, ((List<?>) result.getSerializableExtra("departments")).size());
        assertTrue(result.getBooleanExtra("All", false));
    }

    @Test
    public void departmentCategoriesSelectAllAnswersEveryCategory() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), AllDepartmentCategoriesActivity.class);
        AllDepartmentCategoriesActivity activity = Robolectric.buildActivity(AllDepartmentCategoriesActivity.class, intent).setup().get();
        loaded(activity, R.id.departments_list);

        // Select all picks every category, so the answer follows the list order and its second
        // entry is the second category.
        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.ok_action).performClick();

        assertEquals(223, shadowOf(activity).getResultCode());
        ArrayList<DepartmentCat> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("departmentsCat");
        assertEquals("Non-Teaching", picked.get(1).getName());
    }

    @Test
    public void classesAnswerThePickedClass() {
        loginAs("account/login_staff.json");
        // An empty class list means nothing starts picked. The single ticked row is answered
        // alone, with All false.
        Intent intent = new Intent(context(), AllClassesActivity.class).putExtra("classes", new ArrayList<ClassSection>());
        AllClassesActivity activity = Robolectric.buildActivity(AllClassesActivity.class, intent).setup().get();
        ListView list = loaded(activity, R.id.classes_list);

        check(list, 1, R.id.check_class).setChecked(true);
        activity.findViewById(R.id.ok_action).performClick();

        assertEquals(212, shadowOf(activity).getResultCode());
        ArrayList<ClassSection> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("classes");
        assertEquals(1, picked.size());
        assertEquals(9, picked.get(0).getPk());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("All", true));
    }

    @Test
    public void studentsPickedThroughTheSearchAreAnswered() {
        loginAs("account/login_staff.json");
        // The student-list flag switches the same screen to a sticky-header student list that
        // starts with no picks.
        Intent intent = new Intent(context(), AllClassesActivity.class)
                .putExtra("flag", AllClassesActivity.FLAG_STUDENT_LIST).putExtra("students", new ArrayList<Student>());
        AllClassesActivity activity = Robolectric.buildActivity(AllClassesActivity.class, intent).setup().get();
        StickyListHeadersListView students = activity.findViewById(R.id.student_list);
        awaitUntil(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2);

        // The search box does not filter in place. It starts the search screen, which is built
        // here from that recorded intent.
        activity.findViewById(R.id.search_box_text_view).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        SearchStudentsContactActivity search = Robolectric.buildActivity(SearchStudentsContactActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.search_field)).setText("Rah");
        StickyListHeadersListView found = search.findViewById(R.id.student_list);
        awaitUntil(() -> found.getAdapter().getCount() == 1);
        ((CheckBox) found.getAdapter().getView(0, null, found.getWrappedList()).findViewById(R.id.check_student)).setChecked(true);
        search.findViewById(R.id.ok_action).performClick();
        assertEquals(202, shadowOf(search).getResultCode());

        // The search screen's answer goes back with its own result code. The student picked there
        // then shows up in the final answer.
        shadowOf(activity).receiveResult(searchIntent, 202, shadowOf(search).getResultIntent());
        activity.findViewById(R.id.ok_action).performClick();
        assertEquals(222, shadowOf(activity).getResultCode());
        ArrayList<Student> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("students");
        assertEquals(1, picked.size());
        assertEquals("Rahul Verma", picked.get(0).getName());
    }
}
