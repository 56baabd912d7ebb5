/*
 * Shows one student profile's fee structure as an expandable list with a formatted total, with
 * header text chosen by the "fee_type" extra. onCreate reads the student keys, binds the list and
 * total views, and requests the student profile so the toolbar can show name, class-section and
 * photo. onPostCreate starts fetchData, which sets the header title, icon and optional subtitle
 * for the fee type. It then requests structures for that type, student, profile and "category".
 * Success caches them under feeCacheKey and renders; either failure renders the cached copy, or
 * shows "-" when there is none.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.adapters.FeeStructureExpandableListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeStructureActivity extends BaseActivity {

    private long student_pk;
    private long student_profile_pk;
    private ExpandableListView feeStructureList;
    private TextView feeTotal;
    /**
     * Set when the toolbar is built from the profile response.
     */
    private CircularImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_structure);
        // Both keys default to -1 when absent and are still used in requests and the cache key.
        student_pk = getIntent().getLongExtra("student_pk", -1);
        student_profile_pk = getIntent().getLongExtra("student_profile_pk", -1);
        feeStructureList = (ExpandableListView) findViewById(R.id.fee_structure_list);
        feeTotal = (TextView) findViewById(R.id.fee_total);
        // Runs alongside the structure request started in onPostCreate; each callback turns
        // progress off on its own.
        fetchStudentProfile(student_pk);
    }

    private void fetchStudentProfile(long student_pk) {
        User user = Util.getUser(this.getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> profileCall = appService.studentProfile("mobile", user.getToken(), student_pk);
        showProgress(true);
        profileCall.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void success(StudentProfile response) {
                showProgress(false);
                setupInternalToolbar(response);
            }
        });
    }

    private void setupInternalToolbar(StudentProfile response) {
        // Assigns the inherited toolbar field; if the layout has no toolbar view, the profile data
        // is not shown.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            TextView titleText = getTitleView();
            TextView subtitleText = getSubtitleView();

            titleText.setText(response.getName());
            // Class and section are joined with a hyphen, such as "5-A".
            subtitleText.setText(String.format("%s-%s", response.getClass_name(), response.getSection_name()));
            // Clears the activity title so only the custom title and subtitle views carry text.
            setTitle("");
            toolbar.findViewById(R.id.student_detail_toolbar);
            imageView = (CircularImageView) toolbar.findViewById(R.id.image);
            Glide.with(this.getApplicationContext()).load(response.getImage()).placeholder(R.drawable.default_student).into(imageView);
            toolbar.setTitle("");
            toolbar.setSubtitle("");

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Puts the group indicator in a 40 px band at the right edge once layout has given the
        // list its size; a list at left 0 and 1080 px wide gets 1040 to 1080.
        feeStructureList.setIndicatorBounds(feeStructureList.getRight() - 40, feeStructureList.getWidth());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the list and total views are already bound when the callbacks
        // use them.
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fetchData() {
        showProgress(true);
        User user = Util.getUser(this);

        Intent intent = getIntent();
        // Must be present: it is compared directly below and is part of the cache key.
        String fee_type = intent.getStringExtra("fee_type");

        TextView title = (TextView) findViewById(R.id.fee_type_title);
        TextView icon = (TextView) findViewById(R.id.fee_type_icon);
        TextView subtitle = (TextView) findViewById(R.id.fee_type_subtitle);

        // Four types are matched case-insensitively. Any other value leaves the header as the
        // layout defines it, and the request is still sent. "balance_fee" and "total_student_fee"
        // share a title but use different icons.
        if (fee_type.equalsIgnoreCase("next_installment")) {
            title.setText(R.string.activity_fee_fee_due);
            icon.setText(R.string.ssms_icon_fee_next);
            // The subtitle is only filled and made visible when the extra exists; otherwise it
            // keeps its layout visibility.
            if (intent.hasExtra("fee_due_month")) {
                subtitle.setText(intent.getStringExtra("fee_due_month"));
                subtitle.setVisibility(View.VISIBLE);
            }
        } else if (fee_type.equalsIgnoreCase("balance_fee")) {
            title.setText(R.string.activity_fee_balance_fee);
            icon.setText(R.string.ssms_icon_fee_balance);
        } else if (fee_type.equalsIgnoreCase("total_student_fee")) {
            title.setText(R.string.activity_fee_balance_fee);
            icon.setText(R.string.ssms_icon_fee_total);
        } else if (fee_type.equalsIgnoreCase("total_fee")) {
            title.setText(R.string.activity_fee_fee_structure);
            icon.setText(R.string.ssms_icon_fee_next);
            if (intent.hasExtra("current_session_name")) {
                subtitle.setText(intent.getStringExtra("current_session_name"));
                subtitle.setVisibility(View.VISIBLE);
            }
        }

        // May be absent. It is passed as-is to the request, and string concatenation turns a
        // missing value into "null" in the cache key.
        String category = intent.getStringExtra("category");
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.feeStructure("mobile", user.getToken(), fee_type, student_pk, student_profile_pk, category);
        call.enqueue(new CallbackHandler<FeeStructure[]>(this, true, FeeStructure[].class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
                // Re-reads the same "fee_type" extra that fetchData sent, so the cache lookup
                // matches the key written on success.
                String feeType = getIntent().getStringExtra("fee_type");
                FeeStructure[] cachedStructures = PreferencesUtil.readObject(FeeStructure[].class, getBaseContext(), feeCacheKey(feeType), null);
                if (cachedStructures != null) {
                    updateView(cachedStructures);
                } else {
                    // With no cached copy the total shows "-", and the list keeps its current
                    // adapter.
                    feeTotal.setText("-");
                }
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                String feeType = getIntent().getStringExtra("fee_type");
                FeeStructure[] cachedStructures = PreferencesUtil.readObject(FeeStructure[].class, getBaseContext(), feeCacheKey(feeType), null);
                if (cachedStructures != null) {
                    updateView(cachedStructures);
                } else {
                    feeTotal.setText("-");
                }
            }

            @Override
            protected void success(FeeStructure[] structures) {
                showProgress(false);
                String feeType = getIntent().getStringExtra("fee_type");
                // The key includes the fee type and category, so different views of the same
                // student don't overwrite each other's cache.
                PreferencesUtil.writeObject(getBaseContext(), feeCacheKey(feeType), structures);
                updateView(structures);
            }
        });
    }

    private void updateView(FeeStructure[] structures) {
        Double totalAmount = 0d;
        for (FeeStructure fee_structure : structures) {
            // Every structure's amount is converted with Double.valueOf and added to the total.
            totalAmount += Double.valueOf(fee_structure.getAmount());
        }
        // Uses the default locale's format, so the decimal separator follows that locale.
        DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance();
        // "#.##" keeps at most two decimals and drops trailing zeros: 1500.0 prints "1500" and
        // 1234.567 prints "1234.57".
        dFormat.applyPattern("#.##");
        feeTotal.setText(dFormat.format(totalAmount));
        // The "hide_heads" extra tells the adapter whether to hide line items.
        boolean hideLineItems = getIntent().getBooleanExtra("hide_heads", false);
        feeStructureList.setAdapter(new FeeStructureExpandableListAdapter(this, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), structures, hideLineItems));
    }

    private String feeCacheKey(String feeType) {
        // For fee type "total_fee", student 12, profile 3 and category "A" this gives
        // "fee_structure_cache_total_fee_12_3_A".
        return "fee_structure_cache_" + feeType + "_" + student_pk + "_" + student_profile_pk + "_" + getIntent().getStringExtra("category");
    }
}
