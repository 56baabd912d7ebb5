package com.renrira.ssms.media;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.util.Util;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Opens this area's screens as their menus and lists do. */
abstract class MediaTest extends AppTest {

    /** The logged in user's menu of that name, opening the class. */
    static MenuItemClickListener menu(Class<?> clazz, String name) {
        for (Menu menu : Util.getAppSetting(context()).getMenus()) {
            if (menu.getName().equals(name)) {
                return new MenuItemClickListener(context(), clazz, menu);
            }
        }
        throw new AssertionError("No menu " + name);
    }

    static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent.setClass(context(), clazz)).setup().get();
    }

    /** The screen that the activity started last, started the same way. */
    static <T extends Activity> T next(Activity activity, Class<T> clazz) {
        return start(clazz, shadowOf(activity).getNextStartedActivity());
    }

    static Intent nextApplicationIntent() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out and gives its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
