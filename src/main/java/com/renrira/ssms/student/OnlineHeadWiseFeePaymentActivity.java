/*
 * Lets a student choose fee installments under each fee head, totals what is payable and starts
 * payment through a gateway enabled in the school's app settings. onCreate reads those settings,
 * wires the gateway views and the pay button, then calls fetchData, whose success handler
 * preselects installments and calls updateView to compute totals and build the installment rows.
 * Tapping a row changes that head's selectedMaxInstallmentIndex and calls updateView again. The
 * pay button checks input with checkError, turns the selection into JSON and passes it to the
 * chosen PaymentHandler. Gateway results come back through onActivityResult or the payment
 * listener callbacks and are checked by sendResponseToServer, which opens a success or failure
 * screen and finishes.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.renrira.ssms.FeeStructureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentGatewayRegistry;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.PreviousYearFeeAdapter;
import com.renrira.ssms.student.model.FeeInstallment;
import com.renrira.ssms.student.model.PreviousFee;
import com.renrira.ssms.student.model.StudentFeeHeadwiseDetail;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OnlineHeadWiseFeePaymentActivity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * Maps gateway id strings to their selectable views. An id gets a view only if it is a key
     * here, appears in R.array.payment_gateways and is listed in the app settings.
     */
    private Map<String,View> gatewayViewMap = new HashMap<>();
    /**
     * Stays null until fetchData succeeds, and checkError and updatePayNowButtonState treat null
     * as not ready. The fee heads inside it also hold the on-screen selection, because their
     * selectedMaxInstallmentIndex is changed in place.
     */
    private StudentFeeHeadwiseDetail data;
    private View feeLayout;
    private View payNowButton;
    private TextView feeDueView;
    private ListView prevYearFeeViewGrid;
    private PreviousYearFeeAdapter previousYearFeeAdapter;
    private TextView payableAmountView;
    private EditText payNowEditView;
    private boolean allowPartFeePayment;
    private PaymentHandler selectedPaymentGateway;
    /**
     * Minimum pay-now amount from the settings. Both updatePayNowButtonState and checkError
     * compare against it.
     */
    private double minFeeAmount;
    private boolean showDueDetails;
    /**
     * Sent as the fee category to the fee detail and verify calls, set on the payment handler and
     * passed to the fee structure screen. It is never reassigned in this class.
     */
    private String selectedFeeType = "head_wise_fee";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_headwise_fee_payment);
        setupGenericToolbar("Pay Fee", true, true, true);

        Student student = Util.getStudent(this);
        AppSetting app_settings = student.getSchool().getApp_settings();
        minFeeAmount = app_settings.getMin_fee_payment();
        allowPartFeePayment = app_settings.isAllow_part_fee_payment();
        payableAmountView = findViewById(R.id.selected_amount);
        payNowEditView = findViewById(R.id.pay_now_amount);
        previousYearFeeAdapter = new PreviousYearFeeAdapter(this);
        feeLayout = findViewById(R.id.fee_layout);
        payNowButton = findViewById(R.id.pay_now);
        feeDueView = findViewById(R.id.fee_due_view);
        // Kept invisible until updateView runs with loaded data, so empty fee fields are not shown
        // during loading.
        feeLayout.setVisibility(View.INVISIBLE);
        prevYearFeeViewGrid = findViewById(R.id.pre_year_fee_view);
        prevYearFeeViewGrid.setAdapter(previousYearFeeAdapter);
        // The setting is inverted here. When the result is false, tapping the fee due label does
        // nothing.
        showDueDetails = ! app_settings.isHide_due_detail();

        View payUGatewayView = findViewById(R.id.pay_u_biz_view);
        View atomGatewayView = findViewById(R.id.atom_view);
        View juspayGatewayView = findViewById(R.id.juspay_view);
        View razorpayGatewayView = findViewById(R.id.razorpay_view);

        View noPaymentGatewayView = findViewById(R.id.no_payment_gateway);

        TextView studentNameView = findViewById(R.id.student_name);

        studentNameView.setText(String.format("%s (%s-%s)", student.getName(),student.getClass_name(), student.getSection_name()));
        TextView fatherNameView = findViewById(R.id.father_name);

        String fatherSalutation = student.getFather_salutation();
        if(fatherSalutation != null && fatherSalutation.length()>0){
            fatherNameView.setText(String.format("Father: %s %s", fatherSalutation, student.getFather_name()));
        } else {
            fatherNameView.setText(String.format("Father: Mr. %s", student.getFather_name()));
        }

        gatewayViewMap.put("payu", payUGatewayView);
        gatewayViewMap.put("atom", atomGatewayView);
        gatewayViewMap.put("juspay", juspayGatewayView);
        gatewayViewMap.put("razorpay", razorpayGatewayView);

        // Gateways are set up by walking this resource array, so a settings id that is missing
        // from the array is ignored, and an array id with no entry in gatewayViewMap shows
        // nothing.
        String []  ids = getResources().getStringArray(R.array.payment_gateways);
        List<String> gateways = app_settings.getPayment_gateways();
        // With no gateways, every gateway view is hidden and selectedPaymentGateway stays null, so
        // checkError blocks any payment.
        if(gateways.isEmpty()) {
            for (View gatewayView : gatewayViewMap.values()){
                gatewayView.setVisibility(View.GONE);
            }
            noPaymentGatewayView.setVisibility(View.VISIBLE);
        } else {
            boolean found = false;
            for (String id : ids){
                if(gateways.contains(id)) {
                    setUpGatewayView(id);
                    found = true;
                }
            }
            if(found){
                // With exactly one configured gateway, and found being true, that gateway must be
                // the one that matched. It is selected automatically and the method chooser is
                // hidden.
                if(gateways.size() == 1){
                    setDefaultPaymentGateway(gateways.get(0));
                    updatePayNowButtonState();
                    findViewById(R.id.payment_method_layout).setVisibility(View.GONE);
                }
            }
            // The no-gateway notice also appears when settings list gateways but none of them is
            // in the resource array.
            noPaymentGatewayView.setVisibility( found ? View.GONE : View.VISIBLE);
        }


        payNowButton.setOnClickListener(v->{
            if(checkError()) {

                selectedPaymentGateway.setActivity(this);
                selectedPaymentGateway.setFeeType(selectedFeeType);

                // checkError has just confirmed that this text parses and lies within the allowed
                // range. The value can be lower than the computed total when part payment is
                // allowed.
                double payNowAmount = Double.parseDouble(payNowEditView.getText().toString());
                JSONObject requestObj = new JSONObject();
                try {
                    // The late fee is added only when it is positive. Previous-year dues are added
                    // only when the list is non-empty.
                    if(data.getLate_fee()>0){
                        requestObj.put("late_fee", data.getLate_fee());
                    }
                    if(data.getPrevious_fee()!=null && data.getPrevious_fee().size()>0){
                        JSONArray prevFeeArray = new JSONArray();
                        for(PreviousFee f: data.getPrevious_fee()){
                            JSONObject p = new JSONObject();
                            p.put("amount", f.getAmount());
                            p.put("session", f.getSession());
                            prevFeeArray.put(p);
                        }
                        requestObj.put("previous_fee", prevFeeArray);
                    }

                    List<StudentFeeHeadwiseDetail.FeeHeadDetail> fee_heads = data.getFee_heads();
                    JSONArray feeHeadsArray = new JSONArray();
                    // Only heads with a selection index of 0 or more are sent. Each carries
                    // installments 0 through that index and the installment_no of the last one.
                    // For example, index 2 sends three installments and uses
                    // installments[2].getInstallment_no().
                    for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHead : fee_heads) {
                        if (feeHead.getSelectedMaxInstallmentIndex() >= 0) {
                            JSONObject obj = new JSONObject();
                            obj.put("pk", feeHead.getPk());
                            obj.put("name", feeHead.getName());
                            obj.put("installment_no", feeHead.getInstallments().get(feeHead.getSelectedMaxInstallmentIndex()).getInstallment_no());
                            JSONArray insArray = new JSONArray();
                            for (int i = 0; i <= feeHead.getSelectedMaxInstallmentIndex(); i++) {
                                FeeInstallment installment = feeHead.getInstallments().get(i);
                                JSONObject ins = new JSONObject();
                                ins.put("amount", installment.getAmount());
                                ins.put("due_date", installment.getDue_date());
                                ins.put("installment_no", installment.getInstallment_no());
                                ins.put("name", installment.getName());
                                ins.put("due", installment.isDue());
                                insArray.put(ins);
                            }
                            obj.put("installments", insArray);
                            feeHeadsArray.put(obj);
                        }
                    }
                    requestObj.put("fee_heads", feeHeadsArray);
                    // highest selected installment number across all fee heads, with its due date
                    Integer installmentNo = -1;
                    String dueDate = null;
                    for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHead : fee_heads) {
                        if (feeHead.getSelectedMaxInstallmentIndex() >= 0) {
                            FeeInstallment feeInstallment = feeHead.getInstallments().get(feeHead.getSelectedMaxInstallmentIndex());
                            if(feeInstallment.getInstallment_no() > installmentNo) {
                                installmentNo = feeInstallment.getInstallment_no();
                                dueDate = feeInstallment.getDue_date();
                            }
                        }
                    }
                    // The handler receives the pay-now amount, the highest installment number, its
                    // due date and the request JSON as a string.
                    selectedPaymentGateway.makePayment(payNowAmount, installmentNo, dueDate, requestObj.toString());
                } catch (JSONException e) {
                    // A JSON failure only shows a toast, and no payment is started.
                    Toast.makeText(this, "Error:"+ e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        fetchData();
    }

    /**
     * Returns true only when data is loaded, a gateway is chosen and the pay-now text parses to a
     * value between minFeeAmount and the payable amount, both ends included. With a minimum of 500
     * and 3000 payable, "200" and "3500" are rejected, while empty text or "abc" hits the catch.
     * Null data returns false without a toast.
     */
    private boolean checkError() {
        if(data == null){
            return false;
        }
        if(selectedPaymentGateway == null){
            Toast.makeText(this,"Please select payment method before continue.", Toast.LENGTH_LONG).show();
            return false;
        }
        String payNowValue = payNowEditView.getText().toString();
        try{
            double payNowAmount = Double.parseDouble(payNowValue);
            if(payNowAmount < minFeeAmount){
                Toast.makeText(this, "You cannot make payment less than Rs. "+minFeeAmount, Toast.LENGTH_LONG).show();
                return false;
            } else if(payNowAmount > data.getPayableAmount()) {
                Toast.makeText(this,"Pay Now amount cannot be greater than Payable Amount.", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch(Exception e){
            Toast.makeText(this,"Invalid amount in Pay Now Field.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the gateway's view and makes a tap on it select that gateway. An id with no mapped
     * view is skipped.
     */
    private void setUpGatewayView(String gatewayId) {
        View view = gatewayViewMap.get(gatewayId);
        if(view != null){
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener( v ->{
                setDefaultPaymentGateway(gatewayId);
                updatePayNowButtonState();
            });
        }
    }

    /**
     * The handler comes from PaymentGatewayRegistry regardless of whether a view exists. The
     * chosen view gets the accent border, and every other mapped view is reset to a transparent
     * background.
     */
    private void setDefaultPaymentGateway(String gatewayId) {
        View gatewayView = gatewayViewMap.get(gatewayId);
        selectedPaymentGateway = PaymentGatewayRegistry.get(gatewayId);
        if(gatewayView != null){
            gatewayView.setBackground(ContextCompat.getDrawable(this, R.drawable.border_1dp_accent));
        }
        for(Map.Entry<String, View> entry : gatewayViewMap.entrySet()){
            if(! entry.getKey().equals(gatewayId)){
                entry.getValue().setBackgroundResource(R.color.colorTransparent);
            }
        }
    }

    /**
     * Loads the head-wise fee detail for the stored student and fee type. The progress indicator
     * is hidden on success and on both kinds of failure.
     */
    private void fetchData() {
        showProgress("Loading data..");
        Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentFeeDetail("mobile",student.getToken(), student.getPk(), selectedFeeType);
        call.enqueue(new CallbackHandlerImpl<StudentFeeHeadwiseDetail>(this, true, true, StudentFeeHeadwiseDetail.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentFeeHeadwiseDetail data) {
                hideProgress();
                OnlineHeadWiseFeePaymentActivity.this.data = data;
                // A null result leaves data null and disables the pay button, so the fee layout
                // stays hidden.
                if (data == null) {
                    payNowButton.setEnabled(false);
                    return;
                }

                // preselect the leading run of due installments in every fee head
                for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail : data.getFee_heads()) {
                    List<FeeInstallment> installments = feeHeadDetail.getInstallments();
                    // Selection stops at the first installment that is not due. Due flags [true,
                    // true, false, true] give index 1, and a first installment that is not due
                    // gives -1, meaning nothing is selected.
                    int defaultInstallmentNo = -1;
                    for (int i = 0; i < installments.size(); i++) {
                        FeeInstallment installment = installments.get(i);
                        if (installment.isDue()) {
                            defaultInstallmentNo = i;
                        } else {
                            break;
                        }
                    }
                    feeHeadDetail.setSelectedMaxInstallmentIndex(defaultInstallmentNo);
                    // The minimum installment is reset to -1 for every head. This class never
                    // reads it.
                    feeHeadDetail.setMinInstallmentNo(-1);
                }
                updateView(data);
            }
        });
    }

    /**
     * Runs after a gateway is chosen and after each updateView, since either one may come first.
     * The button is enabled only when data is loaded, the total reaches the minimum and a gateway
     * is chosen.
     */
    private void updatePayNowButtonState() {
        boolean state = data != null && (data.getPayableAmount()>=minFeeAmount && selectedPaymentGateway!=null);
        payNowButton.setEnabled(state);
    }

    /**
     * Runs after loading and after every installment tap. It recomputes totals, which resets the
     * pay-now field, refreshes the previous-year and late fee sections, and rebuilds the
     * installment rows.
     */
    private void updateView(StudentFeeHeadwiseDetail data) {
        if (data == null) {
            return;
        }

        feeLayout.setVisibility(View.VISIBLE);
        calculatePayableAmount(data);
        updatePayNowButtonState();
        // When part payment is off, the field cannot be edited and keeps the full computed total.
        payNowEditView.setEnabled(allowPartFeePayment);
        // The previous-year title and list are hidden when the list is null or empty. Otherwise
        // the adapter is refilled and the list is resized to fit its rows.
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
            TextView lateFeeView = findViewById(R.id.late_fee_amount);
            lateFeeView.setText(Util.formatRupee(this, Util.formatNumber(data.getLate_fee())));
            findViewById(R.id.late_fee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.late_fee_layout).setVisibility(View.GONE);
        }
        updateFeeHeadLayout(data.getFee_heads());
    }

    /**
     * Clears the container first so that re-rendering after a tap does not duplicate rows. Each
     * head adds a bold name label, then one row per installment. A row shows as checked when its
     * index is at or below the head's selected index.
     */
    private void updateFeeHeadLayout(List<StudentFeeHeadwiseDetail.FeeHeadDetail> feeHeadDetails) {
        LinearLayout containerView = findViewById(R.id.fee_heads_layout);
        containerView.removeAllViews();
        for (StudentFeeHeadwiseDetail.FeeHeadDetail detail : feeHeadDetails) {
            addFeeHeadNameView(containerView, detail);
            List<FeeInstallment> installments = detail.getInstallments();
            for (int i = 0; i < installments.size(); i++) {
                FeeInstallment installment = installments.get(i);
                LayoutInflater inflater = LayoutInflater.from(this);
                View childView = inflater.inflate(R.layout.fee_installment_item, containerView, false);
                TextView nameView = childView.findViewById(R.id.name);
                TextView amountView = childView.findViewById(R.id.amount);
                View uncheckView = childView.findViewById(R.id.unchecked);
                View checkView = childView.findViewById(R.id.checked);
                nameView.setText(installment.getName());
                amountView.setText(Util.formatRupee(this, Util.formatNumber(installment.getAmount())));
                View layoutView = childView.findViewById(R.id.fee_installment_view);
                if (detail.getSelectedMaxInstallmentIndex() >= i) {
                    layoutView.setBackgroundResource(R.color.material_grey_100);
                    uncheckView.setVisibility(View.GONE);
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    layoutView.setBackgroundResource(R.color.white);
                    uncheckView.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.GONE);
                }
                containerView.addView(childView);
                // The index is copied into a final local so the click lambda can capture it. The
                // lambda also captures the current head.
                final int index = i;
                childView.setOnClickListener(v -> {
                    updatePayableAmount(detail, index);
                });
            }
        }

    }

    private void addFeeHeadNameView(LinearLayout containerView, StudentFeeHeadwiseDetail.FeeHeadDetail detail) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Util.getColor(this, R.color.material_grey_900));
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setPadding(16, 8, 16, 4);
        tv.setText(detail.getName());
        containerView.addView(tv);

    }

    /**
     * Tapping the last selected row deselects it and moves the selection back one. Tapping any
     * other row selects everything up to that row, even installments not due. With 2 selected,
     * tapping 2 gives 1, tapping 4 gives 4, and tapping 0 when 0 is selected gives -1.
     */
    private void updatePayableAmount(StudentFeeHeadwiseDetail.FeeHeadDetail detail, int index) {
        if (detail.getSelectedMaxInstallmentIndex() == index) {
            detail.setSelectedMaxInstallmentIndex(index - 1);
        } else {
            detail.setSelectedMaxInstallmentIndex(index);
        }
        updateView(data);
    }

    /**
     * Payable is the late fee plus previous-year fees plus the selected installments. Due is the
     * late fee plus previous-year fees plus every installment flagged due, whether or not it is
     * selected. For example, late 100, previous 500, installments 1000 due, 1000 due and 1000 not
     * due, with index 0 selected, give payable 1600 and due 2600.
     */
    private void calculatePayableAmount(StudentFeeHeadwiseDetail data) {
        double payableAmount = data.getLate_fee();
        double dueAmount = data.getLate_fee();
        List<PreviousFee> previousFees = data.getPrevious_fee();
        if (previousFees != null) {
            for (PreviousFee previousFee : previousFees) {
                payableAmount += previousFee.getAmount();
                dueAmount += previousFee.getAmount();
            }
        }
        for (StudentFeeHeadwiseDetail.FeeHeadDetail feeHeadDetail : data.getFee_heads()) {
            int i = 0;
            List<FeeInstallment> installments = feeHeadDetail.getInstallments();
            for (FeeInstallment installment : installments) {
                if (feeHeadDetail.getSelectedMaxInstallmentIndex() >= i) {
                    payableAmount += installment.getAmount();
                }
                if(installment.isDue()){
                    dueAmount += installment.getAmount();
                }
                i++;
            }
        }
        data.setPayableAmount(payableAmount);
        data.setSelectedPayableAmount(payableAmount);
        data.setPart_payment(false);
        // The pay-now field is overwritten on every recompute, so a partial amount typed earlier
        // is replaced after any row tap.
        payNowEditView.setText(Util.formatNumber(payableAmount));
        payableAmountView.setText(Util.formatRupee(this, Util.formatNumber(payableAmount)));
        feeDueView.setText(String.format("Fee Due: %s", Util.formatRupee(this, dueAmount)));
        // The listener is set again on each recompute. It opens the fee structure screen with the
        // student keys and fee type only when due details are shown.
        feeDueView.setOnClickListener(v -> {
            if(showDueDetails){
                Student student = Util.getStudent(OnlineHeadWiseFeePaymentActivity.this);
                long studentPk = student.getPk();
                long studentProfilePk = student.getStudent_profile_pk();
                Intent intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, FeeStructureActivity.class);
                intent.putExtra("fee_type", "next_installment");
                intent.putExtra("student_pk", studentPk);
                intent.putExtra("student_profile_pk", studentProfilePk);
                intent.putExtra("category", selectedFeeType);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server to verify a transaction by gateway id and order or transaction id. A
     * response opens the complete or failure screen based on its status field and finishes this
     * screen. A network or server failure only shows a toast and stays here.
     */
    public void sendResponseToServer(final String paymentGateway, String orderId) {
        showProgress("Verifying...");
        Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.verifyTransaction("mobile",student.getToken(), paymentGateway, orderId, selectedFeeType);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                Toast.makeText(OnlineHeadWiseFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                Toast.makeText(OnlineHeadWiseFeePaymentActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            protected void success(JsonObject result) {
                hideProgress();
                Intent intent = null;
                if (result.get("status").getAsString().equalsIgnoreCase("success")) {
                    intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, TransactionCompleteActivity.class);
                } else {
                    intent = new Intent(OnlineHeadWiseFeePaymentActivity.this, TransactionFailureActivity.class);
                }
                // Takes the transaction id from MerchantTxnID if present, otherwise from txnid,
                // otherwise uses an empty string.
                String txnId = result.has("MerchantTxnID")?result.get("MerchantTxnID").getAsString():
                        (result.has("txnid")?result.get("txnid").getAsString():"");
                intent.putExtra("txn_id", txnId);
                intent.putExtra("amount", result.get("amount").getAsString());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, the transaction id is read from the chosen handler's formatted
        // result and verified under that handler's gateway id. Nothing happens if no gateway is
        // selected.
        if (requestCode == 100 && data != null) {
            if(selectedPaymentGateway!=null){
                String txnId = selectedPaymentGateway.getFormattedData(data).get("txnid").getAsString();
                sendResponseToServer(selectedPaymentGateway.getGatewayID(), txnId);
            }

        } else if (requestCode == 102 && data != null) {

            String result = data.getStringExtra("status");
            String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
            String[] responseValueArray = data.getStringArrayExtra("responseValueArray");

            // For request code 102, a JSON object is built by pairing the key and value arrays
            // index by index over the key array's length. Its "mer_txn" value is then verified
            // under the "atom" id.
            if (responseKeyArray != null && responseValueArray != null) {
                JsonObject jsonObject = new JsonObject();
                for (int i = 0; i < responseKeyArray.length; i++) {
                    jsonObject.addProperty(responseKeyArray[i], responseValueArray[i]);
                }
                Log.e("jsonObject", jsonObject.toString());

                sendResponseToServer("atom", jsonObject.get("mer_txn").getAsString());
            }

            // The returned status is shown for request code 102 even when the response arrays are
            // absent.
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            System.err.println("RECEIVED BACK--->" + result);
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Verification runs only when the payment data carries an order id, and the server's
        // answer decides which result screen opens.
        if(paymentData.getOrderId() != null){
            sendResponseToServer("razorpay", paymentData.getOrderId());
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // The error message is shown first. The order is still sent for verification when an id is
        // present, so the server's status still picks the result screen.
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        if(paymentData.getOrderId() != null){
            sendResponseToServer("razorpay", paymentData.getOrderId());
        }
    }
}
