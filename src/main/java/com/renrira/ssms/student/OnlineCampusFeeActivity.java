/*
 * Shows a student's pending campus fees, lets the user pick a payment gateway and an amount,
 * starts the payment and then asks the server to verify the result. onCreate fills the student
 * header, shows the gateway views named by both the resource array and the school's settings, and
 * calls fetchData, whose success hands the fee detail to updateView; that stores it in the shared
 * data field. The pay button, the amount field's watcher and checkError all read or write data's
 * total pending amount. Gateway results come back through onActivityResult or the Razorpay
 * listener methods, and each of those paths calls sendResponseToServer, which opens a completion
 * or failure screen and finishes this one.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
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
import com.renrira.ssms.student.adapter.CampusFeeAdapter;
import com.renrira.ssms.student.model.StudentCampusFeeDetail;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the Razorpay result listener so that Razorpay reports through onPaymentSuccess and
 * onPaymentError instead of onActivityResult.
 */
public class OnlineCampusFeeActivity extends BaseActivity implements PaymentResultWithDataListener {

  private View messageLayout;
  private TextView totalFeeAmount;
  private CampusFeeAdapter campusFeeAdapter;
  private ListView campusFeeListView;
  private TextView advanceAmount;
  /**
   * School-wide minimum payment, used as the lower bound in both checkError and
   * updatePayNowButtonState.
   */
  private double minFeeAmount;
  /**
   * When false the amount field is disabled, so the amount paid stays the value updateView writes
   * into it.
   */
  private boolean isAllowPartFee;
  private View advanceAmountLayout;
  private TextView changeAmountView;
  private View laterAmountLayout;
  private TextView laterAmount;
  private TextView payableAmountView;
  private View totalFeeLayout;

  private EditText totalPaidAmountEditText;
  private MaterialButton payNowButton;
  /**
   * Null until fetchData succeeds; its total pending amount is overwritten by the amount field's
   * watcher, so after loading it holds the amount to charge rather than the server's total.
   */
  private StudentCampusFeeDetail data;
  private View feeLayout;
  private PaymentHandler selectedPaymentGateway;
  private TextView message;
  private View paidAmountLayout;
  private TextView paidAmount;
  private View totalPaidAmountLayout;
  private int selectedMaxInstallmentIndex = -1;
  private Map<String, String> feeTypechoices;
  /**
   * Keys are gateway identifiers and are also the keys passed to PaymentGatewayRegistry.get.
   */
  private Map<String, View> gatewayViewMap;
  private int selectedFeeTypeIndex;
  private int minInstallmentNo = -1;

  public interface ChangePayableAmount {
    void onAmountChange(double amount);
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_online_campus_fee);
    setupGenericToolbar("Pay Fee", true, true, true);
    gatewayViewMap = new HashMap<>();
    feeTypechoices = new HashMap<>();
    selectedFeeTypeIndex = -1;
    Student student = Util.getStudent(this);
    AppSetting app_settings = student.getSchool().getApp_settings();
    minFeeAmount = app_settings.getMin_fee_payment();
    isAllowPartFee = app_settings.isAllow_part_fee_payment();
    messageLayout = findViewById(R.id.message_layout);
    totalFeeLayout = findViewById(R.id.total_fee_layout);
    totalFeeAmount = findViewById(R.id.total_fee_amount);

    advanceAmountLayout = findViewById(R.id.advance_amount_layout);
    laterAmountLayout = findViewById(R.id.later_amount_layout);
    laterAmount = findViewById(R.id.later_amount);
    advanceAmount = findViewById(R.id.advance_amount);
    paidAmountLayout = findViewById(R.id.paid_amount_layout);
    paidAmount = findViewById(R.id.paid_amount);
    totalPaidAmountLayout = findViewById(R.id.total_paid_amount_layout);
    totalPaidAmountEditText = findViewById(R.id.total_paid_amount);
    message = findViewById(R.id.message);
    payableAmountView = findViewById(R.id.payable_amount);
    campusFeeAdapter = new CampusFeeAdapter(this);
    changeAmountView = findViewById(R.id.change_amount);
    campusFeeListView = findViewById(R.id.campus_fee_list_view);
    feeLayout = findViewById(R.id.fee_layout);
    payNowButton = findViewById(R.id.pay_now);
    // INVISIBLE rather than GONE keeps the layout's space; updateView makes it visible once data
    // has arrived.
    feeLayout.setVisibility(View.INVISIBLE);
    campusFeeListView.setAdapter(campusFeeAdapter);

    View payUBizView = findViewById(R.id.pay_u_biz_view);
    View atomView = findViewById(R.id.atom_view);
    View juspayView = findViewById(R.id.juspay_view);
    View razorpayView = findViewById(R.id.razorpay_view);
    View noPGView = findViewById(R.id.no_payment_gateway);

    ((TextView) findViewById(R.id.student_name))
        .setText(String.format("%s (%s-%s)", student.getName(), student.getClass_name(), student.getSection_name()));
    TextView fatherName = (TextView) findViewById(R.id.father_name);

    String fatherSalutation = student.getFather_salutation();
    // A null or empty salutation falls back to "Mr.".
    if (fatherSalutation != null && fatherSalutation.length() > 0) {
      fatherName.setText(String.format("Father: %s %s", fatherSalutation, student.getFather_name()));
    } else {
      fatherName.setText(String.format("Father: Mr. %s", student.getFather_name()));
    }

    gatewayViewMap.put("payu", payUBizView);
    gatewayViewMap.put("atom", atomView);
    gatewayViewMap.put("juspay", juspayView);
    gatewayViewMap.put("razorpay", razorpayView);
    List<String> availableGateways = new ArrayList<>();
    String[] systemPaymentGateways = getResources().getStringArray(R.array.payment_gateways);
    List<String> appPaymentGateways = app_settings.getPayment_gateways();
    // An empty gateway list from the school hides all four gateway views and shows the no-gateway
    // notice.
    if (appPaymentGateways.isEmpty()) {
      for (View view : gatewayViewMap.values()) {
        view.setVisibility(View.GONE);
      }
      noPGView.setVisibility(View.VISIBLE);
    } else {
      boolean hasPG = false;
      // Walks the resource array in order and shows a gateway only when the school's list also
      // contains it.
      for (String gateway : systemPaymentGateways) {
        if (appPaymentGateways.contains(gateway)) {
          setUpGatewayView(gateway);
          hasPG = true;
        }
      }
      // With exactly one configured gateway it is preselected and highlighted without a tap. data
      // is still null here, so updatePayNowButtonState leaves the button disabled until updateView
      // runs it again.
      if (hasPG && appPaymentGateways.size() == 1) {
        setDefaultPaymentGateway(appPaymentGateways.get(0));
        updatePayNowButtonState();
      }
      noPGView.setVisibility(hasPG ? View.GONE : View.VISIBLE);
    }

    // The amount charged is data's total pending amount, which the amount field's watcher may have
    // changed since loading; the handler is told this is a campus payment with no fee type.
    payNowButton.setOnClickListener(view -> {
      if (checkError()) {
        selectedPaymentGateway.setActivity(this);
        selectedPaymentGateway.setFeeType(null);
        selectedPaymentGateway.setCampus(true);
        selectedPaymentGateway.makePayment(data.getTotal_pending_amount(), selectedMaxInstallmentIndex, null, null);
      }
    });
    totalPaidAmountEditText.setEnabled(isAllowPartFee);
    totalPaidAmountEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Edits before data arrives are ignored. Text that does not parse, such as "" or "12a",
        // marks the field and sets the amount to 0, so checkError then refuses silently. The
        // watcher does not update the button state, so checkError is what enforces the minimum on
        // click.
        if (data != null) {
          try {
            double amount = Double.parseDouble(s.toString());
            totalPaidAmountEditText.setError(null);
            data.setTotal_pending_amount(amount);
          } catch (NumberFormatException e) {
            totalPaidAmountEditText.setError("Error: incorrect amount");
            data.setTotal_pending_amount(0);
          }
        }
      }
    });
    JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
    fetchData();
  }

  /**
   * The first check returns false without any message when there is no data or the amount is not
   * above zero. The minimum is shown truncated to an int, so a minimum of 99.5 reads "Rs. 99".
   */
  private boolean checkError() {
    if (data == null || !(data.getTotal_pending_amount() > 0)) {
      return false;
    }
    if (selectedPaymentGateway == null) {
      Toast.makeText(this, "Please select payment method before continue.", Toast.LENGTH_LONG).show();
      return false;
    } else if (data.getTotal_pending_amount() < minFeeAmount) {
      Toast.makeText(this, "You cannot make payment less than Rs. " + Double.valueOf(minFeeAmount).intValue(),
          Toast.LENGTH_LONG)
          .show();
      return false;
    } else {
      return true;
    }
  }

  /**
   * A key with no view in gatewayViewMap is ignored; a tap on a shown view selects that gateway
   * and re-evaluates the pay button.
   */
  private void setUpGatewayView(String gatewayKey) {
    View view = gatewayViewMap.get(gatewayKey);
    if (view != null) {
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(view1 -> {
        setDefaultPaymentGateway(gatewayKey);
        updatePayNowButtonState();
      });
    }
  }


  /**
   * The registry lookup runs even when the key has no view. The chosen view gets the accent border
   * and every other view is reset to transparent, so at most one gateway appears selected.
   */
  private void setDefaultPaymentGateway(String gatewayKey) {
    View view = gatewayViewMap.get(gatewayKey);
    selectedPaymentGateway = PaymentGatewayRegistry.get(gatewayKey);
    if (view != null) {
      view.setBackground(ContextCompat.getDrawable(this, R.drawable.border_1dp_accent));
    }
    for (Map.Entry<String, View> entry : gatewayViewMap.entrySet()) {
      if (entry.getKey().equals(gatewayKey)) {
        continue;
      }
      entry.getValue().setBackgroundResource(R.color.colorTransparent);
    }
  }

  /**
   * Both failure callbacks only hide the progress, leaving the fee layout invisible; a null body
   * on success disables the pay button instead.
   */
  private void fetchData() {
    showProgress("Loading data..");
    Student student = Util.getStudent(this);
    AppService service = ServiceLoader.createService(AppService.class);
    Call<ZResponse> studentCampusFeeDetailsCall =
        service.studentCampusFeeDetail("mobile", student.getToken(), student.getPk(), null);
    studentCampusFeeDetailsCall.enqueue(new CallbackHandlerImpl<StudentCampusFeeDetail>(this, true, true, StudentCampusFeeDetail.class) {
      @Override
      protected void failure(Throwable t) {
        hideProgress();
      }

      @Override
      protected void failure(Response<ZResponse> response) {
        hideProgress();

      }

      @Override
      protected void success(StudentCampusFeeDetail studentCampusFeeDetail) {
        hideProgress();
        if (studentCampusFeeDetail == null) {
          payNowButton.setEnabled(false);
        } else {
          updateView(studentCampusFeeDetail);
        }
      }
    });
  }

  /**
   * Enabled only when data is loaded, its amount is at least minFeeAmount and a gateway is
   * selected.
   */
  private void updatePayNowButtonState() {
    boolean enable = false;
    if (data != null) {
      if (data.getTotal_pending_amount() >= minFeeAmount) {
        if (selectedPaymentGateway != null) {
          enable = true;
        }
      }
    }
    payNowButton.setEnabled(enable);
  }

  private void updateView(StudentCampusFeeDetail studentCampusFeeDetail) {
    if (studentCampusFeeDetail == null) {
      return;
    }
    feeLayout.setVisibility(View.VISIBLE);
    // Must be assigned before the amount field's text is set below, because that text change runs
    // the watcher, which writes into data.
    this.data = studentCampusFeeDetail;
    // Messages are numbered and joined with newlines, with no newline after the last, e.g.
    // ["a","b"] gives "1. a\n2. b".
    if (!studentCampusFeeDetail.getMessage().isEmpty()) {
      messageLayout.setVisibility(View.VISIBLE);
      List<String> messages = new ArrayList<>();
      for (int i = 0; i < studentCampusFeeDetail.getMessage().size(); i++) {
        String messageStr = studentCampusFeeDetail.getMessage().get(i);
        String format = (i + 1) + ". ";
        format += messageStr;
        if (i != studentCampusFeeDetail.getMessage().size() - 1) {
          format += "\n";
        }
        messages.add(format);
      }
      message.setText(TextUtils.concat(messages.toArray(new String[0])));
    }
    // Runs before the amount field is filled, so the button state reflects the server's total
    // pending amount, not the reduced payable amount.
    updatePayNowButtonState();
    campusFeeAdapter.setFees(studentCampusFeeDetail.getFees());
    campusFeeAdapter.notifyDataSetChanged();
    setTotalFeeAmountToView(studentCampusFeeDetail.getTotal_pending_amount());
    setAdvanceAmountToView(studentCampusFeeDetail.getAdvanceAmount());
    setLaterAmountToView(studentCampusFeeDetail.getPay_fee_later_amount());
    // The payable amount is the total minus any positive advance and pay-later amounts, e.g. 5000
    // − 1000 − 500 = 3500; zero or negative deductions are skipped.
    double paidAmountValue = studentCampusFeeDetail.getTotal_pending_amount();
    if (studentCampusFeeDetail.getAdvanceAmount() > 0) {
      paidAmountValue = paidAmountValue - studentCampusFeeDetail.getAdvanceAmount();
    }
    if (studentCampusFeeDetail.getPay_fee_later_amount() > 0) {
      paidAmountValue = paidAmountValue - studentCampusFeeDetail.getPay_fee_later_amount();
    }
    paidAmount.setText(Util.formatCurrency(paidAmountValue));
    // Grouping is turned off so that Double.parseDouble in the watcher can read the text back;
    // 3500.0 is written as "3500".
    DecimalFormat formatter = new DecimalFormat();
    formatter.setMinimumFractionDigits(0);
    formatter.setGroupingUsed(false);
    String paidAmountFormattedStr = formatter.format(paidAmountValue);
    // Setting this text runs the watcher, so data's total pending amount becomes the payable
    // amount, 3500 in the example above, before any user edit.
    totalPaidAmountEditText.setText(paidAmountFormattedStr);
    // With no deductions the paid-amount row would repeat the total, so it is hidden.
    if (studentCampusFeeDetail.getAdvanceAmount() <= 0 && studentCampusFeeDetail.getPay_fee_later_amount() <= 0) {
      paidAmountLayout.setVisibility(View.GONE);
    }
    // Called after the adapter has received the new fee list and been notified.
    Util.updateListViewSize(campusFeeListView);
  }


  private void setLaterAmountToView(double payFeeLaterAmount) {
    // Zero or negative values hide the row; positive values are shown with a leading minus as a
    // deduction from the total.
    if (payFeeLaterAmount <= 0) {
      laterAmountLayout.setVisibility(View.GONE);
      return;
    }
    laterAmountLayout.setVisibility(View.VISIBLE);
    laterAmount.setText(String.format("- %s", Util.formatCurrency(payFeeLaterAmount)));
  }

  private void setAdvanceAmountToView(double advanceAmountAmount) {
    // Same rule as the pay-later row: hidden unless positive, otherwise shown as a deduction.
    if (advanceAmountAmount <= 0) {
      advanceAmountLayout.setVisibility(View.GONE);
      return;
    }
    advanceAmountLayout.setVisibility(View.VISIBLE);
    advanceAmount.setText(String.format("- %s", Util.formatCurrency(advanceAmountAmount)));
  }

  private void setTotalFeeAmountToView(double totalFeeAmountAmount) {
    totalFeeLayout.setVisibility(View.VISIBLE);
    totalFeeAmount.setText(Util.formatCurrency(totalFeeAmountAmount));
  }


  /**
   * Verifies a gateway transaction with the server. Either failure shows a toast and keeps this
   * screen open; on success the response status, compared ignoring case, chooses the completion or
   * failure screen, and this activity finishes so Back does not return to the payment form.
   */
  public void sendResponseToServer(String PG, String txnID) {
    showProgress("Verifying...");
    Student student = Util.getStudent(this);
    AppService service = ServiceLoader.createService(AppService.class);
    Call<ZResponse> jsonObjectCall = service.verifyCampusFeeTransaction("mobile", student.getToken(), PG, txnID);
    jsonObjectCall.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
      @Override
      protected void failure(Throwable t) {
        hideProgress();
        Toast.makeText(OnlineCampusFeeActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
      }

      @Override
      protected void failure(Response<ZResponse> response) {
        hideProgress();
        Toast.makeText(OnlineCampusFeeActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
      }

      @Override
      protected void success(JsonObject jsonObject) {
        hideProgress();
        // This local shadows the parameter; the id passed on comes from the response's
        // MerchantTxnID, else txnid, else stays empty.
        String txnID = "";
        Intent b = null;
        if (jsonObject.get("status").getAsString().equalsIgnoreCase("success")) {
          b = new Intent(OnlineCampusFeeActivity.this, TransactionCompleteActivity.class);
        } else {
          b = new Intent(OnlineCampusFeeActivity.this, TransactionFailureActivity.class);
        }
        if (jsonObject.has("MerchantTxnID")) {
          txnID = jsonObject.get("MerchantTxnID").getAsString();
        } else if (jsonObject.has("txnid")) {
          txnID = jsonObject.get("txnid").getAsString();
        }
        b.putExtra("txn_id", txnID);
        b.putExtra("amount", jsonObject.get("amount").getAsString());
        startActivity(b);
        OnlineCampusFeeActivity.this.finish();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100 && data != null) {
      if (selectedPaymentGateway != null) {
        JsonObject jsonObject = selectedPaymentGateway.getFormattedData(data);
        sendResponseToServer(selectedPaymentGateway.getGatewayID(), jsonObject.get("txnid").getAsString());
      }
    } else if (requestCode == 102 && data != null) { //This is atom response code
      String okStatus = data.getStringExtra("status");
      String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
      String[] responseValueArray = data.getStringArrayExtra("responseValueArray");
      if (responseKeyArray != null && responseValueArray != null) {
        JsonObject jsonObject = new JsonObject();
        for (int index = 0; index < responseKeyArray.length; index++) {
          jsonObject.addProperty(responseKeyArray[index], responseValueArray[index]);
        }

        Log.e("jsonObject", jsonObject.toString());
        sendResponseToServer("atom", jsonObject.get("mer_txn").getAsString());
      }
      Toast.makeText(this, okStatus, Toast.LENGTH_LONG).show();
      System.err.println("RECEIVED BACK--->" + okStatus);
    }
  }


  @Override
  public void onPaymentSuccess(String s, PaymentData paymentData) {
    if (paymentData.getOrderId() != null) {
      sendResponseToServer("razorpay", paymentData.getOrderId());
    }
  }

  @Override
  public void onPaymentError(int i, String s, PaymentData paymentData) {
    Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    if (paymentData.getOrderId() != null) {
      sendResponseToServer("razorpay", paymentData.getOrderId());
    }
  }


}
