/*
 * Checks that a student's classmates list loads from the server and shows each classmate's name,
 * formatted birth date and roll number.
 */
package com.renrira.ssms.people;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.ClassmatesActivity;
import com.renrira.ssms.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ClassmatesTest extends AppTest {

    @Test
    public void classmatesMenuListsTheStudentsClassmates() {
        loginAs("account/login_student.json");
        Intent intent = new Intent(context(), ClassmatesActivity.class)
                .putExtra("options", "{}").putExtra("menu_name", "Classmates");
        ClassmatesActivity activity = Robolectric.buildActivity(ClassmatesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes unspecified specs. The explicit layout then creates the row views,
        // so view holders can be looked up by position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Priya Singh", ((TextView) first.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("D.O.B: 21 May, 2012", ((TextView) first.itemView.findViewById(R.id.dob)).getText().toString());
        assertEquals("13", ((TextView) first.itemView.findViewById(R.id.roll_no)).getText().toString());
    }
}
