package com.renrira.ssms.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renrira.ssms.AllDepartmentCategoriesActivity;
import com.renrira.ssms.AllDepartmentsActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.DepartmentCat;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactListsTest extends AppTest {

    private static ListView loaded(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static CheckBox check(ListView list, int position, int checkId) {
        return list.getAdapter().getView(position, null, list).findViewById(checkId);
    }

    @Test
    public void departmentsKeepThePickedOnesAndAnswerAllWhenEveryOneIsPicked() {
        loginAs("account/login_staff.json");
        Department maths = new Department();
        maths.setPk(2);
        maths.setName("Mathematics");
        Intent intent = new Intent(context(), AllDepartmentsActivity.class)
                .putExtra("departments", new ArrayList<>(Collections.singletonList(maths)));
        AllDepartmentsActivity activity = Robolectric.buildActivity(AllDepartmentsActivity.class, intent).setup().get();
        ListView list = loaded(activity, R.id.departments_list);

        assertFalse(check(list, 0, R.id.check_department).isChecked());
        assertTrue(check(list, 1, R.id.check_department).isChecked());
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

        activity.findViewById(R.id.select_all).performClick();
        activity.findViewById(R.id.ok_action).performClick();

        assertEquals(223, shadowOf(activity).getResultCode());
        ArrayList<DepartmentCat> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("departmentsCat");
        assertEquals("Non-Teaching", picked.get(1).getName());
    }
}
