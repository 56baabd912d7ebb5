/*
 * Shows the weekly timetable of one teaching staff member, with one tab per day. onCreate sets up
 * a popup list anchored on the name label and calls loadStaffs, whose reply fills the popup, picks
 * the first staff member and calls loadPeriods. Choosing another entry from the popup calls
 * loadPeriods again for that person. loadPeriods passes a non-empty reply to populateWeekdays,
 * which rebuilds the pager with one MyTimeTableFragment per day. The handler and runnable show a
 * short "not set" toast half a second after the user lands on a day whose fragment reports no
 * timetable; leaving that tab or destroying the screen cancels it.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.fragments.MyTimeTableFragment;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffTimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private User user;
    /**
     * Kept so that a toast still on screen can be cancelled when its tab is left.
     */
    private Toast myToast;
    /**
     * Key of the staff member whose timetable is loaded; it is -1 when the staff list comes back
     * empty.
     */
    private long currentStaffPk;
    private TextView staff_name;
    private ArrayAdapter<User> listPopUpAdapter;
    private ListPopupWindow listPopupWindow;
    /**
     * handler and runnable carry the delayed "not set" message; the same runnable instance is
     * posted and removed so that removeCallbacks can find it.
     */
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        setupGenericToolbar("Teacher Time Table", false);

        TextView downArrow = findViewById(R.id.down_arrow);
        staff_name = findViewById(R.id.class_name);
        user = Util.getUser(getBaseContext());

        handler = new Handler();

        runnable = () -> showMessage();

        viewPager = findViewById(R.id.viewpager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(staff_name);
        // Fixed popup size in pixels, the unit ListPopupWindow takes.
        listPopupWindow.setWidth(500);
        listPopupWindow.setHeight(820);
        listPopupWindow.setModal(true);

        // Choosing a staff member updates the label and currentStaffPk before loadPeriods, which
        // reads that key to build its request.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            staff_name.setText(listPopUpAdapter.getItem(position).getName());
            currentStaffPk = listPopUpAdapter.getItem(position).getPk();
            listPopupWindow.dismiss();
            loadPeriods();
        });

        downArrow.setOnClickListener(v -> listPopupWindow.show());

        loadStaffs();
    }

    private void loadPeriods() {
        showProgress(true);
        AppService service = ServiceLoader.createService(AppService.class);

        // Asks for the timetable of whichever staff member currentStaffPk names at call time.
        Call<ResponseBody> periodsRequest = service.staffTimetable("mobile", user.getToken(), currentStaffPk);

        periodsRequest.enqueue(new CallbackHandler<JsonArray>(this, true, JsonArray.class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonArray availablePeriods) {
                showProgress(false);
                // An empty array empties the pager and notifies it, so the previous staff member's
                // days do not stay on screen.
                if (availablePeriods.size() > 0) {
                    populateWeekdays(availablePeriods);
                } else {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "Time table is not set for this class", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void loadStaffs() {
        showProgress(true);
        AppService service = ServiceLoader.createService(AppService.class);

        Call<ResponseBody> staffRequest = service.teachingStaffs("mobile", user.getToken());

        staffRequest.enqueue(new CallbackHandler<User[]>(this, true, User[].class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(User[] users) {
                showProgress(false);
                //Populate teaching staff list
                listPopUpAdapter = new ArrayAdapter<User>(StaffTimeTableActivity.this, android.R.layout.simple_dropdown_item_1line, users) {
                    @Override
                    public long getItemId(int position) {
                        return users[position].getPk();
                    }
                };
                listPopupWindow.setAdapter(listPopUpAdapter);

                // The first user is selected without asking and their timetable loaded at once;
                // with no users, nothing is loaded.
                if (users.length > 0) {
                    staff_name.setText(listPopUpAdapter.getItem(0).getName());
                    currentStaffPk = listPopUpAdapter.getItem(0).getPk();
                    loadPeriods();
                } else {
                    staff_name.setText("No staff found");
                    currentStaffPk = -1;
                }
            }
        });
    }

    private void populateWeekdays(JsonArray data) {
        // Emptying and notifying before rebuilding, together with getItemPosition returning
        // POSITION_NONE, makes the pager drop every old day page instead of reusing one at the
        // same position.
        adapter.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < data.size(); i++) {
            // Each element is an object with a day string, used as the tab title, and a periods
            // array. The array is turned back into a string and parsed by Util.convert into Period
            // objects for that day's fragment.
            JsonObject weekdayWisePeriod = data.get(i).getAsJsonObject();
            String day = weekdayWisePeriod.get("day").getAsString();
            Period[] periods = Util.convert(weekdayWisePeriod.get("periods").getAsJsonArray().toString(), Period[].class);

            MyTimeTableFragment fragment = new MyTimeTableFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("periods", periods);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, day);
        }

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // The listener is added after the tabs are set up, so the first tab's initial selection
        // raises no onTabSelected; tab 0 is checked here and the message shown at once.
        if (!isTimeTableSetForFragment(0)) {
            showMessage();
        }
    }

    /**
     * Pager adapter over two parallel lists that addFrag and clear keep the same length, so index
     * i gives both the fragment and its tab title.
     */
    static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<MyTimeTableFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFrag(MyTimeTableFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public MyTimeTableFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * POSITION_NONE tells the pager every page has moved, so after notifyDataSetChanged it
         * recreates all pages from the current lists.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message stops it from firing after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(tab.getPosition());
        // The message waits 500 ms, so moving to another tab within that time cancels it in
        // onTabUnselected.
        boolean isTimeTableSet = isTimeTableSetForFragment(tab.getPosition());
        if (!isTimeTableSet) {
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        handler.removeCallbacks(runnable);
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void showMessage() {
        myToast = Toast.makeText(getApplicationContext(), "Time table is not set for this day", Toast.LENGTH_SHORT);
        myToast.show();
    }

    private boolean isTimeTableSetForFragment(int position) {
        // Reads the adapter back from the pager and returns whether the stored fragment at that
        // position reports a timetable.
        MyTimeTableFragment fragment = ((MyPagerAdapter) viewPager.getAdapter()).getItem(position);
        return fragment.isSet();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // Up acts like back, and the activity is then finished.
            this.onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
