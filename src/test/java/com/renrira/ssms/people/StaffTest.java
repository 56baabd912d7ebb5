/*
 * Checks the staff screens over the mock server after a staff login: the list menu, the search
 * screen and the profile. The list and search tests share loaded, which waits until the sticky
 * list's adapter holds the expected row count. Rows are then built through getView and read with
 * text. Clicks are checked through the Intent that Robolectric records as the next started
 * activity, by its target class and its extras.
 */
package com.renrira.ssms.people;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.EditStaffActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStaffActivity;
import com.renrira.ssms.StaffListActivity;
import com.renrira.ssms.StaffProfileActivity;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StaffTest extends AppTest {

    /**
     * The null check keeps the condition from throwing before an adapter is set. Comparing to an
     * exact count keeps waiting while fewer rows are loaded.
     */
    private static StickyListHeadersListView loaded(android.app.Activity activity, int count) {
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void staffListMenuListsAllDepartmentsAndOpensAProfile() {
        loginAs("account/login_staff.json");
        // Options travel as a JSON string; editable false here must reach the profile Intent,
        // which is checked at 148.
        Intent intent = new Intent(context(), StaffListActivity.class)
                .putExtra("options", "{\"editable\": false, \"show_leave_history\": false}").putExtra("menu_name", "Staff List");
        StaffListActivity activity = Robolectric.buildActivity(StaffListActivity.class, intent).setup().get();
        StickyListHeadersListView list = loaded(activity, 2);

        assertEquals("All Departments", ((Spinner) activity.findViewById(R.id.class_section)).getSelectedItem().toString());
        // getView with a null convertView builds a fresh row. In this list the ids named
        // student_name and father_name hold the staff entry's name and its second line.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("Rohit Mehra", text(row, R.id.student_name));
        assertEquals("TGT", text(row, R.id.father_name));
        // The click goes to the wrapped ListView at position 0 with that row's id, as a tap on the
        // first row would.
        list.getWrappedList().performItemClick(row, 0, list.getAdapter().getItemId(0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffProfileActivity.class.getName(), next.getComponent().getClassName());
        // The -1 and true defaults make a missing extra fail the checks rather than pass by
        // chance.
        assertEquals(12L, next.getLongExtra("staff_pk", -1));
        assertFalse(next.getBooleanExtra("editable", true));
    }

    @Test
    public void searchingStaffListsTheMatches() {
        loginAs("account/login_staff.json");
        SearchStaffActivity activity = Robolectric.buildActivity(SearchStaffActivity.class,
                new Intent(context(), SearchStaffActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("Kavita");
        StickyListHeadersListView list = loaded(activity, 1);
        // The row's admission_no id carries the staff member's employee code.
        assertEquals("EMP013", text(list.getAdapter().getView(0, null, list.getWrappedList()), R.id.admission_no));
    }

    @Test
    public void staffProfileShowsItsTabsAndOpensEditAndPhoto() {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), StaffProfileActivity.class).putExtra("staff_pk", 12L).putExtra("editable", true);
        StaffProfileActivity activity = Robolectric.buildActivity(StaffProfileActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's adapter appears only once the profile has loaded, so the tab checks wait for
        // it.
        awaitUntil(() -> pager.getAdapter() != null);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Official Detail", pager.getAdapter().getPageTitle(1));
        // The first tab's fragment is fetched from the adapter and its view read directly, without
        // switching tabs.
        Fragment personal = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals("Lata Mehra", text(personal.getView(), R.id.spouse_name));
        // The employee code in the header is read from the whole window under the id
        // student_class.
        assertEquals("EMP012", text(activity.getWindow().getDecorView(), R.id.student_class));

        activity.findViewById(R.id.edit_profile).performClick();
        // getNextStartedActivity removes the Intent it returns, so the call after the photo click
        // yields the photo Intent and not the edit one.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStaffActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(12L, edit.getLongExtra("SID", -1));
        activity.findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateStaffImageActivity.class.getName(), photo.getComponent().getClassName());
        // The photo screen gets the staff user key 102, while the edit screen got the staff key
        // 12.
        assertEquals(102L, photo.getLongExtra("staff_user_pk", -1));
    }
}
