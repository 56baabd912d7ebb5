/*
 * Most tests store a profile built from a login fixture with fixed inst_settings and a
 * notification badge count, build the main activity, switch the bottom navigation to a tab and
 * wait for its views, which are attached after the selection. The accounts test stores two
 * profiles. The alerts test adds an alerts array. The logout test checks that the login screen
 * gets the institute settings again and that every stored account is gone.
 */
package com.renrira.ssms.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.MainBottomNavActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The staff's main screen: dashboard, menus, notifications, accounts and settings tabs. */
public class MainScreenTest extends AppTest {

    /**
     * Stores the profile with a fixed institute id and the given badge count before building,
     * because the activity reads the stored user when it is created.
     */
    private MainBottomNavActivity open(String loginFile, int badge) {
        JsonObject profile = answer(loginFile);
        profile.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
        profile.addProperty("badge", badge);
        Util.updateUserProfile(context(), profile, false);
        return Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
    }

    /**
     * Reads a TextView's text as a plain string.
     */
    private static String text(MainBottomNavActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsEachWidgetsFigures() {
        MainBottomNavActivity activity = open("account/login_staff.json", 0);
        // The dashboard widgets are attached after setup, so the test waits for the school name
        // view first.
        awaitUntil(() -> activity.findViewById(R.id.school_name) != null);
        assertEquals("DEMO PUBLIC SCHOOL", text(activity, R.id.school_name));
        assertEquals("Present", text(activity, R.id.status));
        assertEquals("37", text(activity, R.id.present_count));
        // Each widget's figures and messages come from the stubbed dashboard answers.
        assertEquals("You have 2 pending staff leave requests", text(activity, R.id.message));
        assertEquals("(640 Students)", text(activity, R.id.student_total));
        assertEquals("Absent Students From Last 3 Days", text(activity, R.id.title));
    }

    @Test
    public void theMenusTabListsTheMenusOfTheApplicationData() {
        MainBottomNavActivity activity = open("account/login_staff.json", 0);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_menus);
        awaitUntil(() -> activity.findViewById(R.id.menu_list) != null);
        StickyListHeadersListView menus = activity.findViewById(R.id.menu_list);
        // The menu list must hold exactly as many entries as ContentProvider's quick menus for
        // this user.
        assertEquals(ContentProvider.getQuickMenus(context()).size(), menus.getAdapter().getCount());
        menus.getWrappedList().performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // For staff, the first menu opens the profile activity in the base package, not the
        // student one.
        assertEquals("com.renrira.ssms.MyProfileActivity", next.getComponent().getClassName());
    }

    @Test
    public void notificationsShowTheBadgeAndOpenTheirScreen() {
        MainBottomNavActivity activity = open("account/login_staff.json", 3);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The badge count stored on the profile appears on the notifications item before the tab
        // is opened.
        assertEquals(3, navigation.getBadge(R.id.navigation_notifications).getNumber());

        navigation.setSelectedItemId(R.id.navigation_notifications);
        // Waits for both the list view and its two stubbed items.
        awaitUntil(() -> activity.findViewById(R.id.notification_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.notification_rv)).getAdapter().getItemCount() == 2);
        // Opening the notifications tab removes the badge entirely, so getBadge returns null.
        assertEquals(null, navigation.getBadge(R.id.navigation_notifications));
        RecyclerView list = activity.findViewById(R.id.notification_rv);
        // The list is measured and laid out by hand so that it creates view holders; without this,
        // findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrira.ssms.LeavesActivity", next.getComponent().getClassName());
        // The notification's screen gets its title through the menu_name extra.
        assertEquals("Staff Leave Requests", next.getStringExtra("menu_name"));
    }

    @Test
    public void theStudentsNotificationsOpenTheirScreen() {
        MainBottomNavActivity activity = open("account/login_student.json", 0);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        awaitUntil(() -> activity.findViewById(R.id.notification_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.notification_rv)).getAdapter().getItemCount() == 3);
        RecyclerView list = activity.findViewById(R.id.notification_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The student's first notification leads to the homework screen.
        assertEquals("com.renrira.ssms.StudentHomeworkActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesToAnotherAccount() {
        // Stores both profiles with true so that each is kept as its own account; the staff
        // profile is stored last.
        for (String file : new String[]{"account/login_student.json", "account/login_staff.json"}) {
            JsonObject profile = answer(file);
            profile.addProperty("inst_settings", "{\"id\": \"DEMO\"}");
            Util.updateUserProfile(context(), profile, true);
        }
        MainBottomNavActivity activity = Robolectric.buildActivity(MainBottomNavActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_accounts);
        awaitUntil(() -> activity.findViewById(R.id.accounts_list_view) != null);
        StickyListHeadersListView accounts = activity.findViewById(R.id.accounts_list_view);
        assertEquals(2, accounts.getAdapter().getCount());
        // The account order is not assumed: the student is found by user_pk 201, and the other
        // index is used otherwise.
        int student = ((User) accounts.getAdapter().getItem(0)).getUser_pk() == 201 ? 0 : 1;
        accounts.getWrappedList().performItemClick(null, student, student);
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Choosing the student account makes it the current user with the student's token.
        assertEquals("student-token", Util.getUser(context()).getToken());
    }

    @Test
    public void showsTheApplicationDatasAlertsOnce() {
        JsonObject profile = answer("account/login_staff.json");
        profile.add("alerts", JsonParser.parseString("[{\"name\": \"Annual Day\", \"image\": \"https://www.example.org/banners/annual-day.jpg\", \"url\": \"https://www.example.org/events\"}]"));
        Util.updateUserProfile(context(), profile, false);
        // Building the activity shows the alerts in a dialog whose pager has one page per alert.
        Robolectric.buildActivity(MainBottomNavActivity.class).setup();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.pager_introduction);
        assertEquals(1, pages.getAdapter().getCount());
        // The alerts are removed from the stored profile once shown, so they are not shown on the
        // next start.
        assertTrue(!Util.getCurrentUser(context()).has("alerts"));
    }

    @Test
    public void logsOutFromTheSettings() {
        MainBottomNavActivity activity = open("account/login_staff.json", 0);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        awaitUntil(() -> activity.findViewById(R.id.log_out_row) != null);
        // The name and session shown come from the staff fixture.
        assertEquals("Anita Sharma", text(activity, R.id.textLabel));
        assertEquals("2026-27", text(activity, R.id.current_session_text));
        activity.findViewById(R.id.log_out_row).performClick();
        // The logout row opens a confirmation dialog, and the test presses its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrira.ssms.LoginActivity", next.getComponent().getClassName());
        // The login screen gets the stored institute settings back unchanged.
        assertEquals("{\"id\": \"DEMO\"}", next.getStringExtra("inst_settings"));
        // Logging out removes every stored account, not only the current one.
        assertTrue(Util.getUserList(context()).isEmpty());
    }
}
