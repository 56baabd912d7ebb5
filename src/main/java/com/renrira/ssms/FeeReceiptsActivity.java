/*
 * Shows one student profile's fee receipts as an expandable list with a paid total, and falls back
 * to a locally cached copy when the request fails. onCreate reads the student keys and the
 * download flag from the intent, then requests the student profile; on success that fills a custom
 * toolbar with name, class-section and photo. onPostCreate binds the amount view and starts the
 * receipt request. On success the receipts are written to preferences under a key built from both
 * student keys before rendering, so a later failure for the same pair can show the last good
 * response. updateView sums the amounts, appends line items for late charges and discounts, and
 * installs the adapter.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.adapters.FeeReceiptExpandableListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.FeeReceipt;
import com.renrira.ssms.model.FeeReceiptLineItem;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeReceiptsActivity extends BaseActivity {
    /**
     * Defaults to -1 when the extra is missing; that value is still sent in requests and used in
     * the cache key.
     */
    private long student_pk;
    private long student_profile_pk;
    /**
     * Passed through unchanged to the list adapter.
     */
    private boolean isDownloadReceipt;
    private ExpandableListView feeReceiptList;
    private TextView paidAmountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipts);
        student_pk = getIntent().getLongExtra("student_pk", -1);
        student_profile_pk = getIntent().getLongExtra("student_profile_pk", -1);
        isDownloadReceipt = getIntent().getBooleanExtra("is_download_receipt", false);

        feeReceiptList = (ExpandableListView) findViewById(R.id.fee_receipt_list);
        // Runs alongside the receipt request started in onPostCreate; each callback turns progress
        // off on its own.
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
        // is simply not shown.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            TextView titleText = getTitleView();
            TextView subtitleText = getSubtitleView();

            titleText.setText(response.getName());
            // Class and section are joined with a hyphen, so class "5" and section "A" give "5-A".
            subtitleText.setText(String.format("%s-%s", response.getClass_name(), response.getSection_name()));

            CircularImageView imageView = (CircularImageView) toolbar.findViewById(R.id.image);
            Glide.with(this.getApplicationContext()).load(response.getImage()).placeholder(R.drawable.default_student).into(imageView);
            // Blanks the toolbar's own title and subtitle, leaving the text set on the title and
            // subtitle views above.
            toolbar.setTitle("");
            toolbar.setSubtitle("");

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Bound before fetchData because every receipt callback writes to this view.
        paidAmountView = (TextView) findViewById(R.id.fee_receipt_amount);
        fetchData();
    }

    private void fetchData() {
        showProgress(true);
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.feeReceipts("mobile", user.getToken(), student_pk, student_profile_pk);
        call.enqueue(new CallbackHandler<FeeReceipt[]>(this, true, FeeReceipt[].class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
                // Key for student 12 and profile 3 is "fee_receipt_cache_12_3"; the null default
                // signals that nothing was stored.
                FeeReceipt[] cachedReceipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache_" + student_pk + "_" + student_profile_pk, null);
                if (cachedReceipts != null) {
                    updateView(cachedReceipts);
                } else {
                    // With no cached copy the total shows "-", and the list keeps whatever adapter
                    // it already had.
                    paidAmountView.setText("-");
                }
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                FeeReceipt[] cachedReceipts = PreferencesUtil.readObject(FeeReceipt[].class, getBaseContext(), "fee_receipt_cache_" + student_pk + "_" + student_profile_pk, null);
                if (cachedReceipts != null) {
                    updateView(cachedReceipts);
                } else {
                    paidAmountView.setText("-");
                }
            }

            @Override
            protected void success(FeeReceipt[] feeReceipts) {
                showProgress(false);
                // Cached before updateView adds extra line items to these receipt objects.
                PreferencesUtil.writeObject(getBaseContext(), "fee_receipt_cache_" + student_pk + "_" + student_profile_pk, feeReceipts);
                updateView(feeReceipts);
            }
        });
    }

    private void updateView(FeeReceipt[] feeReceipts) {
        // Each receipt amount goes through Double.valueOf and is added to the total. Late charges
        // and discounts appear only as line items and are not added to this total.
        Double totalAmount = 0d;
        for (FeeReceipt fee_structure : feeReceipts) {
            totalAmount += Double.valueOf(fee_structure.getAmount());
            // Only a non-empty late-charge string becomes a line item flagged as extra.
            if (fee_structure.getLate_charges() != null && fee_structure.getLate_charges().length() > 0) {
                FeeReceiptLineItem lateChargesItem = new FeeReceiptLineItem();
                lateChargesItem.setAmount(fee_structure.getLate_charges());
                lateChargesItem.setHead("Late Charges");
                lateChargesItem.setExtra(true);
                fee_structure.addLineItem(lateChargesItem);
            }
            if (fee_structure.getDiscount() != null && fee_structure.getDiscount().length() > 0) {
                // A non-empty discount is added the same way, with the head "Discount".
                FeeReceiptLineItem lateChargesItem = new FeeReceiptLineItem();
                lateChargesItem.setAmount(fee_structure.getDiscount());
                lateChargesItem.setHead("Discount");
                lateChargesItem.setExtra(true);
                fee_structure.addLineItem(lateChargesItem);
            }
        }

        // intValue truncates toward zero, so a total of 1250.75 is shown as "1250".
        paidAmountView.setText(String.valueOf(totalAmount.intValue()));

        // The "hide_heads" extra is passed to the adapter as its hide-line-items flag.
        boolean hideLineItems = getIntent().getBooleanExtra("hide_heads", false);
        feeReceiptList.setAdapter(new FeeReceiptExpandableListAdapter(this, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), feeReceipts, hideLineItems, isDownloadReceipt));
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Puts the group indicator between getRight() - 40 and the list width, so a list at left 0
        // and 1080 px wide gets 1040 to 1080. This runs on focus change because view sizes are
        // only known after layout.
        feeReceiptList.setIndicatorBounds(feeReceiptList.getRight() - 40, feeReceiptList.getWidth());
    }
}
