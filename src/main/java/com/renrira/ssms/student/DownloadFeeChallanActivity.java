/*
 * Lets a student pick current-year fee installments and download a PDF fee challan for them. When
 * the launching intent's options carry more than one fee head, a single-choice dialog picks the
 * fee type first; otherwise the default type is loaded at once. fetchData loads the installment
 * detail, marks the leading run of due installments as a fixed minimum selection, and hands the
 * result to updateView. updateView recomputes the payable total, shows or hides the previous-year
 * and late-fee sections and refreshes both lists. Taps on installments move the selection's upper
 * bound, and the download button builds its request URL from the current selection.
 */
package com.renrira.ssms.student;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.adapter.StudentFeeInstallmentAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeInstallmentDetail;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadFeeChallanActivity extends BaseActivity {

    /**
     * Minimum payable total, in the same units as the fee amounts, below which the download button
     * stays disabled.
     */
    private final double amount = 100.0;
    private boolean isOpenOnFirstTime;
    private StudentFeeInstallmentDetail data;
    private StudentFeeInstallmentAdapter feeInstallmentAdapter;
    private PreviousYearFeeAdapter previousYearFeeAdapter;
    private ListView currentYearFeeGridView;
    private ListView prevYearFeeViewGrid;
    /**
     * Index of the last selected current-year installment; every installment up to and including
     * it counts as payable, and -1 means none is selected.
     */
    private int selectedMaxInstallmentIndex = -1;
    private TextView payableAmountView;
    private MaterialAlertDialogBuilder askFeeTypeAlert;
    private View feeLayout;
    private MaterialButton downloadButton;

    /**
     * Index of the last installment in the leading run of due installments; the selection can
     * never drop below it, and it is -1 when nothing is due at the start of the list.
     */
    private int minInstallmentNo = -1;
    /**
     * Fee head id to label, filled from the intent options only when more than one head is given.
     */
    private Map<String, String> feeTypechoices = new HashMap<>();
    /**
     * Fee head id sent to the server; it keeps this default unless the dialog picks another.
     */
    private String selectedFeeType = "general fee";
    private int selectedFeeTypeIndex = -1;
    /**
     * Held so the dialog's choice listener can enable OK once an item is picked.
     */
    private Button dialogOkButton = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_fee_challan);
        setupGenericToolbar("Fee Challan", true);
        isOpenOnFirstTime = true;
        askFeeTypeAlert = new MaterialAlertDialogBuilder(this);
        askFeeTypeAlert.setTitle("Select which fee you want to pay");
        payableAmountView = findViewById(R.id.payable_amount);
        previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
        feeInstallmentAdapter = new StudentFeeInstallmentAdapter(this);
        prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
        feeLayout = findViewById(R.id.fee_layout);
        downloadButton = findViewById(R.id.pay_now);
        feeLayout.setVisibility(View.INVISIBLE);
        prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);
        currentYearFeeGridView = findViewById(R.id.current_year_fee_view);
        currentYearFeeGridView.setAdapter(feeInstallmentAdapter);
        // Taps only move the upper bound. Example with minInstallmentNo = 1: tapping row 3 selects
        // up to 3, tapping row 3 again drops to 2, and tapping row 0 or 1 resets to 1, so due
        // installments stay selected.
        currentYearFeeGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position > minInstallmentNo) {
                if (selectedMaxInstallmentIndex == position) {
                    selectedMaxInstallmentIndex--;
                } else {
                    selectedMaxInstallmentIndex = position;
                }
            } else {
                selectedMaxInstallmentIndex = minInstallmentNo;
            }
            updateView(data);
        });
        downloadButton.setOnClickListener((v) -> {
            String baseUrl = Util.getBaseUrl();
            // Ensures a single slash before the REST path whether or not the configured base URL
            // ends with one.
            baseUrl = baseUrl.endsWith("/") ? baseUrl : (baseUrl + "/");
            // start_date comes from the first installment and due_date from the last selected one,
            // left empty when nothing is selected; installment_no sends the raw selected index, so
            // -1 is passed in that case.
            String downloadURL = baseUrl + "rest/finance/download_fee_chalan" + "?" +
                    "__platform__" + "=mobile" +
                    "&__token__" + "=" + Util.getUser(this).getToken() +
                    "&fee_type" + "=" + selectedFeeType +
                    "&start_date" + "=" + data.getInstallments().get(0).getStart_date() +
                    "&end_date" + "=" + data.getEnd_date() +
                    "&due_date" + "=" + (selectedMaxInstallmentIndex >= 0 ? data.getInstallments().get(selectedMaxInstallmentIndex).getDue_date() : "") +
                    "&installment_no" + "=" + selectedMaxInstallmentIndex;
            // Timestamped down to the second, so each download gets a distinct file name.
            String fileName = "FEE_CHALLAN_" + Util.formatDate(new Date(), "yyyyMMdd_HHmmss");
            DownloadFileAsync downloadFileAsync = new DownloadFileAsync(this, fileName, "application/pdf", fileName.hashCode(), -4L, "Fee Challan", fileName, true, true);
            downloadFileAsync.execute(downloadURL);
        });

        // The dialog is offered only when options.fee_heads lists more than one head; with zero or
        // one head, or no options, the default fee type is loaded directly.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        JsonArray feeTypes = new JsonArray();
        if (options != null) {
            JsonElement fee_heads = options.get("fee_heads");
            if (fee_heads != null) {
                feeTypes = fee_heads.getAsJsonArray();
            }
        }
        if (feeTypes != null && feeTypes.size() > 1) {
            for (JsonElement feeType : feeTypes) {
                String id = feeType.getAsJsonObject().get("id").getAsString();
                String label = feeType.getAsJsonObject().get("label").getAsString();
                feeTypechoices.put(id, label);
            }
            // Choices follow HashMap iteration order rather than the order of fee_heads, so the
            // picked label is mapped back to its id by text; if two ids share a label, the last
            // match seen in the loop wins.
            final String[] choices = feeTypechoices.values().toArray(new String[0]);
            askFeeTypeAlert.setSingleChoiceItems(choices, selectedFeeTypeIndex, (dialog, which) -> {
                selectedFeeTypeIndex = which;
                if (dialogOkButton != null) {
                    dialogOkButton.setEnabled(true);
                }
                for (Map.Entry<String, String> entry : feeTypechoices.entrySet()) {
                    if (entry.getValue().equals(choices[which])) {
                        selectedFeeType = entry.getKey();
                    }
                }
            });
            AlertDialog alertDialog = askFeeTypeAlert.create();
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                feeLayout.setVisibility(View.INVISIBLE);
                minInstallmentNo = -1;
                selectedMaxInstallmentIndex = -1;
                // selectedFeeTypeIndex is valid here because OK stays disabled until an item is
                // chosen. Layout and selection are reset before the reload so installments from
                // the previous fee type are not shown.
                setTitle(choices[selectedFeeTypeIndex]);
                dialog.dismiss();
                isOpenOnFirstTime = false;
                fetchData();
            });
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
                dialog.dismiss();
                // Cancelling before any OK leaves no data loaded, so the screen closes.
                if (isOpenOnFirstTime) finish();
            });
            // getButton is called after show because the dialog's buttons are only created when it
            // is shown; before that it returns null.
            alertDialog.show();
            // Make button disabled initially
            (dialogOkButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)).setEnabled(false);
        } else {
            fetchData();
        }

    }

    /**
     * Requests the installment detail for the current student and selectedFeeType; the handler
     * stores it in data and recomputes the minimum selection before rendering.
     */
    private void fetchData() {
        showProgress("Loading data..");
        Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.studentFeeChallan("mobile", student.getToken(), student.getPk(), selectedFeeType);
        call.enqueue(new CallbackHandlerImpl<StudentFeeInstallmentDetail>(this, true, true, StudentFeeInstallmentDetail.class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentFeeInstallmentDetail result) {
                hideProgress();
                data = result;
                // A null result leaves the layout hidden and disables download, since the URL
                // builder reads from data.
                if (data == null) {
                    downloadButton.setEnabled(false);
                } else {
                    List<FeeInstallment> installments = result.getInstallments();

                    if (installments != null && installments.size() > 0) {
                        // Walks only while installments are due, so minInstallmentNo ends on the
                        // last index of the leading due run and the selection starts there.
                        // Example: due flags true, true, false give min = max = 1; a first
                        // installment that is not due leaves both unchanged.
                        for (int i = 0; i < installments.size() && installments.get(i).isDue(); i++) {
                            minInstallmentNo = i;
                            selectedMaxInstallmentIndex = minInstallmentNo;
                        }
                    } else {
                        minInstallmentNo = -1;
                    }
                    updateView(result);
                }
            }
        });
    }

    private void updatePayNowButtonState() {
        // Reads the payable amount that calculatePayableAmount has just stored on data, so it must
        // run after it.
        boolean enableButton = data != null && (data.getPayableAmount() >= amount);
        downloadButton.setEnabled(enableButton);
    }

    /**
     * Shared by the fetch result and the tap listener; each call rebinds the adapters from the
     * same data object, so selection changes redraw without a new request.
     */
    private void updateView(StudentFeeInstallmentDetail data) {
        if (data == null) return;
        feeLayout.setVisibility(View.VISIBLE);
        calculatePayableAmount(data);
        updatePayNowButtonState();

        if (data.getPrevious_fee() == null || data.getPrevious_fee().size() == 0) {
            findViewById(R.id.prev_fee_title).setVisibility(View.GONE);
            findViewById(R.id.prev_fee_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.prev_fee_title).setVisibility(View.VISIBLE);
            findViewById(R.id.prev_fee_view).setVisibility(View.VISIBLE);
            previousYearFeeAdapter.setPreviousFees(data.getPrevious_fee());
            previousYearFeeAdapter.notifyDataSetChanged();
            Util.updateListViewSize(prevYearFeeViewGrid);
        }
        if (data.getLate_fee() > 0) {
            ((TextView) findViewById(R.id.late_fee_amount)).setText(Util.formatRupee(this, Util.formatNumber(data.getLate_fee())));
            findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
        }
        feeInstallmentAdapter.setInstallments(data.getInstallments());
        feeInstallmentAdapter.setSelectedMaxIndex(selectedMaxInstallmentIndex);
        feeInstallmentAdapter.notifyDataSetChanged();
        Util.updateListViewSize(currentYearFeeGridView);
    }

    /**
     * Sums the late fee, every previous-year fee, and each current installment that is due or at
     * an index up to selectedMaxInstallmentIndex. Example: late fee 50, one previous fee of 200,
     * installments of 1000 each with only the first due and selection 1 give 50 + 200 + 1000 +
     * 1000 = 2250.
     */
    private void calculatePayableAmount(StudentFeeInstallmentDetail data) {
        double payableAmount = data.getLate_fee();
        if (data.getPrevious_fee() != null) {
            for (PreviousFee previousFee : data.getPrevious_fee()) {
                payableAmount += previousFee.getAmount();
            }
        }
        int i = 0;
        for (FeeInstallment feeInstallment : data.getInstallments()) {
            if (feeInstallment.isDue() || selectedMaxInstallmentIndex >= i) {
                payableAmount += feeInstallment.getAmount();
            }
            i++;
        }
        // Stored on data so updatePayNowButtonState can compare it with the minimum.
        data.setPayableAmount(payableAmount);
        payableAmountView.setText(Util.formatRupee(this, Util.formatNumber(payableAmount)));
    }
}
