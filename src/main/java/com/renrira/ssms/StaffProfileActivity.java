/*
 * Shows one staff member's profile as a collapsing header over a row of tabs, all built from a
 * single detail request. onCreate reads the display flags from the intent and wires the edit link.
 * onPostCreate then reads staff_pk and calls fetchData, whose success passes the Staff to
 * setupProfile to fill the toolbar, header and tab pager. Which tabs appear depends on both the
 * intent flags and the returned data. The edit and image-update screens are started for a result,
 * and a successful result closes this screen with RESULT_OK; the leave history tab, when present,
 * is refreshed on restart if it is selected.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.base.RefreshFragment;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.fragments.StaffDetailTabFragment;
import com.renrira.ssms.fragments.StaffLeaveBalTabFragment;
import com.renrira.ssms.fragments.StaffLeaveHistoryFragment;
import com.renrira.ssms.fragments.StaffOfficeDetailTabFragment;
import com.renrira.ssms.fragments.StaffSubjectTabFragment;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;
import com.renrira.ssms.util.AppBarStateChangeListener;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Flags from the launching intent: editable and the two show flags default to true when the
     * extra is absent, and showLeaveHistory defaults to false.
     */
    private boolean editable, showContact, showCredential, showLeaveHistory;
    private TabLayout tabLayout;
    /**
     * Holds the leave history fragment only when that tab is added; otherwise it stays null, which
     * turns off the refresh in onRestart.
     */
    private RefreshFragment refreshFragmentListner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        editable = getIntent().getBooleanExtra("editable", true);
        showContact = getIntent().getBooleanExtra("show_contact", true);
        showCredential = getIntent().getBooleanExtra("show_credential", true);
        showLeaveHistory = getIntent().getBooleanExtra("show_leave_history", false);

        // With editing off, the whole edit link container is hidden, so the link below cannot be
        // tapped.
        if (!editable) {
            findViewById(R.id.edit_profile_container).setVisibility(View.GONE);
        }

        TextView editProfile = findViewById(R.id.edit_profile);

        editProfile.setOnClickListener(v -> {
            Intent editIntent = new Intent(StaffProfileActivity.this, EditStaffActivity.class);
            // staffPk is read when the link is tapped, after onPostCreate has filled it in, not
            // when the listener is set up.
            editIntent.putExtra("SID", staffPk);
            startActivityForResult(editIntent, 203);
        });
    }

    /**
     * Primary key of the shown staff member, filled from the staff_pk extra in onPostCreate; it is
     * -1 if the extra is absent.
     */
    long staffPk;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        staffPk = getIntent().getLongExtra("staff_pk", -1);

        fetchData(staffPk);
    }

    private void fetchData(long pk) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // When no user is stored, the request is sent with a null token rather than failing here.
        Call<ResponseBody> call = service.staffDetail("mobile", user != null ? user.getToken() : null, pk);
        showProgress(true);

        call.enqueue(new CallbackHandler<Staff>(this, true, Staff.class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(Staff staff) {
                showProgress(false);
                setupProfile(staff);
            }
        });
    }

    /**
     * Adds the up arrow and loads the staff photo into the toolbar's own image view, showing
     * default_staff until it loads. The title and subtitle are blanked so no text title appears
     * beside the photo.
     */
    private void setupInternalToolbar(final Staff staff) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            CircularImageView studentImageView = toolbar.findViewById(R.id.student_image);

            Glide.with(StaffProfileActivity.this).load(staff.getImage()).placeholder(R.drawable.default_staff).into(studentImageView);

            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    private void setupProfile(final Staff staff) {
        setupInternalToolbar(staff);
        setupViewPager(staff);
        setupCollapsingToolbar();

        TextView staffName = findViewById(R.id.student_name);
        TextView rollNumber = findViewById(R.id.student_class);
        CircularImageView staffImage = findViewById(R.id.imageView);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        final View headerLayout = findViewById(R.id.header_layout);

        // header_layout is shown only while the app bar is fully collapsed and is hidden in every
        // other state.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });

        staffName.setText(staff.getName());
        // String.valueOf turns the code into text before it is shown in the view named for a roll
        // number.
        rollNumber.setText(String.valueOf(staff.getCode()));

        Glide.with(StaffProfileActivity.this).load(staff.getImage()).placeholder(R.drawable.default_staff).into(staffImage);

        // Tapping the photo opens the image update screen with the current image, user key, name
        // and editable flag; its result comes back under request code 207.
        staffImage.setOnClickListener(v -> {
            Intent imageIntent = new Intent(StaffProfileActivity.this, UpdateStaffImageActivity.class);
            imageIntent.putExtra("staff_image", staff.getImage());
            imageIntent.putExtra("staff_user_pk", staff.getUser_pk());
            imageIntent.putExtra("staff_name", staff.getName());
            imageIntent.putExtra("editable", editable);
            startActivityForResult(imageIntent, 207);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens report here and requestCode is not checked. RESULT_OK or result code
        // 1 closes this profile with RESULT_OK so the screen that opened it can react, a cancel
        // keeps it open, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);
        // With the collapsing title turned off, only the toolbar and header views show text.
        collapsingToolbar.setTitleEnabled(false);
    }

    private void setupViewPager(Staff staff) {
        ViewPager pager = findViewById(R.id.viewpager);
        setupViewPager(pager, staff);
        tabLayout = findViewById(R.id.profile_tabs);
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager, Staff staff) {
        // All five fragments share one Bundle holding the staff object and the two show flags.
        // Only the two fixed tabs, plus those whose conditions hold below, are added to the
        // adapter.
        MyProfileActivity.ViewPagerAdapter adapter = new MyProfileActivity.ViewPagerAdapter(getSupportFragmentManager());

        StaffDetailTabFragment detailFragment = new StaffDetailTabFragment();
        StaffOfficeDetailTabFragment officeDetailFragment = new StaffOfficeDetailTabFragment();
        StaffSubjectTabFragment subjectFragment = new StaffSubjectTabFragment();
        StaffLeaveHistoryFragment historyFragment = new StaffLeaveHistoryFragment();
        StaffLeaveBalTabFragment leaveBalTabFragment = new StaffLeaveBalTabFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("staff", staff);
        bundle.putBoolean("show_contact", showContact);
        bundle.putBoolean("show_credential", showCredential);
        detailFragment.setArguments(bundle);
        officeDetailFragment.setArguments(bundle);
        subjectFragment.setArguments(bundle);
        leaveBalTabFragment.setArguments(bundle);
        historyFragment.setArguments(bundle);

        adapter.addFrag(detailFragment, "Personal Detail");
        adapter.addFrag(officeDetailFragment, "Official Detail");
        // Tab order is Personal Detail, Official Detail, then Subjects and Leave Balance only when
        // their arrays are non-empty, and Leaves History last when enabled. For example, with no
        // subjects and no leave balance, the history tab sits at index 2.
        if (staff.getSubjects() != null && staff.getSubjects().length > 0)
            adapter.addFrag(subjectFragment, "Subjects");
        if (staff.getLeave_bal() != null && staff.getLeave_bal().length > 0) {
            adapter.addFrag(leaveBalTabFragment, "Leave Balance");
        }
        if (showLeaveHistory) {
            refreshFragmentListner = historyFragment;
            adapter.addFrag(historyFragment, "Leaves History");
        }
        viewPager.setAdapter(adapter);
        // There are at most five tabs, so keeping four pages on either side of the current one
        // keeps every tab's fragment alive.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When history is shown it is always the last tab added, so a selected position equal to
        // tabCount - 1 means the history tab is on screen; only then is it asked to refresh.
        if (tabLayout != null && refreshFragmentListner != null
                && tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1) {
            refreshFragmentListner.refresh();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
