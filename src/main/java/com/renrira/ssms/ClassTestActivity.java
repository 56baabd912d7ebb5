/*
 * Lists class tests for a chosen class section, one pager tab per subject, filtered by a status.
 * From here the user can schedule, edit, upload marks for, view the performance of, publish or
 * cancel tests. An "options" JSON extra switches the permission flags. Loading is chained:
 * onCreate calls loadClassSections, which selects the first section; selectClass then fetches its
 * subjects, and setViewPager builds a MyPagerAdapter with one SubjectFragment per subject. The
 * status buttons, child-screen results, publish and cancel all call subjectAdapter.refresh.
 * refresh pushes each subject's pk with the shared sectionPk and status fields into its fragment
 * and refetches.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.fragments.SubjectFragment;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassTestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * These strings are both keys in the options JSON and extra keys: SEND_SMS and
     * SEND_NOTIFICATION go into fragment arguments, UPLOAD_CLASS_TEST_RESULT into the upload
     * intent.
     */
    public static final String SCHEDULE_CLASS_TEST = "schedule_class_test";
    public static final String EDIT_CLASS_TEST = "edit_class_test";
    public static final String CANCEL_CLASS_TEST = "cancel_class_test";
    public static final String UPLOAD_CLASS_TEST_RESULT = "upload_class_test_result";
    public static final String CLASS_TEST_PERFORMANCE = "class_test_performance";
    public static final String PUBLISH_CLASS_TEST = "publish_class_test";
    public static final String SEND_SMS = "send_sms";
    public static final String SEND_NOTIFICATION = "send_notification";

    /**
     * Permission flags default to true and are overridden only by keys present in the options
     * JSON.
     */
    public boolean publishClassTest = true;
    public boolean editClassTest = true;
    public boolean cancelClassTest = true;
    public boolean uploadClassTestResult = true;
    public boolean classTestPerformance = true;

    private ListPopupWindow listPopupWindow;

    private TabLayout mTabLayout;

    private ArrayAdapter<ClassSection> listPopUpAdapter;

    private TextView class_name;
    /**
     * Set to -1 when the server returns no sections.
     */
    private long currentClassPk;
    private ArrayList<Subject> mysubjects;
    /**
     * Indicator views marking which status filter is active; exactly one is made visible by
     * onClick.
     */
    private View scheduledTestSelected;
    private View publishedTestSelected;
    private View cancelledTestSelected;
    private ViewPager viewPager;
    private FloatingActionButton FAB;
    private long sectionPk;
    /**
     * Status text passed to every SubjectFragment; onClick switches it among "Scheduled", "Result
     * Declared" and "Cancelled".
     */
    private String status = "Scheduled";
    private boolean scheduleClassTest = true;
    /**
     * Unlike the flags above, these default to false and become true only when the options JSON
     * sets them.
     */
    private boolean sendSMS;
    private boolean sendNotification;
    private MyPagerAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mysubjects = new ArrayList<>();
        setContentView(R.layout.activity_class_test);
        setupGenericToolbar("Class Test", false);
        setupDrawer();


        // Each flag present in the options replaces its default and absent ones keep it. For
        // example, {"cancel_class_test": false} turns off only cancelling.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        if (options != null) {
            scheduleClassTest = options.has(SCHEDULE_CLASS_TEST) ? options.get(SCHEDULE_CLASS_TEST).getAsBoolean() : scheduleClassTest;
            editClassTest = options.has(EDIT_CLASS_TEST) ? options.get(EDIT_CLASS_TEST).getAsBoolean() : editClassTest;
            cancelClassTest = options.has(CANCEL_CLASS_TEST) ? options.get(CANCEL_CLASS_TEST).getAsBoolean() : cancelClassTest;
            uploadClassTestResult = options.has(UPLOAD_CLASS_TEST_RESULT) ? options.get(UPLOAD_CLASS_TEST_RESULT).getAsBoolean() : uploadClassTestResult;
            publishClassTest = options.has(PUBLISH_CLASS_TEST) ? options.get(PUBLISH_CLASS_TEST).getAsBoolean() : publishClassTest;
            classTestPerformance = options.has(CLASS_TEST_PERFORMANCE) ? options.get(CLASS_TEST_PERFORMANCE).getAsBoolean() : classTestPerformance;
            sendSMS = options.has(SEND_SMS) && options.get(SEND_SMS).getAsBoolean();
            sendNotification = options.has(SEND_NOTIFICATION) && options.get(SEND_NOTIFICATION).getAsBoolean();
        }

        FAB = findViewById(R.id.fab);
        // Without scheduling permission the button is hidden and never gets a click listener.
        if (scheduleClassTest) {
            FAB.setOnClickListener(this);
        } else {
            FAB.setVisibility(View.GONE);
        }

        SSMSIconsTextView downArrow = findViewById(R.id.down_arrow);
        View ScheduledClassTest = findViewById(R.id.scheduled_class_test);
        View PublishedClassTest = findViewById(R.id.published_class_test);
        View CancelledClassTest = findViewById(R.id.cancelled_class_test);
        scheduledTestSelected = findViewById(R.id.scheduled_test_selected);
        publishedTestSelected = findViewById(R.id.published_test_selected);
        cancelledTestSelected = findViewById(R.id.cancelled_test_selected);
        viewPager = findViewById(R.id.view_pager);

        mTabLayout = findViewById(R.id.tab_layout_subjects);

        ScheduledClassTest.setOnClickListener(this);
        PublishedClassTest.setOnClickListener(this);
        CancelledClassTest.setOnClickListener(this);

        class_name = findViewById(R.id.class_name);

        listPopupWindow = new ListPopupWindow(this);

        // Sections load asynchronously, so the tabs are wired to a pager that has no adapter yet;
        // setViewPager attaches one once subjects arrive.
        loadClassSections();
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(viewPager);
            mTabLayout.addOnTabSelectedListener(this);
        }

        listPopupWindow.setAnchorView(class_name);
        // The popup size is fixed at 500 by 850 pixels.
        listPopupWindow.setWidth(500);
        listPopupWindow.setHeight(850);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(this);
        downArrow.setOnClickListener(v -> listPopupWindow.show());
    }

    /**
     * Request code 1 comes from scheduling or editing and 2 from uploading marks; either one with
     * RESULT_OK reloads every subject's tests. Before any subjects load there is no adapter to
     * refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (subjectAdapter == null) {
            return;
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            subjectAdapter.refresh();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            subjectAdapter.refresh();
        }
    }

    /**
     * Builds a fresh adapter each time a section's subjects arrive. The offscreen limit equals the
     * subject count, so every subject fragment is instantiated and kept; refresh walks all of
     * them.
     */
    public void setViewPager(Subject[] results, long sectionPk) {
        this.sectionPk = sectionPk;
        subjectAdapter = new MyPagerAdapter(getSupportFragmentManager());
        int size = results.length;

        for (Subject subject : results) {
            subjectAdapter.addSubject(subject);
        }

        viewPager.setAdapter(subjectAdapter);
        viewPager.setOffscreenPageLimit(size);
    }

    private void loadClassSections() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.classSectionsOnly("mobile", user.getToken());
        call.enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable error) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> errorData) {
                showProgress(false);
            }

            @Override
            protected void success(ClassSection[] data) {
                showProgress(false);
                // ArrayAdapter shows each ClassSection through its toString. getItemId is
                // overridden so the id passed to onItemClick is the section's pk.
                listPopUpAdapter = new ArrayAdapter<ClassSection>(ClassTestActivity.this, android.R.layout.simple_dropdown_item_1line, data) {
                    @Override
                    public long getItemId(int position) {
                        return data[position].getPk();
                    }
                };
                listPopupWindow.setAdapter(listPopUpAdapter);


                // The first section is selected automatically. With no sections, no subjects are
                // requested and subjectAdapter stays null, so the status buttons and FAB do
                // nothing.
                if (data.length > 0) {
                    class_name.setText(listPopUpAdapter.getItem(0).getName());
                    currentClassPk = listPopUpAdapter.getItem(0).getPk();
                    selectClass(listPopUpAdapter.getItem(0).getPk());
                } else {
                    class_name.setText("No class found");
                    currentClassPk = -1;
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager) findViewById(R.id.view_pager)).setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Choosing a section updates the label, closes the popup and loads that section's subjects,
     * which replaces the pager adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        class_name.setText(listPopUpAdapter.getItem(position).getName());
        listPopupWindow.dismiss();
        currentClassPk = listPopUpAdapter.getItem(position).getPk();
        selectClass(listPopUpAdapter.getItem(position).getPk());
    }

    /**
     * The parameter shadows the field; the callback passes it to setViewPager, which stores it for
     * the fragments.
     */
    private void selectClass(long sectionPk) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.classSectionSubjects("mobile", user.getToken(), sectionPk, "class_test");
        call.enqueue(new CallbackHandler<Subject[]>(this, true, Subject[].class) {

            @Override
            protected void failure(Throwable error) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> errorData) {
                showProgress(false);
            }

            @Override
            protected void success(Subject[] results) {
                showProgress(false);
                // mysubjects is refilled rather than replaced; it is the list handed to
                // ScheduleTestActivity as a parcelable extra.
                mysubjects.clear();
                for (Subject subject : results) {
                    mysubjects.add(subject);
                }
                setViewPager(results, sectionPk);
            }
        });
    }

    /**
     * Each status button sets the status text and indicator, then refreshes every subject fragment
     * with the new filter.
     */
    @Override
    public void onClick(View view) {
        if (subjectAdapter == null) {
            return;
        }
        if (view.getId() == R.id.scheduled_class_test) {
            status = "Scheduled";
            scheduledTestSelected.setVisibility(View.VISIBLE);
            publishedTestSelected.setVisibility(View.INVISIBLE);
            cancelledTestSelected.setVisibility(View.INVISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.published_class_test) {
            status = "Result Declared";
            scheduledTestSelected.setVisibility(View.INVISIBLE);
            publishedTestSelected.setVisibility(View.VISIBLE);
            cancelledTestSelected.setVisibility(View.INVISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.cancelled_class_test) {
            status = "Cancelled";
            scheduledTestSelected.setVisibility(View.INVISIBLE);
            publishedTestSelected.setVisibility(View.INVISIBLE);
            cancelledTestSelected.setVisibility(View.VISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.fab) {
            // Scheduling needs at least one subject tab to attach the test to.
            if (subjectAdapter.mFragmentList.size() == 0) {
                Toast.makeText(this, "At least one subject must be assigned.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, ScheduleTestActivity.class);
            intent.putParcelableArrayListExtra("Subjects", mysubjects);
            // The selected tab's title names the current subject; getPageTitle returns "" for
            // position -1, when no tab is selected.
            intent.putExtra("CurrentSubject", subjectAdapter.getPageTitle(mTabLayout.getSelectedTabPosition()));
            intent.putExtra("CurrentClass", class_name.getText());
            intent.putExtra("ClassPk", currentClassPk);
            // Request code 1 makes onActivityResult refresh the lists after a successful schedule.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the same scheduling screen in edit mode, carrying the chosen test. It also uses
     * request code 1, so a successful edit refreshes the lists.
     */
    public void editTest(WeeklyTest weeklyTest) {
        Intent intent = new Intent(this, ScheduleTestActivity.class);
        intent.putExtra("EditMode", true);
        intent.putParcelableArrayListExtra("Subjects", mysubjects);
        intent.putExtra("CurrentSubject", subjectAdapter.getPageTitle(mTabLayout.getSelectedTabPosition()));
        intent.putExtra("CurrentClass", class_name.getText());
        intent.putExtra("ClassPk", currentClassPk);
        intent.putExtra("SelectedWeeklyTest", weeklyTest);
        startActivityForResult(intent, 1);
    }

    public void uploadTest(WeeklyTest data) {
        int pk = data.getPk();
        // Only the literal ".00" is removed before parsing. For example, "100.00" becomes "100"
        // and parses to 100.0, while "50.50" stays unchanged and parses to 50.5.
        String maxM = data.getMax_marks().replace(".00", "");
        double maxMarks = Double.valueOf(maxM);
        Intent intent = new Intent(ClassTestActivity.this, UploadMarksActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("TestName", data.getName());
        intent.putExtra("ClassName", class_name.getText());
        intent.putExtra("MaxMarks", maxMarks);
        // The upload screen receives the same upload permission flag this activity read from its
        // options.
        intent.putExtra(UPLOAD_CLASS_TEST_RESULT, uploadClassTestResult);
        startActivityForResult(intent, 2);
    }

    /**
     * Publishes the test for the given section; on success every subject fragment refetches so the
     * test moves to its new status list. Any failure only hides the progress indicator.
     */
    public void publishAndSendNotification(final int WeeklyTestPk, final int section) {
        showProgress(true);

        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = appService.publishWeeklyTest("mobile", user.getToken(), WeeklyTestPk, section);
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {

            @Override
            protected void failure(Throwable error) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> errorData) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> data) {
                showProgress(false);
                subjectAdapter.refresh();
                Toast.makeText(ClassTestActivity.this, "Published Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cancels the test by its pk; on success the subject lists refetch, and on failure only the
     * progress indicator is hidden.
     */
    public void cancelTest(WeeklyTest test) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = appService.cancelWeeklyTest("mobile", user.getToken(), test.getPk());
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {

            @Override
            protected void failure(Throwable error) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> errorData) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> data) {
                showProgress(false);
                subjectAdapter.refresh();
                Toast.makeText(ClassTestActivity.this, "Cancelled Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the performance screen for this test; it is not started for a result, so returning
     * causes no refresh.
     */
    public void performaOfTest(WeeklyTest data) {
        Intent intent = new Intent(ClassTestActivity.this, PerformaTestActivity.class);
        intent.putExtra("TestPk", data.getPk());
        startActivity(intent);
    }

    /**
     * Keeps two parallel lists indexed by tab position: subjects, and the fragment shown for each.
     * addSubject appends a null fragment slot alongside every subject, so both lists always have
     * the same size and getCount can use either.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<SubjectFragment> mFragmentList = new ArrayList<>();
        private final List<Subject> subjects = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            clear();
        }

        @Override
        public Fragment getItem(int position) {
            // A null slot gets a new fragment whose arguments carry the SMS and notification
            // flags.
            if (mFragmentList.get(position) == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(SEND_SMS, sendSMS);
                bundle.putBoolean(SEND_NOTIFICATION, sendNotification);
                SubjectFragment fragment = new SubjectFragment();
                fragment.setArguments(bundle);
                mFragmentList.set(position, fragment);
            }
            return mFragmentList.get(position);
        }

        /**
         * For each subject, parameters are set before fetchData so the fetch uses the current
         * section and status.
         */
        public void refresh() {
            for (int i = 0; i < subjects.size(); i++) {
                SubjectFragment fragment = mFragmentList.get(i);
                fragment.changeParameters(subjects.get(i).getPk(), sectionPk, status);
                fragment.fetchData(true);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the FragmentManager
            // instead of calling getItem. Storing the returned one keeps mFragmentList pointing at
            // the fragment actually shown, and its parameters are set on every instantiation.
            SubjectFragment fragment = (SubjectFragment) super.instantiateItem(container, position);
            fragment.changeParameters(subjects.get(position).getPk(), sectionPk, status);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void addSubject(Subject subject) {
            mFragmentList.add(null);
            subjects.add(subject);
        }

        public void clear() {
            mFragmentList.clear();
            subjects.clear();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Guards the -1 position that an unselected TabLayout reports.
            return position < 0 ? "" : subjects.get(position).getName();
        }
    }
}
