/*
 * Requests the user's time table in onPostCreate and, on success, builds one MyTimeTableFragment
 * tab per element of the returned JSON array, reusing StaffTimeTableActivity.MyPagerAdapter. Each
 * element must be an object with a "day" string, used as the tab title, and a "periods" array.
 * That array is converted to Period[] and given to the fragment as the "periods" argument. An
 * empty array shows a toast and leaves the pager without an adapter.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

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

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The logged in staff member's own time table: one tab of periods per weekday.
 */
public class MyTimeTableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_time_table);
        setupGenericToolbar("My Time Table");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The request starts after onCreate has set the layout, so the progress indicator and the
        // pager views already exist.
        super.onPostCreate(savedInstanceState);
        showProgress(true);
        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class).myTimetable("mobile", user.getToken())
                .enqueue(new CallbackHandler<JsonArray>(this, true, JsonArray.class) {
                    @Override
                    protected void failure(Throwable t) {
                        // Both failure paths only hide the progress indicator; the pager stays
                        // empty.
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(JsonArray data) {
                        showProgress(false);
                        // An empty array means no weekday has periods, so no tabs are built.
                        if (data.size() > 0) {
                            populateWeekdays(data);
                        } else {
                            Toast.makeText(getApplicationContext(), "Time table is not set", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void populateWeekdays(JsonArray data) {
        StaffTimeTableActivity.MyPagerAdapter adapter = new StaffTimeTableActivity.MyPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < data.size(); i++) {
            JsonObject weekday = data.get(i).getAsJsonObject();
            // The periods array is turned back into a JSON string and parsed by Util.convert into
            // Period[]. Every day object must therefore carry a "periods" array.
            Period[] periods = Util.convert(weekday.get("periods").getAsJsonArray().toString(), Period[].class);

            MyTimeTableFragment fragment = new MyTimeTableFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("periods", periods);
            fragment.setArguments(bundle);
            // Tabs follow the array order, and each is labelled with its "day" value.
            adapter.addFrag(fragment, weekday.get("day").getAsString());
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, using the weekday titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
