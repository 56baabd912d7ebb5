/*
 * Shows the weekly time table of one class, one tab per day. loadSections fetches the classes into
 * a popup list and selects the first; that choice, or a later pick from the popup, calls
 * loadPeriods, whose reply is cached per class in preferences and turned by populateWeekdays into
 * one TimeTableFragment per day. If the request fails, the last cached table for that class is
 * shown instead. A Handler posts a delayed toast when the selected day's fragment reports isSet
 * false, and tab changes and onDestroy cancel it.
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
import com.renrira.ssms.fragments.TimeTableFragment;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TextView class_name;
    private ListPopupWindow listPopupWindow;
    private ArrayAdapter<ClassSection> listPopUpAdapter;
    /**
     * pk of the class whose table is requested; -1 when the section list came back empty.
     */
    private long currentClassPk;

    private MyPagerAdapter adapter;
    private ViewPager viewPager;

    /**
     * Last toast from showMessage, kept so onTabUnselected can cancel it.
     */
    private Toast myToast;
    private Handler handler;
    /**
     * Posted with a delay by onTabSelected and removed in onTabUnselected and onDestroy, so it
     * cannot fire after the tab changed or the activity is gone.
     */
    private Runnable runnable;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        setupGenericToolbar("Time Table", false);

        TextView down_arrow = findViewById(R.id.down_arrow);
        class_name = findViewById(R.id.class_name);

        user = Util.getUser(getBaseContext());

        handler = new Handler();
        runnable = () -> {
            showMessage("Time table is not set for this day");
        };

        viewPager = findViewById(R.id.viewpager);
        // One adapter instance lives for the whole activity; populateWeekdays clears and refills
        // it.
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        listPopupWindow = new ListPopupWindow(TimeTableActivity.this);
        listPopupWindow.setAnchorView(class_name);
        listPopupWindow.setWidth(500);
        listPopupWindow.setHeight(820);
        listPopupWindow.setModal(true);
        // Picking a class shows its name, records its pk and reloads the table for it.
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            class_name.setText(listPopUpAdapter.getItem(i).getName());
            listPopupWindow.dismiss();
            currentClassPk = listPopUpAdapter.getItem(i).getPk();
            loadPeriods();
        });

        down_arrow.setOnClickListener(v -> listPopupWindow.show());

        loadSections();
    }



    private void loadPeriods() {
        // Copied so the cache key below stays tied to the class that was requested, even if the
        // user picks another class before the reply arrives.
        final long classPk = currentClassPk;
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).timetable("mobile", user.getToken(), classPk);
        showProgress (true);
        call.enqueue(new CallbackHandler<JsonArray>(TimeTableActivity.this, true, JsonArray.class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);

                // Fall back to the last cached time table of this class
                JsonArray timeTableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data_" + classPk, null);
                if (timeTableData != null)
                    populateWeekdays(timeTableData);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);

                // Same fallback as for an HTTP error; with no cached table the tabs already shown
                // are left as they were.
                JsonArray timeTableData = PreferencesUtil.readObject(JsonArray.class, getBaseContext(), "time_table_data_" + classPk, null);
                if (timeTableData != null)
                    populateWeekdays(timeTableData);
            }

            @Override
            protected void success(JsonArray result) {
                showProgress (false);
                user.updateNotificationStatus(TimeTableActivity.this, "Timetable");
                if (result.size() > 0) {
                    // Written under a shared key and under a per-class key; only the per-class key
                    // is read back in the failure paths above.
                    PreferencesUtil.writeObject(getBaseContext(), "time_table_data", result);
                    PreferencesUtil.writeObject(getBaseContext(), "time_table_data_" + classPk, result);
                    populateWeekdays(result);
                } else {
                    // An empty reply clears every tab and is not cached, so a later failure still
                    // falls back to any older cached table for this class.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),
                            "Time table is not set for this class",
                            Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
    }


    private void loadSections() {
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).classSectionsOnly("mobile", user.getToken());
        showProgress(true);
        call.enqueue(new CallbackHandler<ClassSection[]>(TimeTableActivity.this, true, ClassSection[].class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void success(ClassSection[] result) {
                showProgress(false);
                // getItemId is overridden to report each class's pk as its row id.
                listPopUpAdapter = new ArrayAdapter<ClassSection>(TimeTableActivity.this, android.R.layout.simple_dropdown_item_1line, result) {
                    @Override
                    public long getItemId(int position) {
                        return result[position].getPk();
                    }
                };
                listPopupWindow.setAdapter(listPopUpAdapter);

                // With no classes, no time table is requested.
                if (result.length > 0) {
                    class_name.setText(listPopUpAdapter.getItem(0).getName());
                    currentClassPk = listPopUpAdapter.getItem(0).getPk();
                    loadPeriods();
                } else {
                    class_name.setText("No class found");
                    currentClassPk = -1;
                }
            }
        });

    }

    private void populateWeekdays (JsonArray jsonArray) {
        // Clearing and notifying first lets getItemPosition drop the old fragments before the new
        // days are added.
        adapter.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < jsonArray.size(); i++) {

            // Each element needs a day string and a periods array; the periods are re-parsed from
            // their JSON text into Period objects and handed to the fragment as a parcelable array
            // under "periods".
            JsonObject result = jsonArray.get(i).getAsJsonObject();

            String day = result.get("day").getAsString();
            JsonArray jsonPeriods = result.get("periods").getAsJsonArray();
            Period[] periods = Util.convert(jsonPeriods.toString(), Period[].class);

            TimeTableFragment timeTableFragment = new TimeTableFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("periods", periods);

            timeTableFragment.setArguments(bundle);
            adapter.addFrag(timeTableFragment, day);
        }
        // Setting the adapter again and linking the tab layout rebuilds the tabs, titled with the
        // day names.
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // The first day is checked at once with no delay, since the tab listener is added only
        // after the tabs are built.
        if (!isTimeTableSetForFragment(0)) {
            showMessage("Time table is not set for this day");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the chosen tab; the unset-day message waits 500 ms, so swiping
        // quickly past several days, each of which cancels it in onTabUnselected, shows no toast.
        final ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
        if (!isTimeTableSetForFragment(tab.getPosition()))
            handler.postDelayed(runnable, 500);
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

    private void showMessage(String msg) {
        myToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        myToast.show();
    }

    /**
     * Reads the fragment stored in the pager's adapter at that position, so at least position + 1
     * days must be loaded.
     */
    private boolean isTimeTableSetForFragment(int position) {
        return ((MyPagerAdapter)viewPager.getAdapter()).getItem(position).isSet();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back and then also finishes the activity.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Keeps fragments and their tab titles in two lists with matching indexes; addFrag and clear
     * always change both together.
     */
    static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final List<TimeTableFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFrag(TimeTableFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear () {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public TimeTableFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on each notifyDataSetChanged,
            // so after a clear and refill the previous class's fragments are replaced instead of
            // reused.
            return POSITION_NONE;
        }
    }

}
