/*
 * Shows a student's outstanding fees and lets them pick installments, optionally change the
 * amount, choose a payment gateway and start an online payment. onCreate reads the intent options
 * and school app settings, shows the gateways the school allows, and either asks which fee head to
 * pay or loads fee details at once. The loaded StudentFeeInstallmentDetail is kept in the shared
 * data field; every installment tap re-runs updateView, which recomputes the payable amount and
 * redraws the lists. After payment, results arrive through onActivityResult or the Razorpay
 * listener methods and are checked by the server in sendResponseToServer, which then opens a
 * completion or failure screen.
 */
package com.renrira.ssms.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.renrira.ssms.FeeReceiptsActivity;
import com.renrira.ssms.FeeStructureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentGatewayRegistry;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.adapter.StudentFeeInstallmentAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeInstallmentDetail;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.DialogAskAmount;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Razorpay's PaymentResultWithDataListener so that gateway can report back to this
 * activity directly instead of through onActivityResult.
 */
public class OnlineFeePaymentActivity extends BaseActivity implements PaymentResultWithDataListener {
    private PreviousYearFeeAdapter previousYearFeeAdapter;
    private StudentFeeInstallmentAdapter feeInstallmentAdapter;
    private MaterialButton payNowButton;
    private ListView prevYearFeeViewGrid, currentYearFeeGridView;
    private View changeAmountView, feeDueView, feePaidView, feeLayout;
    private TextView payableAmountView, feeDueAmount, feePaidAmount;
    private StudentFeeInstallmentDetail data;
    /**
     * Index of the last chosen installment, or -1 for none; calculatePayableAmount adds every
     * installment at or below this index to the payable amount.
     */
    private int selectedMaxInstallmentIndex = -1;
    /**
     * Index of the last installment in the unbroken run of due installments at the start of the
     * list, or -1 when the first installment is not due or there are none.
     */
    private int minInstallmentNo = -1;
    private MaterialButton feePaidDetailButton, feeDueDetailButton;
    /**
     * isDueInstallmentSelectionAllowed comes from the "unselect_due_installments" option; when
     * true, due installments are no longer forced into the payable amount and taps may select
     * below minInstallmentNo.
     */
    private boolean isDueInstallmentSelectionAllowed, showPaidAmount, showZeroPaidFee,
            showDueDetails, hideInstallments, allowPartFeePayment;
    private long student_pk, student_profile_pk;
    private double minFeeAmount;
    private PaymentHandler selectedPaymentGateway;
    private Map<String, View> gatewayViewMap = new HashMap<>();
    private FeeSegment feePaidOption, feeDueOption;
    /**
     * Maps fee head id to its display label; filled only when more than one fee head is passed in.
     */
    private Map<String, String> feeTypechoices = new HashMap<>();
    /**
     * Fee head id sent to the server and to the gateway; keeps this default unless the fee type
     * dialog picks another.
     */
    private String selectedFeeType = "general fee";
    /**
     * While still true, cancelling the fee type dialog closes the screen; it turns false once OK
     * has been pressed.
     */
    private boolean isOpenOnFirstTime;
    private int selectedFeeTypeIndex = -1;
    private Button dialogOkButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_fee_payment);
        setupGenericToolbar("Pay Fee", true, true, true);
        isOpenOnFirstTime = true;

        Student student = Util.getStudent(this);
        // Options arrive as a JSON string extra; any key missing from it leaves the matching flag
        // false and the fee head list empty.
        String optionsJson = getIntent().getStringExtra("options");
        JsonArray fee_heads = new JsonArray();

        JsonObject options = Util.convert(optionsJson, JsonObject.class);
        if (options != null) {
            JsonElement optionFeeHeads = options.get("fee_heads");
            JsonElement showPaidAmountJson = options.get("show_paid_amount");
            JsonElement showZeroPaidFeeJson = options.get("show_zero_paid_fee");
            JsonElement unselectDueInstallmentsJson = options.get("unselect_due_installments");
            if (optionFeeHeads != null)
                fee_heads = optionFeeHeads.getAsJsonArray();
            if (showPaidAmountJson != null)
                showPaidAmount = showPaidAmountJson.getAsBoolean();
            if (showZeroPaidFeeJson != null)
                showZeroPaidFee = showZeroPaidFeeJson.getAsBoolean();
            if (unselectDueInstallmentsJson != null)
                isDueInstallmentSelectionAllowed = unselectDueInstallmentsJson.getAsBoolean();
        }

        student_pk = student.getPk();
        student_profile_pk = student.getStudent_profile_pk();
        AppSetting appSettings = student.getSchool().getApp_settings();
        // Minimum amount handed to the change-amount dialog as its lower bound.
        minFeeAmount = appSettings.getMin_fee_payment();
        allowPartFeePayment = appSettings.isAllow_part_fee_payment();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Select which fee you want to pay");

        payableAmountView = findViewById(R.id.payable_amount);
        previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
        feeInstallmentAdapter = new StudentFeeInstallmentAdapter(this);
        // Must follow the options parsing above, or the adapter would always get false.
        feeInstallmentAdapter.setDueInstallmentSelectionAllowed(isDueInstallmentSelectionAllowed);
        changeAmountView = findViewById(R.id.change_amount);

        prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
        feeLayout = findViewById(R.id.fee_layout);
        payNowButton = findViewById(R.id.pay_now);
        feeDueView = findViewById(R.id.fee_due_view);
        feeDueAmount = findViewById(R.id.fee_due_amount);
        feePaidView = findViewById(R.id.fee_paid_view);
        feePaidDetailButton = findViewById(R.id.paid_fee_detail_button);
        feeDueDetailButton = findViewById(R.id.fee_due_detail_button);
        feePaidAmount = findViewById(R.id.fee_paid_amount);

        // Hidden until updateView has data to show, so empty lists are not seen while loading.
        feeLayout.setVisibility(View.INVISIBLE);

        prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);
        currentYearFeeGridView = findViewById(R.id.current_year_fee_view);
        currentYearFeeGridView.setAdapter(feeInstallmentAdapter);

        currentYearFeeGridView.setOnItemClickListener((parent, view, pos, id) -> updatePayableAmount(pos));

        showDueDetails = !appSettings.isHide_due_detail();
        hideInstallments = appSettings.isHide_installments();

        View payUBizView = findViewById(R.id.pay_u_biz_view);
        View atomView = findViewById(R.id.atom_view);
        View juspayView = findViewById(R.id.juspay_view);
        View razorPayView = findViewById(R.id.razorpay_view);
        View noGatewayView = findViewById(R.id.no_payment_gateway);

        TextView studentNameView = findViewById(R.id.student_name);
        studentNameView.setText(String.format("%s (%s-%s)", student.getName(), student.getClass_name(),
                student.getSection_name()));

        TextView fatherNameView = findViewById(R.id.father_name);
        String salutation = student.getFather_salutation();
        if (salutation != null && salutation.length() > 0)
            fatherNameView.setText(String.format("Father: %s %s", salutation, student.getFather_name()));
        else
            fatherNameView.setText(String.format("Father: Mr. %s", student.getFather_name()));

        gatewayViewMap.put("payu", payUBizView);
        gatewayViewMap.put("atom", atomView);
        gatewayViewMap.put("juspay", juspayView);
        gatewayViewMap.put("razorpay", razorPayView);

        // Picks the "paid_fee" and "next_installment" segments from all rows; a later match
        // replaces an earlier one, and if none is found the matching detail button stays hidden.
        FeeSegmentRow[] feeOptions = ContentProvider.getFeeOptions(appSettings);

        for (FeeSegmentRow row : feeOptions)
            for (FeeSegment f : row.getCols()) {
                if (f.getType().equals("paid_fee"))
                    feePaidOption = f;
                if (f.getType().equals("next_installment"))
                    feeDueOption = f;
            }

        // Walks gateway ids in resource order and shows each one that the school allows; an
        // allowed id with no view in gatewayViewMap still counts as available but shows nothing.
        String[] paymentGatewayIds = getResources().getStringArray(R.array.payment_gateways);
        List<String> allowedPaymentGateways = appSettings.getPayment_gateways();

        if (allowedPaymentGateways.isEmpty()) {
            for (View v : gatewayViewMap.values())
                v.setVisibility(View.GONE);
            noGatewayView.setVisibility(View.VISIBLE);

        } else {
            boolean isAvailable = false;
            for (String pgId : paymentGatewayIds)
                if (allowedPaymentGateways.contains(pgId)) {
                    setUpGatewayView(pgId);
                    isAvailable = true;
                }

            // With exactly one allowed gateway it is selected up front, so the user only has to
            // press Pay; with two or more, the user must tap one first.
            if (isAvailable && allowedPaymentGateways.size() == 1) {
                setDefaultPaymentGateway(allowedPaymentGateways.get(0));
                updatePayNowButtonState();
            }
            noGatewayView.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
        }

        payNowButton.setOnClickListener(v -> {
            if (checkError()) {
                selectedPaymentGateway.setActivity(this);
                selectedPaymentGateway.setFeeType(selectedFeeType);
                // Sends the current payable amount (either computed or changed by the user), the
                // chosen installment index, and that installment's due date, or null when no
                // installment is chosen (index -1).
                selectedPaymentGateway.makePayment(data.getPayableAmount(), selectedMaxInstallmentIndex,
                        selectedMaxInstallmentIndex >= 0
                                ? data.getInstallments().get(selectedMaxInstallmentIndex).getDue_date() : null, null);
            }
        });

        changeAmountView.setOnClickListener(v -> askForChangedAmount());

        //allows user to pay particular fee type.
        if (fee_heads != null) {
            // Only two or more fee heads build a choice dialog; with zero or one, details load at
            // once for the default fee type.
            if (fee_heads.size() > 1)
                for (JsonElement element : fee_heads) {
                    String feeTypeId = element.getAsJsonObject().get("id").getAsString();
                    String feeTypeName = element.getAsJsonObject().get("label").getAsString();
                    feeTypechoices.put(feeTypeId, feeTypeName);
                }

            if (fee_heads.size() > 1) {
                // Labels come out in HashMap order, not the order of the fee_heads array.
                String[] feeTypeoptions = feeTypechoices.values().toArray(new String[0]);

                // Starts with no item checked (index -1), so OK stays disabled until a choice is
                // made; the chosen label is mapped back to its id, and if two heads share a label
                // the last matching entry wins.
                builder.setSingleChoiceItems(feeTypeoptions, selectedFeeTypeIndex, (dialog1, which) -> {
                    selectedFeeTypeIndex = which;
                    if (dialogOkButton != null)
                        dialogOkButton.setEnabled(true);

                    for (Map.Entry<String, String> entry : feeTypechoices.entrySet())
                        if (entry.getValue().equals(feeTypeoptions[which]))
                            selectedFeeType = entry.getKey();
                });

                AlertDialog feeTypeDialog = builder.create();
                // Clears both installment indexes and hides the layout before loading again, so a
                // selection made for the previous fee head is not applied to the new one.
                feeTypeDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog12, which) -> {
                    feeLayout.setVisibility(View.INVISIBLE);
                    minInstallmentNo = -1;
                    selectedMaxInstallmentIndex = -1;
                    setTitle(feeTypeoptions[selectedFeeTypeIndex]);
                    dialog12.dismiss();
                    isOpenOnFirstTime = false;
                    fetchStudentFeeDetails(student);
                });

                // Not cancelable, so the user must choose OK or Cancel to leave the dialog.
                feeTypeDialog.setCancelable(false);
                feeTypeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog14, which) -> {
                    dialog14.dismiss();
                    if (isOpenOnFirstTime)
                        finish();
                });

                feeTypeDialog.show();

                (dialogOkButton = feeTypeDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setEnabled(false);
            } else
                fetchStudentFeeDetails(student);
        } else
            fetchStudentFeeDetails(student);
    }


    /**
     * Toggles the selected range when a row is tapped. With minInstallmentNo = 1, tapping row 3
     * selects up to 3 and tapping row 3 again drops back to 2. Tapping row 0 or 1 resets the range
     * to 1 unless due installments may be deselected, in which case those rows toggle too.
     */
    private void updatePayableAmount(int pos) {
        if (pos > minInstallmentNo || isDueInstallmentSelectionAllowed) {
            if (selectedMaxInstallmentIndex == pos)
                selectedMaxInstallmentIndex = pos - 1;
            else
                selectedMaxInstallmentIndex = pos;
        } else
            selectedMaxInstallmentIndex = minInstallmentNo;
        updateView(data);
    }

    /**
     * Opens an amount dialog with the minimum fee as its bound and the computed total as its start
     * value. The callback overrides only payableAmount, marking it as a part payment, and leaves
     * selectedPayableAmount alone. Any later updateView replaces the typed amount with the
     * computed one.
     */
    private void askForChangedAmount() {
        new DialogAskAmount(minFeeAmount, this, d -> {
            data.setPayableAmount(d);
            data.setPart_payment(true);
            payableAmountView.setText(Util.formatRupee(OnlineFeePaymentActivity.this, d));
        }).showDialog(data.getSelectedPayableAmount());
    }

    /**
     * No data or a zero amount fails silently, because updatePayNowButtonState already disables
     * the button in that case; only a missing gateway is reported to the user.
     */
    private boolean checkError() {
        if (data == null || data.getPayableAmount() <= 0)
            return false;

        if (selectedPaymentGateway == null) {
            Toast.makeText(this, "Please select payment method before continue.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Ids without a view in gatewayViewMap are skipped, so they can never be selected by a tap.
     */
    private void setUpGatewayView(String pgName) {
        View payGatewayView = gatewayViewMap.get(pgName);
        if (payGatewayView != null) {
            payGatewayView.setVisibility(View.VISIBLE);
            payGatewayView.setOnClickListener(v -> {
                setDefaultPaymentGateway(pgName);
                updatePayNowButtonState();
            });
        }
    }

    /**
     * Looks up the handler for the id, outlines its view with the accent border, and clears the
     * background of every other gateway view, so only one is highlighted.
     */
    private void setDefaultPaymentGateway(String pgName) {
        View view = gatewayViewMap.get(pgName);
        selectedPaymentGateway = PaymentGatewayRegistry.get(pgName);
        if (view != null)
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.border_1dp_accent));

        for (Map.Entry<String, View> entry : gatewayViewMap.entrySet())
            if (!entry.getKey().equals(pgName))
                entry.getValue().setBackgroundResource(R.color.colorTransparent);
    }

    /**
     * Calls the fee detail service for the current fee type; both failure paths only hide the
     * progress, leaving the previous data and layout unchanged.
     */
    private void fetchStudentFeeDetails(Student student) {
        showProgress("Loading data..");

        ((AppService) ServiceLoader.createService(AppService.class))
                .studentFeeDetail("mobile", student.getToken(), student.getPk(), selectedFeeType)
                .enqueue(new CallbackHandlerImpl<StudentFeeInstallmentDetail>
                        (this, true, true, StudentFeeInstallmentDetail.class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                    }

                    @Override
                    protected void success(StudentFeeInstallmentDetail data) {
                        hideProgress();
                        // Stored even when null, so checkError and updatePayNowButtonState see
                        // that no data is available.
                        OnlineFeePaymentActivity.this.data = data;

                        if (data == null) {
                            payNowButton.setEnabled(false);
                            return;
                        }

                        List<FeeInstallment> installments = data.getInstallments();
                        if (installments != null && installments.size() > 0)
                            for (int i = 0; i < installments.size() && installments.get(i).isDue(); i++) {
                                minInstallmentNo = i;
                                selectedMaxInstallmentIndex = minInstallmentNo;
                            }
                        else
                            minInstallmentNo = -1;
                        updateView(data);
                    }
                });
    }

    /**
     * Enabled only when there is data, a selected gateway and a positive payable amount; it runs
     * after each gateway tap and each redraw.
     */
    private void updatePayNowButtonState() {
        boolean enable = data != null && selectedPaymentGateway != null && data.getPayableAmount() > 0;
        payNowButton.setEnabled(enable);
    }

    /**
     * Redraws everything from data; it recalculates the payable amount first so the button state
     * and the amount text match the current selection.
     */
    private void updateView(final StudentFeeInstallmentDetail data) {
        if (data == null)
            return;

        feeLayout.setVisibility(View.VISIBLE);

        calculatePayableAmount(data);

        updatePayNowButtonState();

        changeAmountView.setVisibility(allowPartFeePayment ? View.VISIBLE : View.GONE);

        // The previous fee section is hidden when installments are hidden or there is no previous
        // fee; otherwise the list is resized to fit its rows.
        if (hideInstallments || data.getPrevious_fee() == null || data.getPrevious_fee().size() == 0) {
            findViewById(R.id.prev_fee_title).setVisibility(View.GONE);
            findViewById(R.id.prev_fee_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.prev_fee_title).setVisibility(View.VISIBLE);
            findViewById(R.id.prev_fee_view).setVisibility(View.VISIBLE);
            previousYearFeeAdapter.setPreviousFees(data.getPrevious_fee());
            previousYearFeeAdapter.notifyDataSetChanged();
            Util.updateListViewSize(prevYearFeeViewGrid);
        }

        // Late fee is shown only when it is positive and installments are not hidden.
        if (hideInstallments || data.getLate_fee() <= 0) {
            findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
        } else {
            TextView amountView = findViewById(R.id.late_fee_amount);
            amountView.setText(Util.formatRupee(this, Util.formatNumber(data.getLate_fee())));
            findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
        }

        if (hideInstallments) {
            findViewById(R.id.current_year_fee_layout).setVisibility(View.GONE);
            findViewById(R.id.current_year_fee).setVisibility(View.GONE);
        } else {
            // Passes the selected index so the adapter can mark every selected row; the list is
            // resized after its data changes.
            feeInstallmentAdapter.setInstallments(data.getInstallments());
            feeInstallmentAdapter.setSelectedMaxIndex(selectedMaxInstallmentIndex);
            feeInstallmentAdapter.notifyDataSetChanged();
            Util.updateListViewSize(currentYearFeeGridView);
        }
    }

    /**
     * Adds late fee and previous fees to both the payable amount and the total due, then adds
     * installments. Example: late fee 50, previous fee 200, installments [due 1000, 1000, 1000],
     * selected index 1, due deselection off: payable = 50+200+1000+1000 = 2250, total due =
     * 50+200+1000 = 1250.
     */
    private void calculatePayableAmount(StudentFeeInstallmentDetail data) {
        double payableAmount = data.getLate_fee();
        double totalDue = data.getLate_fee();

        if (data.getPrevious_fee() != null)
        for (PreviousFee preFee : data.getPrevious_fee()) {
            payableAmount += preFee.getAmount();
            totalDue += preFee.getAmount();
        }

        int index = 0;
        for (FeeInstallment installment : data.getInstallments()) {
            // && binds tighter than ||, so an installment counts if it is due and deselection is
            // off, or if its index is within the selected range.
            if (!isDueInstallmentSelectionAllowed && installment.isDue()
                    || selectedMaxInstallmentIndex >= index)
                payableAmount += installment.getAmount();
            if (installment.isDue())
                totalDue += installment.getAmount();
            index++;
        }

        data.setPayableAmount(payableAmount);
        // Both amounts are set to the same value here; only the change-amount dialog later makes
        // them differ.
        data.setSelectedPayableAmount(payableAmount);
        data.setPart_payment(false);
        payableAmountView.setText(Util.formatRupee(this, Util.formatNumber(payableAmount)));

        double feePaid = data.getFee_paid();


        // Paid box shows a positive paid amount when showPaidAmount is set, or a zero paid amount
        // when showZeroPaidFee is set.
        if ((showPaidAmount && feePaid > 0) || (feePaid <= 0 && showZeroPaidFee)) {
            feePaidView.setVisibility(View.VISIBLE);
            feePaidAmount.setText(String.format("%s", Util.formatRupee(this, feePaid)));

            boolean isShowPaidDetail = feePaidOption != null && !feePaidOption.isHide_detail();
            feePaidDetailButton.setVisibility(isShowPaidDetail ? View.VISIBLE : View.GONE);

            // The listener reads data and feePaidOption when clicked; the button is only visible
            // when feePaidOption is not null.
            feePaidDetailButton.setOnClickListener(v -> {
                Intent intent = new Intent(this, FeeReceiptsActivity.class);
                intent.putExtra("student_pk", student_pk);
                intent.putExtra("student_profile_pk", student_profile_pk);
                intent.putExtra("paid_fee", data.getFee_paid());
                intent.putExtra("hide_heads", feePaidOption.isHide_heads());
                intent.putExtra("is_download_receipt", feePaidOption.isDownload_receipt());
                startActivity(intent);
            });
        } else
            feePaidView.setVisibility(View.GONE);

        // Shows the total of late fee, previous fees and installments already due, whatever the
        // selection is.
        feeDueAmount.setText(String.format("%s", Util.formatRupee(this, totalDue)));

        boolean isShowDueDetail = feeDueOption != null && !feeDueOption.isHide_detail();
        feeDueDetailButton.setVisibility(isShowDueDetail ? View.VISIBLE : View.GONE);
        feeDueDetailButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, FeeStructureActivity.class);
            intent.putExtra("fee_type", "next_installment");
            intent.putExtra("student_pk", student_pk);
            intent.putExtra("student_profile_pk", student_profile_pk);
            intent.putExtra("category", selectedFeeType);
            intent.putExtra("hide_heads", feeDueOption.isHide_heads());
            startActivity(intent);
        });
    }

    /**
     * Asks the server to verify a transaction for the current fee type. A "success" status,
     * matched without regard to case, opens the completion screen, and any other status opens the
     * failure screen. Either way, the transaction id and amount are passed on and this activity
     * closes.
     */
    public void sendResponseToServer(String gatewayName, String txn_id) {
        showProgress("Verifying...");
        Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = student != null
                ? appService.verifyTransaction("mobile", student.getToken(), gatewayName, txn_id, selectedFeeType) : null;
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                Toast.makeText(OnlineFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void success(JsonObject json) {
                hideProgress();
                Intent intent;
                if (json.get("status").getAsString().equalsIgnoreCase("success"))
                    intent = new Intent(OnlineFeePaymentActivity.this, TransactionCompleteActivity.class);
                else
                    intent = new Intent(OnlineFeePaymentActivity.this, TransactionFailureActivity.class);

                // Takes the transaction id from "MerchantTxnID" first, then "txnid", else an empty
                // string, because different gateway responses use different keys.
                intent.putExtra("txn_id", json.has("MerchantTxnID") ? json.get("MerchantTxnID").getAsString() :
                        json.has("txnid") ? json.get("txnid").getAsString() : "");
                intent.putExtra("amount", json.get("amount").getAsString());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, the selected gateway's handler turns the result intent into JSON,
        // and its "txnid" is sent for verification.
        if (requestCode == 100 && data != null && selectedPaymentGateway != null) {
            JsonObject formattedData = selectedPaymentGateway.getFormattedData(data);
            sendResponseToServer(selectedPaymentGateway.getGatewayID(), formattedData.get("txnid").getAsString());

        } else if (requestCode == 102 && data != null) {
            //atom
            String message = data.getStringExtra("status");
            // Builds a JSON object by pairing keys and values at the same index, then sends the
            // "mer_txn" value for verification; the status message is shown whether or not the
            // arrays were present.
            String[] resKey = data.getStringArrayExtra("responseKeyArray");
            String[] resValue = data.getStringArrayExtra("responseValueArray");

            if (resKey != null && resValue != null) {
                JsonObject jsonObject = new JsonObject();

                for (int i = 0; i < resKey.length; i++)
                    jsonObject.addProperty(resKey[i], resValue[i]);

                Log.e("jsonObject", jsonObject.toString());
                sendResponseToServer("atom", jsonObject.get("mer_txn").getAsString());
            }

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            System.err.println("RECEIVED BACK--->" + message);
        }
    }

    //razorpay
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Verification runs only when the payment data carries an order id; the server result
        // decides which screen opens.
        if (paymentData.getOrderId() != null)
            sendResponseToServer("razorpay", paymentData.getOrderId());
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // Shows the gateway's error text and still sends the order id for server verification when
        // one is present, so the server decides the final outcome.
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        if (paymentData.getOrderId() != null)
            sendResponseToServer("razorpay", paymentData.getOrderId());
    }

    /**
     * Callback shape for passing a newly entered payable amount back to a caller.
     */
    public interface ChangePayableAmount {
        void onAmountChange(double d);
    }
}
