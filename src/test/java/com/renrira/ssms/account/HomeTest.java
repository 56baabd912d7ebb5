/*
 * Each test renders a home screen from a stored profile, taps grid tiles and reads back the Intent
 * each tap started. In-app screens are checked by component class name and extras, and link tiles
 * go through openTile, which asserts an ACTION_VIEW Intent and returns its URL. The guest test
 * stores the profile directly, with an inst_settings JSON string added, rather than logging in
 * through a fixture.
 */
package com.renrira.ssms.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.MainBottomNavActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.guest.GuestMainActivity;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The student's home tab and the guest's main screen: menus from the application data. */
public class HomeTest extends AppTest {

    @Test
    public void theStudentsHomeOpensAMenu() {
        loginAs("account/login_student.json");
        MainBottomNavActivity activity = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        // The grid is attached after setup, so the test waits for it before reading the adapter.
        awaitUntil(() -> activity.findViewById(R.id.quick_menu_list_rv) != null);
        GridView grid = activity.findViewById(R.id.quick_menu_list_rv);
        assertEquals("My Profile", ((ActionMenu) grid.getAdapter().getItem(0)).getTitle());
        // Clicks position 0 with a null view; the started Intent must name the student package's
        // profile activity.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrira.ssms.student.MyProfileActivity", next.getComponent().getClassName());
        // The tapped tile's title is passed on as the menu_name extra.
        assertEquals("My Profile", next.getStringExtra("menu_name"));
    }

    @Test
    public void theGuestSeesTheGuestMenus() {
        JsonObject guest = answer("account/login_guest.json");
        // inst_settings is stored as a JSON string holding the institute id.
        guest.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
        Util.updateUserProfile(context(), guest, false);
        GuestMainActivity activity = Robolectric.buildActivity(GuestMainActivity.class).setup().get();
        // The welcome line shows the school's name in upper case, and the top slider is hidden for
        // the guest.
        assertEquals("WELCOME TO DEMO PUBLIC SCHOOL", ((TextView) activity.findViewById(R.id.welcome_message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.top_menu_slider_layout).getVisibility());
        GridView grid = activity.findViewById(R.id.quick_menu_list_rv);
        // The guest grid holds five tiles, and position 2 opens the news screen.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("com.renrira.ssms.NewsActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://www.example.org/", openTile(activity, grid, "Website"));
        assertEquals("https://www.youtube.com/@example", openTile(activity, grid, "YouTube"));
    }

    @Test
    public void theStudentsLinkTilesOpenTheBrowser() {
        loginAs("account/login_student.json");
        MainBottomNavActivity activity = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        // Waits for menu_grid, a second grid that holds the "Pay Fee Online" tile, separate from
        // the quick-menu grid.
        awaitUntil(() -> activity.findViewById(R.id.menu_grid) != null);
        GridView grid = activity.findViewById(R.id.quick_menu_list_rv);
        assertEquals("https://www.example.org/", openTile(activity, grid, "Website"));
        assertEquals("https://www.youtube.com/@example", openTile(activity, grid, "YouTube"));
        assertEquals("https://www.example.org/notices", openTile(activity, grid, "Web Link"));
        assertEquals("https://www.example.org/pay-fees", openTile(activity, activity.findViewById(R.id.menu_grid), "Pay Fee Online"));
    }

    /** Taps the grid's tile of that title; the link that it starts. */
    private static String openTile(Activity activity, GridView grid, String title) {
        // Scans the adapter in order and taps the first tile whose title matches, using the index
        // as both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((ActionMenu) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(null, i, i);
                // getNextStartedActivity takes the Intent off the queue, so each call sees only
                // the Intent from its own tap.
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                return next.getDataString();
            }
        }
        // A title that no tile carries fails the test here rather than returning a URL.
        throw new AssertionError("No tile " + title);
    }
}
