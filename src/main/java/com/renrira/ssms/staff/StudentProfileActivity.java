/*
 * Shows one student's profile to staff. onCreate reads the student key and display flags from the
 * launching intent and starts an asynchronous profile request. On success, setupProfile fills the
 * toolbar image, the header and a tab pager whose tabs appear only for profile sections that hold
 * data. The edit and image-update screens are started for a result, and their results are passed
 * back to this screen's caller before it finishes. The intent flags are stored in fields before
 * the fetch because setupViewPager later copies them into every tab's arguments.
 */
package com.renrira.ssms.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.EditStudentProfileActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StudentListActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.fragments.BankDetailTabFragment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.fragments.StudentAdditionalDetailTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileDetailTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileHealthTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileSubjectTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileTransportTabFragment;
import com.renrira.ssms.staff.fragments.StudentQualificationTabFragment;
import com.renrira.ssms.student.fragments.SStudentDocumentsTabFragment;
import com.renrira.ssms.student.fragments.StudentSiblingsTabFragment;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.renrira.ssms.util.AppBarStateChangeListener;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StudentProfileActivity extends BaseActivity
        implements TabLayout.OnTabSelectedListener {
    /**
     * Key of the student to show; it is -1 when the "student_pk" extra is missing, and that value
     * is still sent to the service as is.
     */
    long studentPk;
    /**
     * Defaults to true. When false it hides the edit container, and it is also passed to the tabs
     * and to the image-update screen.
     */
    private boolean editable;
    private User user;
    private CircularImageView imageView;
    /**
     * Only used to feed the shared tab bundle under "show_contact"; showCredential below is
     * handled the same way under "show_credential".
     */
    private boolean showContact;
    private boolean showCredential;
    /**
     * The initial true is replaced in onCreate from the "showBankDetails" extra, which also
     * defaults to true.
     */
    private boolean showBankDetails=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        studentPk = getIntent().getLongExtra("student_pk", -1);
        editable = getIntent().getBooleanExtra("editable", true);
        showContact = getIntent().getBooleanExtra("show_contact", true);
        showCredential = getIntent().getBooleanExtra("show_credential", true);
        showBankDetails = getIntent().getBooleanExtra("showBankDetails", true);

        // Hiding the container is enough to block editing, because the edit_profile view that gets
        // the click listener below sits inside it.
        if (!editable) {
            findViewById(R.id.edit_profile_container).setVisibility(View.GONE);
        }
        TextView editProfile = findViewById(R.id.edit_profile);
        user = Util.getUser(getBaseContext());
        // Opens the edit screen under request code 203 and passes the student key as "SID".
        editProfile.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditStudentProfileActivity.class);
            intent.putExtra("SID", studentPk);
            startActivityForResult(intent, 203);
        });


        // Runs on every onCreate, so a re-created activity fetches the profile again.
        fetchData(studentPk);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch uses resultCode, not requestCode, so the child screens must set 203 or 207
        // themselves. Any other result, including a cancel, falls through and leaves this screen
        // open.
        if (resultCode == 203) {
            // Passes the edited key, name, mobile and father name on to the caller under the same
            // keys. The key falls back to -1 if it is absent.
            long pk = data.getLongExtra("pk", -1);

            String studentName = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");
            String father_name = data.getStringExtra("father_name");
            Intent intent = new Intent(this, StudentListActivity.class);
            intent.putExtra("student_pk", pk);
            intent.putExtra("name", studentName);
            intent.putExtra("mobile", mobile);
            intent.putExtra("father_name", father_name);
            setResult(203, intent);
            finish();
        } else if (resultCode == 207) {
            Intent intent = new Intent();
            intent.putExtra("file", data.getStringExtra("file"));
            intent.putExtra("student_pk", data.getLongExtra("student_pk", -1));
            setResult(207, intent);
            finish();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Shows the spinner before enqueueing. Each of the three callbacks hides it, but only success
     * builds the screen, so after a network or HTTP failure no toolbar or tabs are set up.
     */
    private void fetchData(long pk) {
        User user = Util.getUser(getBaseContext());
        // The request sends the literal "mobile", the stored user's token and the student key.
        // CallbackHandler is typed with StudentProfile.class, so success receives a
        // StudentProfile.
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).studentProfile("mobile", user.getToken(), pk);
        showProgress(true);
        call.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void failure(Throwable t) {
                StudentProfileActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                StudentProfileActivity.this.showProgress(false);
            }

            @Override
            protected void success(StudentProfile profile) {
                StudentProfileActivity.this.showProgress(false);
                setupProfile(profile);
            }
        });


    }

    /**
     * Assigns the inherited toolbar field, then enables the up arrow that onOptionsItemSelected
     * handles. The title and subtitle are blanked so that only the student image shows in the
     * toolbar.
     */
    private void setupInternalToolbar(StudentProfile profile) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            CircularImageView toolbarImg = toolbar.findViewById(R.id.student_image);
            // The placeholder is shown while the image loads, and also stays if it cannot be
            // loaded.
            Glide.with(this).load(profile.getImage())
                    .placeholder(R.drawable.default_student).into(toolbarImg);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    /**
     * The toolbar must be set up first, because the pager and the header views depend on the
     * layout being bound to data.
     */
    private void setupProfile(StudentProfile student) {
        setupInternalToolbar(student);
        setupViewPager(student);
        setupCollapsingToolbar();

        TextView name = findViewById(R.id.student_name);
        TextView clazz = findViewById(R.id.student_class);
        imageView = findViewById(R.id.imageView);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        View headerLayout = (View) findViewById(R.id.header_layout);
        // The compact header_layout is visible only when the app bar is fully collapsed. In every
        // other state (expanded or in between) it is hidden, so it never shows alongside the large
        // header.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                if (state == State.COLLAPSED) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });

        name.setText(student.getName());
        // Example: class "10", section "A" and registration "R12" give "10-A (R12)". A null field
        // is printed as the text "null".
        clazz.setText(String.format("%s-%s (%s)",
                student.getClass_name(),
                student.getSection_name(),
                student.getRegisteration_no()
        ));

        Glide.with(this).load(student.getImage())
                .placeholder(R.drawable.default_student).into(imageView);
        // Opens the image editor under request code 203's sibling code 207, handing over all the
        // keys it needs plus the editable flag. Its result is handled in onActivityResult.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateStudentImageActivity.class);
            intent.putExtra("image", student.getImage());
            intent.putExtra("student_profile_pk", student.getStudent_profile_pk());
            intent.putExtra("student_user_pk", student.getUser_pk());
            intent.putExtra("student_pk", student.getPk());
            intent.putExtra("student_name", student.getName());
            intent.putExtra("editable", editable);
            startActivityForResult(intent, 207);
        });
    }


    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapse_toolbar);
        toolbarLayout.setTitleEnabled(false);
    }

    /**
     * The adapter must be filled before setupWithViewPager, because that call builds the tabs from
     * the adapter's page titles.
     */
    private void setupViewPager(StudentProfile student) {

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager, student);
        TabLayout tabLayout = findViewById(R.id.profile_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * All tabs except Siblings share one Bundle instance. Tabs are added in a fixed order, each
     * only when its section has data. Example: a profile with only details and documents gives two
     * tabs, Detail at 0 and Documents at 1.
     */
    private void setupViewPager(ViewPager viewPager, StudentProfile profile) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


        Bundle bundle = new Bundle();
        bundle.putParcelable("student", profile);
        bundle.putBoolean("show_contact", showContact);
        bundle.putBoolean("show_credential", showCredential);

        bundle.putBoolean("editable", editable);

        if (!profile.isDetailEmpty()) {

            StudentProfileDetailTabFragment detailTabFragment = new StudentProfileDetailTabFragment();
            detailTabFragment.setArguments(bundle);
            adapter.addFrag(detailTabFragment, "Detail");
        }

        String transportName = profile.getTransport().getName();
        // A Transport tab needs a non-null, non-empty transport name.
        if (transportName != null && transportName.length() > 0) {
            StudentProfileTransportTabFragment transportTabFragment = new StudentProfileTransportTabFragment();
            transportTabFragment.setArguments(bundle);
            adapter.addFrag(transportTabFragment, "Transport");
        }

        if (!profile.isHealthEmpty()) {
            StudentProfileHealthTabFragment healthTabFragment = new StudentProfileHealthTabFragment();
            healthTabFragment.setArguments(bundle);
            adapter.addFrag(healthTabFragment, "Health");
        }

        if (!profile.isSubjectsEmpty()) {
            StudentProfileSubjectTabFragment subjectsTabFragment = new StudentProfileSubjectTabFragment();
            subjectsTabFragment.setArguments(bundle);
            adapter.addFrag(subjectsTabFragment, "Subjects");
        }

        if (!profile.isAdditionalDetailEmpty()) {
            StudentAdditionalDetailTabFragment additionalDetailTabFragment = new StudentAdditionalDetailTabFragment();
            additionalDetailTabFragment.setArguments(bundle);
            adapter.addFrag(additionalDetailTabFragment, "Additional Detail");
        }

        // The Bank Details tab needs both bank data and the showBankDetails flag from the intent.
        if (!profile.isBankDetailEmpty() && showBankDetails) {
            BankDetailTabFragment bankDetailTabFragment = new BankDetailTabFragment();
            bankDetailTabFragment.setArguments(bundle);
            adapter.addFrag(bankDetailTabFragment, "Bank Details");
        }


        // A null documents array and an empty one both skip the tab.
        if (profile.getDocuments() != null && profile.getDocuments().length > 0) {
            SStudentDocumentsTabFragment documentsTabFragment = new SStudentDocumentsTabFragment();
            documentsTabFragment.setArguments(bundle);
            adapter.addFrag(documentsTabFragment, "Documents");
        }

        if (!profile.isQualificationEmpty()) {
            StudentQualificationTabFragment qualificationFragment = new StudentQualificationTabFragment();
            qualificationFragment.setArguments(bundle);
            adapter.addFrag(qualificationFragment, "Qualification");
        }

        // Siblings gets its own bundle that holds only a copied ArrayList of siblings, not the
        // student or the flags.
        if (!CollectionUtils.isEmpty(profile.getSiblings())) {
            StudentSiblingsTabFragment siblingsTabFragment = new StudentSiblingsTabFragment();
            Bundle siblingsBundle = new Bundle();
            siblingsBundle.putParcelableArrayList("siblings", new ArrayList<>(profile.getSiblings()));
            siblingsTabFragment.setArguments(siblingsBundle);
            adapter.addFrag(siblingsTabFragment, "Siblings");
        }


        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);

    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The pager is looked up again on each selection and moved to the tab's index. That index
        // matches the adapter position because the tabs were built from the same adapter.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupInternalToolbar behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. The fragments are
     * created up front, and getItem returns the stored instance instead of making a new one.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so that the same position always pairs a fragment with
         * its title.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Empties both lists at once so that they stay the same length.
         */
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
