/*
 * Shows the student's weekly timetable as one tab per weekday. onPostCreate requests the timetable
 * with the user's token. On success the JSON array is cached in preferences under
 * "time_table_data" and rendered. On either kind of failure the cached copy is rendered instead,
 * if one exists. populateWeekdays builds one fragment per array element, passing that day's
 * periods as a Parcelable Period array, and links the pager to the tab layout.
 */
package com.renrira.ssms.student;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.fragments.StudentTimeTableFragment;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StudentTimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_time_table);
        setupGenericToolbar("My Time Table");
    }

    /**
     * Each element must be an object with a string "day" and an array "periods"; array order
     * becomes tab order. Every call builds a fresh adapter that replaces the previous one.
     */
    private void populateWeekdays(JsonArray data) {

        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < data.size(); i++) {
            JsonObject weekday = data.get(i).getAsJsonObject();
            String day = weekday.get("day").getAsString();
            JsonArray periods = weekday.get("periods").getAsJsonArray();

            // The periods array is serialized with Util.json and converted back into Period
            // objects so it can be stored as a Parcelable array in the fragment arguments.
            Period[] periodsPOJO = Util.convert(Util.json(periods), Period[].class);
            StudentTimeTableFragment fragment = new StudentTimeTableFragment();
            Bundle args = new Bundle();
            args.putParcelableArray("periods", periodsPOJO);
            fragment.setArguments(args);
            adapter.addFrag(fragment, day);
        }

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab labels come from the adapter's getPageTitle, i.e. the day strings.
        tabLayout.setupWithViewPager(viewPager);
        // The listener also moves the pager to the selected tab's position.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        showProgress(true);
        // The stored user's token authorizes the request, so a user must already be saved.
        User user = Util.getUser(this);

        ServiceLoader.createService(AppService.class).timetable("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                        // If nothing was ever cached, the screen stays empty once the progress
                        // indicator is hidden.
                        JsonArray storedData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                        if (storedData != null)
                            populateWeekdays(storedData);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                        JsonArray storedData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data", null);
                        if (storedData != null)
                            populateWeekdays(storedData);
                    }

                    @Override
                    protected void success(JsonArray data) {
                        showProgress(false);

                        // The data is cached before rendering so a later failed request can still
                        // show this timetable.
                        PreferencesUtil.writeObject(getBaseContext(), "time_table_data", data);
                        populateWeekdays(data);
                    }
                });
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both so index i gives
     * the fragment and title of the same day, and clear empties both to keep them aligned.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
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
    }
}
