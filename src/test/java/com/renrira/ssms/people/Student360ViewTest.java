/*
 * Checks the student 360 view after a staff login. open starts the screen for a student key with
 * editable off and contact and credential display on. The first test waits for the loaded name,
 * then advances the main looper so later posted chart work runs. It reads each chart's options
 * from its HIChartView through the reflective helper field. The second test checks that an unknown
 * key shows the server's message as a toast.
 */
package com.renrira.ssms.people;

import android.content.Intent;
import android.widget.TextView;

import com.highsoft.highcharts.core.HIChartView;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.Student360ViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class Student360ViewTest extends AppTest {

    private Student360ViewActivity open(long studentPk) {
        loginAs("account/login_staff.json");
        Intent intent = new Intent(context(), Student360ViewActivity.class).putExtra("student_pk", studentPk)
                .putExtra("editable", false).putExtra("show_contact", true).putExtra("show_credential", true);
        return Robolectric.buildActivity(Student360ViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheProfileFeesAttendanceAndResultCharts() throws Exception {
        Student360ViewActivity activity = open(21L);
        TextView name = activity.findViewById(R.id.name);
        // The name arriving marks the profile as loaded; idling the main looper for two more
        // seconds lets delayed posts that fill the remaining sections and charts run.
        awaitUntil(() -> "Rahul Verma".equals(name.getText().toString()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals("English, Mathematics", text(activity, R.id.subjects));
        // The fee view holds labels and amounts on separate lines, with amounts formatted to two
        // decimals and thousands separators.
        assertEquals("Current Fee\n24,000.00\nLate Fee\n200.00", text(activity, R.id.current_late_fee_amount));
        assertEquals("Total Absents: 3", text(activity, R.id.total_absent_count));

        // Chart options keep their series in a field named series; the third series, at index 2,
        // is the Present one, with one value per bar.
        List<?> bars = (List<?>) field(options(activity, R.id.hi_bar_chart), "series");
        assertEquals("Present", field(bars.get(2), "name"));
        assertEquals(Arrays.asList(20, 18), field(bars.get(2), "data"));
        List<?> pie = (List<?>) field(((List<?>) field(options(activity, R.id.hi_pie_chart), "series")).get(0), "data");
        // Pie points are stored as HashMaps, with the value under the key "y".
        assertEquals(7.1, ((HashMap<?, ?>) pie.get(1)).get("y"));

        Object term1 = options(activity, R.id.hi_bar_chart_term1);
        // The term chart's categories come from the first xAxis entry, and its first series holds
        // the marks in the same subject order.
        assertEquals(Arrays.asList("English", "Mathematics"), field(((List<?>) field(term1, "xAxis")).get(0), "categories"));
        assertEquals(Arrays.asList(82.5, 74.0), field(((List<?>) field(term1, "series")).get(0), "data"));
        assertEquals("Final Term", field(((List<?>) field(options(activity, R.id.hi_bar_chart_term2), "series")).get(0), "name"));
    }

    @Test
    public void unknownStudentShowsTheServersMessage() {
        open(99L);
        awaitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Student not found.", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Student360ViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object options(Student360ViewActivity activity, int id) {
        return ((HIChartView) activity.findViewById(id)).getOptions();
    }

    /**
     * getDeclaredField sees only fields declared by that exact class, so the loop climbs from the
     * runtime class through each superclass and returns the first match. After Object it gives up
     * with NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Chart option fields are read even when they are not public, so access checks are
                // switched off for the found field.
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
