package com.renrira.ssms.academics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts this area's screens and reads what they show. */
abstract class AcademicsTest extends AppTest {

    static final String STAFF = "account/login_staff.json";
    static final String STUDENT = "account/login_student.json";

    /** FileProvider keeps the folders of the first test that used it; each test has folders of its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent.setClass(context(), clazz)).setup().get();
    }

    /** Started as its menu opens it. */
    static <T extends Activity> T startMenu(Class<T> clazz, String menuName) {
        return start(clazz, new Intent().putExtra("options", "{}").putExtra("menu_name", menuName));
    }

    /** Lays the list out and gives its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Lays the whole screen out and gives all its shown texts, one a line. */
    static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return texts(root);
    }

    /** All shown texts under the view, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
