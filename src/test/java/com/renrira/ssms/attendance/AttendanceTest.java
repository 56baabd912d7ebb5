/*
 * Base for the attendance screen tests. It opens screens with the intent the logged-in user's menu
 * would build, reads texts from activities or row views, lays out RecyclerViews so their rows
 * exist, and waits for list contents or a single POST. menuIntent reads the saved app settings, so
 * a user must be stored before it is called.
 */
package com.renrira.ssms.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.model.Menu;
import com.renrira.ssms.util.Util;

import org.robolectric.Robolectric;

import java.util.List;

import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;

/** Screens of the attendance area started as the app starts them, against the stand-in. */
public abstract class AttendanceTest extends AppTest {

    /** The intent that the logged in user's menu of this name opens the screen with. */
    protected static Intent menuIntent(Class<?> screen, String menuName) {
        // Menus match by exact name and the first match wins; the intent comes from
        // MenuItemClickListener's getIntent, so its extras are the ones that listener sets.
        for (Menu menu : Util.getAppSetting(context()).getMenus()) {
            if (menuName.equals(menu.getName())) {
                return new MenuItemClickListener(context(), screen, menu).getIntent();
            }
        }
        // An unknown menu name fails the test at once instead of yielding null.
        throw new AssertionError("no menu " + menuName);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at position of a laid out RecyclerView. */
    protected static View row(RecyclerView list, int position) {
        // Exact 480 by 1600 specs fix the list's size so rows get bound. A position outside the
        // laid-out rows has no holder, and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void awaitItems(ListView list, int count) {
        // Waits for at least count items, not exactly count; a list with no adapter yet counts as
        // not ready.
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
    }

    /** The one form-encoded or query request sent to path. */
    protected static LoggedRequest posted(String path) {
        // Waits until one POST to the path is logged, then requires that exactly one exists at
        // that moment.
        awaitUntil(() -> !server.findAll(postRequestedFor(urlPathEqualTo(path))).isEmpty());
        List<LoggedRequest> requests = server.findAll(postRequestedFor(urlPathEqualTo(path)));
        assertEquals(1, requests.size());
        return requests.get(0);
    }
}
