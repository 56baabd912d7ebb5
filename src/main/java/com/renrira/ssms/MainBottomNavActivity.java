/*
 * Runs the app's main screen, where a bottom navigation bar switches between tab fragments. The
 * fragments share one container and are shown or hidden rather than replaced. On creation it may
 * first switch to the stored account that a push notification targets. It then builds the menu for
 * the user type, shows at most one kind of startup dialog (version warning, attendance prompt, or
 * alerts and birthdays), sets the notification badge and selects a default tab. Each tab switch is
 * pushed on the back stack under the tab name, so back presses return to earlier tabs and restore
 * the selected item, title and add-account button. The activeFragment field records which tab is
 * visible, and every show or back pop must keep it current.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.AttendanceSettings;
import com.renrira.ssms.common.model.Person;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.dialog.DialogMarkAttendance;
import com.renrira.ssms.exceptions.MenuNotFoundException;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.fragments.AccountsFragment;
import com.renrira.ssms.fragments.NotificationListFragment;
import com.renrira.ssms.fragments.SettingsFragment;
import com.renrira.ssms.model.Notification;
import com.renrira.ssms.pushnotificatons.NotificationHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.fragments.StudentHomeFragment;
import com.renrira.ssms.util.CallbackListener;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.DialogAppVersionWarningUtils;
import com.renrira.ssms.util.DialogNotificationUtils;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.views.NotificationInfoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Response;

public class MainBottomNavActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {
    private BottomNavigationView navigation;
    private FloatingActionButton fab;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently visible in the container. navigateTo compares against it to ignore an
     * already visible tab, show hides it, and onBackPressed resets it after a pop.
     */
    private Fragment activeFragment;
    /**
     * Extras of the launching notification intent. They are never null after beforeCreate, and
     * afterCreate acts on them once and then clears them.
     */
    private HashMap<String, String> notificationData;
    /**
     * Dialog for startup alerts and birthday notifications, created only when at least one of them
     * is to be shown.
     */
    private DialogNotificationUtils dialog;

    /**
     * Maps each bottom-bar item id to its tab. Returning true lets the view mark the item
     * selected; an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        User user = Util.getUser(this);
        switch (item.getItemId()) {
            case R.id.navigation_home:
                navigateTo(Tab.HOME);
                return true;
            case R.id.navigation_menus:
                navigateTo(Tab.MENUS);
                return true;
            case R.id.navigation_accounts:
                navigateTo(Tab.ACCOUNTS);
                return true;
            case R.id.navigation_notifications:
                navigateTo(Tab.NOTIFICATIONS);
                // Opening notifications while unread items exist clears the launcher icon count,
                // removes the bar badge (an empty string means removal) and asks the server to
                // reset its count.
                if (user.getBadge() > 0) {
                    ShortcutBadger.removeCount(getApplicationContext());
                    updateBadge("");
                    clearBadgeCount(user);
                }
                return true;
            case R.id.navigation_settings:
                navigateTo(Tab.SETTINGS);
                return true;
            case R.id.navigation_dashboard:
                navigateTo(Tab.DASHBOARD);
                return true;
        }
        return false;
    };

    /**
     * Only home, menus and dashboard are routed on reselection; reselecting any other item does
     * nothing here.
     */
    private BottomNavigationView.OnNavigationItemReselectedListener mOnNavigationItemReselectedListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_home:
                OnReselectNavigateTo(Tab.HOME);
                break;
            case R.id.navigation_menus:
                OnReselectNavigateTo(Tab.MENUS);
                break;
            case R.id.navigation_dashboard:
                OnReselectNavigateTo(Tab.DASHBOARD);
                break;
        }
    };

    /**
     * An empty or null string removes the badge. A numeric string above zero sets the shown
     * number, so "5" shows 5. A zero, negative or non-numeric value still creates the badge but
     * sets no number, and a parse error is only printed.
     */
    public void updateBadge(String badgeNo) {
        if (navigation != null) {
            if (!TextUtils.isEmpty(badgeNo)) {
                BadgeDrawable badge = navigation.getOrCreateBadge(R.id.navigation_notifications);
                try {
                    int number = Integer.parseInt(badgeNo);
                    if (number > 0) {
                        badge.setNumber(number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                navigation.removeBadge(R.id.navigation_notifications);
            }
        }
    }

    private void OnReselectNavigateTo(Tab tab) {
    }

    /**
     * Reverse of the item listener. It returns the menu item for a tab, or null when the currently
     * inflated menu has no item with that id.
     */
    private MenuItem getMenuItemForTab(Tab tab) {
        switch (tab) {
            case HOME:
                return navigation.getMenu().findItem(R.id.navigation_home);
            case MENUS:
                return navigation.getMenu().findItem(R.id.navigation_menus);
            case ACCOUNTS:
                return navigation.getMenu().findItem(R.id.navigation_accounts);
            case SETTINGS:
                return navigation.getMenu().findItem(R.id.navigation_settings);
            case DASHBOARD:
                return navigation.getMenu().findItem(R.id.navigation_dashboard);
            case NOTIFICATIONS:
                return navigation.getMenu().findItem(R.id.navigation_notifications);
        }

        return null;
    }

    /**
     * Tab fragments are found by a tag equal to the enum name. A tab that is already visible is
     * left alone, an existing hidden one is shown, and a missing one is created and added. Either
     * way the transaction goes on the back stack under the tab name, which onBackPressed later
     * turns back into a Tab with valueOf.
     */
    private void navigateTo(Tab tab) {
        Fragment fragment = fragmentManager.findFragmentByTag(tab.name());
        if (fragment != null && isActive(fragment)) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null && !isActive(fragment)) {
            show(transaction, fragment, tab);
        } else if (fragment == null) {
            fragment = fragmentFor(tab);
            add(transaction, fragment, tab);
        }

        transaction.addToBackStack(tab.name());
        transaction.setReorderingAllowed(true);
        transaction.commit();

        // The cast requires every tab fragment to extend BaseFragment. Title and button visibility
        // follow the activeFragment that show has just set.
        changeTitleFor((BaseFragment) fragment);
        updateFabVisibility();
    }

    /**
     * Builds a fresh fragment for a tab. Every Tab value has a case, so the trailing null only
     * satisfies the method's need for a return.
     */
    private Fragment fragmentFor(Tab tab) {

        switch (tab) {
            case HOME:
                return new StudentHomeFragment();
            case MENUS:
                return new MenusFragment();
            case ACCOUNTS:
                return AccountsFragment.newInstance();
            case SETTINGS:
                return SettingsFragment.newInstance();
            case DASHBOARD:
                return DashboardFragment.newInstance();
            case NOTIFICATIONS:
                return new NotificationListFragment();
        }

        return null;
    }

    private void show(FragmentTransaction transaction, Fragment fragment, Tab tab) {
        show(transaction, fragment, tab, true);
    }

    /**
     * Shows the fragment and hides the previous active one in the same transaction, so at most one
     * tab is visible at a time. When updateActiveFragment is false, the active record is left as
     * it was.
     */
    private void show(FragmentTransaction transaction, Fragment fragment, Tab tab, boolean updateActiveFragment) {
        transaction.setCustomAnimations(R.anim.anim_fade_scale, R.anim.anim_fade_scale_out).show(fragment);
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }

        if (updateActiveFragment) {
            activeFragment = fragment;
        }
    }

    private void add(FragmentTransaction transaction, Fragment fragment, Tab tab) {
        add(transaction, fragment, tab, true);
    }

    /**
     * Adds the fragment under its tab-name tag, which navigateTo and getFragmentForEntry use to
     * find it again, then shows it so that the old active tab is hidden.
     */
    private void add(FragmentTransaction transaction, Fragment fragment, Tab tab, boolean addToBackStack) {
        transaction
                .setCustomAnimations(R.anim.anim_fade_scale, R.anim.anim_fade_scale_out)
                .add(R.id.fragment_container, fragment, tab.name());

        show(transaction, fragment, tab);
    }

    @Override
    public void onBackPressed() {
        // Only the first tab's entry remains. Popping it would undo that tab's add and leave the
        // container empty, so the activity finishes instead.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            // The super call pops the latest tab transaction and reverses its show and hide. The
            // new top entry names the tab now visible, and title, selected item and activeFragment
            // are restored from it.
            super.onBackPressed();

            FragmentManager.BackStackEntry entry = getBackStackLastEntry();

            if (entry != null) {
                BaseFragment fragment = getFragmentForEntry(entry);
                changeTitleFor(fragment);
                setNavigationSelectedItem(Tab.valueOf(entry.getName()));
                activeFragment = fragment;

                updateFabVisibility();
            }
        }
    }

    /**
     * Returns the top back-stack entry, or null when the stack is empty (a count of 0 gives index
     * -1).
     */
    private FragmentManager.BackStackEntry getBackStackLastEntry() {
        int index = fragmentManager.getBackStackEntryCount() - 1;
        if (index == -1) {
            return null;
        } else {
            return fragmentManager.getBackStackEntryAt(index);
        }
    }

    private BaseFragment getFragmentForEntry(FragmentManager.BackStackEntry entry) {
        return (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
    }

    private void setNavigationSelectedItem(Tab tab) {
        MenuItem menuItem = getMenuItemForTab(tab);
        if (menuItem != null) {
            menuItem.setChecked(true);
        }
    }

    /**
     * Identity comparison: a fragment counts as active only if it is the very instance stored in
     * activeFragment.
     */
    private boolean isActive(Fragment fragment) {
        return activeFragment == fragment;
    }

    /**
     * Takes a View, the signature of a click handler wired from a layout. Opens login and passes
     * the current user's getInst_settings value under "inst_settings".
     */
    public void addAccount(View view) {
        User user = Util.getUser(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("inst_settings", user.getInst_settings());
        startActivity(intent);
    }

    /**
     * Sets up the toolbar avatar. Tapping it opens the staff profile screen for a Staff user and
     * the student profile screen otherwise, passing the options of the school menu named Profile
     * as a JSON string.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final User user = Util.getUser(this);
        getMenuInflater().inflate(R.menu.main_bottom_nav_menu, menu);
        MenuItem item = menu.findItem(R.id.image_view);
        CircularImageView imageView = item.getActionView().findViewById(R.id.circle_image_view);

        // Starts as an empty object, so an options extra is still passed when no Profile menu is
        // configured. It is replaced by getOptions of the first menu named exactly Profile.
        JsonObject options = new JsonObject();
        if (user != null && user.getSchool() != null && user.getSchool().getApp_settings() != null && user.getSchool().getApp_settings().getMenus() != null) {
            for (com.renrira.ssms.model.Menu menu1 : user.getSchool().getApp_settings().getMenus()) {
                if (menu1.getName().equals("Profile")) {
                    options = menu1.getOptions();
                    break;
                }
            }
        }
        // Copied into a final local because the click lambda can only capture effectively final
        // variables.
        final JsonObject finalOptions = options;
        imageView.setOnClickListener(v -> {
            if (user instanceof Staff) {
                Intent intent = new Intent(this, MyProfileActivity.class);
                if (finalOptions != null) {
                    intent.putExtra("options", finalOptions.toString());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, com.renrira.ssms.student.MyProfileActivity.class);
                if (finalOptions != null) {
                    intent.putExtra("options", finalOptions.toString());
                }
                startActivity(intent);
            }
        });

        // Loads the user image into the avatar, with the circular placeholder shown while it
        // loads.
        if (user != null) {
            Glide.with(this)
                    .load(user.getImage())
                    .placeholder(R.drawable.user_circle)
                    .into(imageView);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_nav);
        setupGenericToolbar("", true, false);
        navigation = findViewById(R.id.navigation);
        fab = findViewById(R.id.add_account_fab);
        fragmentManager = getSupportFragmentManager();

        // All setup that depends on the user is deferred to beforeCreate, because it may first
        // switch accounts asynchronously.
        beforeCreate();
    }

    /**
     * A notification meant for another stored account carries that account's id as a string. If
     * the id differs from the current user, users are switched and afterCreate runs only when the
     * switch ends, on success or failure alike. Example: extra "42" with current user 7 triggers a
     * switch, while a missing extra gives 0 and skips it.
     */
    private void beforeCreate() {
        Intent intent = getIntent();
        String userPkStr = intent.getStringExtra("user_pk_by_notification");
        long userPk = userPkStr == null ? 0 : Long.valueOf(userPkStr);
        User user = Util.getUser(this);
        notificationData = (HashMap<String, String>) intent.getSerializableExtra("data");
        if (notificationData == null) {
            notificationData = new HashMap<>();
        }

        if (userPk > 0 && user != null && user.getUser_pk() != userPk) {
            showProgress("Refreshing data");
            Util.switchUser(this, userPk, new CallbackListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    // Rebuilds the options menu so the avatar reflects the user who was switched
                    // in.
                    invalidateOptionsMenu();
                    afterCreate();
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    afterCreate();
                }
            });
        } else {
            afterCreate();
        }
    }

    /**
     * With no stored user, opens login and finishes. Otherwise it clears and reinflates the bar
     * menu: a Student gets the student menu with home as the default tab, anyone else the general
     * menu with dashboard as the default.
     */
    private void updateViewForUser() {
        final User user = Util.getUser(getBaseContext());
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        int defaultSelectedItemId = R.id.navigation_dashboard;
        navigation.getMenu().clear();
        AttendanceSettings attendance_settings = user.getAttendance_settings();
        if (user instanceof Student) {
            defaultSelectedItemId = R.id.navigation_home;
            navigation.inflateMenu(R.menu.student_navigation);
        } else {
            navigation.inflateMenu(R.menu.navigation);
        }
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        int latestAppVersion = user.getLatest_app_version();
        // The startup dialogs exclude each other: a newer-version warning comes first, then the
        // attendance prompt, and alerts and birthdays are shown only when neither applies. The
        // warning is mandatory when the minimum required version is nonzero and also above 3101.
        if (latestAppVersion > 3101) {
            int minVersionCode = user.getMin_required_version();
            boolean mandatory = minVersionCode != 0 && minVersionCode > 3101;

            DialogAppVersionWarningUtils versionWarning = new DialogAppVersionWarningUtils(this, mandatory);
            versionWarning.showDialog(String.valueOf(latestAppVersion));

        } else if (attendance_settings != null && attendance_settings.isMark_attendance()) {
            DialogMarkAttendance.Builder builder = new DialogMarkAttendance.Builder(this);
            builder.setRequireMarkAttendance(attendance_settings.isMark_attendance_required());
            builder.setStatus(attendance_settings.getStatus());
            DialogMarkAttendance attendance = builder.build();

            // After the user submits, a success dialog reports the chosen status.
            attendance.setOnAttendanceSubmitListener(status -> {
                String message = "Your attendance is marked as " + status;
                new SweetAlertSuccessDialog(this).setTitleText(message).show();
            });
            attendance.show();
        } else {
            JsonObject userContent = Util.getCurrentUser(this);

            List<Notification> birthdays = getBirthdayNotifications();
            List<Notification> notifications = new ArrayList<>();
            // Alerts are removed from the stored profile once read, so each batch is shown only
            // once.
            if (userContent.has("alerts") && userContent.get("alerts").getAsJsonArray().size() > 0) {
                notifications.addAll(Arrays.asList(Util.convert(userContent.remove("alerts").getAsJsonArray().toString(), Notification[].class)));
                Util.updateUserProfile(this, userContent, false);
            }
            // Setting birthday_shown in the profile makes getBirthdayNotifications return nothing
            // on later runs. Birthdays are placed at the front of the list, ahead of alerts.
            if (birthdays.size() > 0) {
                userContent.addProperty("birthday_shown", true);
                Util.updateUserProfile(this, userContent, false);
                ContentProvider.updateBirthdayFrames(birthdays);
                notifications.addAll(0, birthdays);
            }

            if (notifications.size() > 0) {
                dialog = new DialogNotificationUtils(this);
                dialog.showDialog(notifications);
            }
        }

        // A positive badge count from the user record is shown both on the bar item and on the
        // launcher icon.
        if (user.getBadge() > 0) {
            updateBadge(String.valueOf(user.getBadge()));
            ShortcutBadger.applyCount(getApplicationContext(), user.getBadge());
        }

        // Selecting the default item fires the listener registered above. That listener performs
        // the first navigateTo, which pushes the first back-stack entry.
        navigation.setSelectedItemId(defaultSelectedItemId);
    }

    /**
     * Runs once the right user is current. For a notification with a type, NotificationHandler
     * picks the result: an Intent is started, a Boolean leads to no further UI, and anything else,
     * including null, shows a dialog with the notification's title, image and message.
     */
    private void afterCreate() {
        updateViewForUser();
        if (!notificationData.isEmpty() && notificationData.containsKey("type")) {
            String type = notificationData.get("type");
            String dataStr = notificationData.get("data");
            Map data = dataStr == null ? null : Util.toMap(this, dataStr);
            try {
                Object intent = NotificationHandler.getNewIntent(this, type, data);
                if (intent instanceof Intent) {
                    startActivity((Intent) intent);
                } else if (!(intent instanceof Boolean)) {
                    new NotificationInfoDialog(this)
                            .setTitle(notificationData.get("title"))
                            .setAttachment(notificationData.get("image"))
                            .setMessage(notificationData.get("message"))
                            .show();
                }

                // The notification type is then passed to the current user's
                // updateNotificationStatus.
                User user = Util.getUser(this);
                if (user != null) {
                    user.updateNotificationStatus(this, type);
                }
            } catch (MenuNotFoundException e) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle("Access Denied.");
                builder.setIcon(R.drawable.alert);
                builder.setPositiveButton("Ok", (dialog, which) -> {

                });
                builder.show();
            } finally {
                // Cleared in finally, so the same extras are not acted on again even when handling
                // throws.
                notificationData.clear();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Asks the server to reset the badge count for the user's token. The outcome of the call is
     * not used.
     */
    private void clearBadgeCount(User user) {
        Call<JsonObject> call = ((AppService) ServiceLoader.createService(AppService.class)).clearBadgeCount("mobile", user.getToken());
        call.enqueue(new DataCallback<JsonObject>(this, false, false) {
            @Override
            protected void success(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable throwable) {

            }
        });
    }

    /**
     * Returns at most one notification, for the user's own birthday. This happens only for a
     * Person whose birthday_shown flag is unset and whose date of birth has today's month and day,
     * compared as "MM-dd" strings so the year is ignored.
     */
    private List<Notification> getBirthdayNotifications() {
        User user = Util.getUser(this);
        List<Notification> birthdays = new ArrayList<>();
        if (user instanceof Person) {
            Person person = (Person) user;
            if (!person.isBirthday_shown()) {
                String today = Util.formatDate(Calendar.getInstance().getTime(), "MM-dd");
                if (person.getDob() != null) {
                    if (today.equals(Util.formatDate(Util.convertToDate(person.getDob()), "MM-dd"))) {
                        Notification notification = new Notification();
                        notification.setName(user.getName());
                        notification.setImage(user.getImage());
                        birthdays.add(notification);
                    }
                }
            }
        }

        return birthdays;
    }

    /**
     * Sets the toolbar title from the fragment's own getTitle. The fragment must be non-null.
     */
    public void changeTitleFor(BaseFragment fragment) {
        getTitleView().setText(fragment.getTitle());
    }

    /**
     * The add-account button is shown only on the tab titled Accounts, case ignored. The show or
     * hide is sent to a background task and posted back to the UI thread, so it runs after the
     * current navigation step finishes.
     */
    private void updateFabVisibility() {
        if (activeFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) activeFragment;
            if (!TextUtils.isEmpty(fragment.getTitle()) && fragment.getTitle().equalsIgnoreCase("Accounts")) {
                AsyncTask.execute(() -> runOnUiThread(() -> fab.show()));
            } else {
                AsyncTask.execute(() -> runOnUiThread(() -> fab.hide()));
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Tab names double as fragment tags and as back-stack entry names.
     */
    public enum Tab {
        HOME,
        DASHBOARD,
        MENUS,
        NOTIFICATIONS,
        SETTINGS,
        ACCOUNTS
    }

}
