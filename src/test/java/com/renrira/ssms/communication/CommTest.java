package com.renrira.ssms.communication;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.util.Util;

import org.robolectric.Robolectric;

/** Starts this area's screens and reads what they show. */
abstract class CommTest extends AppTest {

    static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent.setClass(context(), clazz)).setup().get();
    }

    static <T extends Activity> T start(Class<T> clazz) {
        return start(clazz, new Intent());
    }

    /** Opens the screen as the logged-in user's menu of that name does. */
    static <T extends Activity> T startMenu(Class<T> clazz, String menuName) {
        for (Menu menu : Util.getAppSetting(context()).getMenus()) {
            if (menu.getName().equals(menuName)) {
                return start(clazz, new MenuItemClickListener(context(), clazz, menu).getIntent());
            }
        }
        throw new IllegalArgumentException("No menu " + menuName);
    }

    /** Lays the list out and gives its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** All texts under the view, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The visible view under root that shows exactly this text (a stepper's or a dialog's button). */
    static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
