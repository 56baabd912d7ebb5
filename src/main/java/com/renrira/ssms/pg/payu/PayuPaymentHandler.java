/*
 * Runs a fee payment through PayU in two steps. makePayment registers the activity with the PayU
 * SDK, asks the backend to start a fee transaction with gateway "payu", and on success passes the
 * returned PayuParams to the private overload. That overload copies the server-supplied key,
 * amount, order id, user fields and hashes into the SDK's PaymentParams and PayuHashes. It also
 * points the success and failure URLs at the app's backend and opens PayUBaseActivity for a result
 * with request code 100. getFormattedData later parses the activity's "payu_response" JSON string
 * into a JsonObject.
 */
package com.renrira.ssms.pg.payu;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.PayuParams;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class PayuPaymentHandler extends PaymentHandler {


    @Override
    public void makePayment(double amount, final Integer id , String feeTitle, String feeRemarks) {
        final BaseActivity activity = getActivity();

        // Registers the current activity with the PayU SDK before any PayU object is built.
        Payu.setInstance(activity);

        String amountAsString = Util.formatNumber(amount);
        Student student = Util.getStudent(activity);

        // Sent in the request along with the name with spaces turned into underscores; for a
        // student named "A B", these are "Fee of A B" and "A_B".
        String productinfo = "Fee of " + student.getName();

        AppService appService = ServiceLoader.createService(AppService.class);
        String name = student.getName();
        String firstname = name;
        String transaction_title = feeTitle;
        String remarks = feeRemarks;
        Call<ZResponse> call = appService.startFeeTransaction("mobile", student.getToken(), "payu", amountAsString, firstname.replace(' ', '_'), productinfo, transaction_title, id, getFeeType(), remarks);
        activity.showProgress("initialising payment..");
        call.enqueue(new CallbackHandlerImpl<PayuParams>(activity, true, true, PayuParams.class) {
            @Override
            protected void failure(Throwable throwable) {
                Toast.makeText(activity.getApplicationContext(),"Server Error", Toast.LENGTH_SHORT).show();
                activity.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                Toast.makeText(activity.getApplicationContext(),"Server Error", Toast.LENGTH_SHORT).show();
                activity.hideProgress();
            }

            @Override
            protected void success(PayuParams data) {
                activity.hideProgress();
                // Resolves to the private PayuParams overload by argument type, not back to this
                // method.
                makePayment(data);
            }
        });
    }

    @Override
    public JsonObject getFormattedData(Intent data) {

        String payu_response = data.getStringExtra("payu_response");
        data.getStringExtra("result");

        // Util.convert parses the gateway's JSON text into a Gson JsonObject for the caller.
        JsonObject payuResponse = Util.convert(payu_response, JsonObject.class);

        return payuResponse;
    }

    private void makePayment(PayuParams params) {
        // All three hashes come from the backend's response and are never computed on the device.
        PayuHashes payuHashes = new PayuHashes();
        payuHashes.setPaymentHash(params.getPayment_hash());
        payuHashes.setVasForMobileSdkHash(params.getVas_for_mobile_sdk_hash());
        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(params.getPayment_related_details_for_mobile_sdk_hash());

        PayuConfig payuConfig = new PayuConfig();
        // Uses 2 when the is_payu_environment_stagging boolean resource is true and 0 otherwise,
        // so the build's resources choose the environment.
        payuConfig.setEnvironment(getActivity().getResources().getBoolean(R.bool.is_payu_environment_stagging) ? 2 : 0);

        PaymentParams mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(params.getMerchant_key());
        mPaymentParams.setAmount(params.getAmount());
        mPaymentParams.setProductInfo(params.getProductinfo());
        mPaymentParams.setFirstName(params.getFirst_name());
        mPaymentParams.setEmail(params.getEmail());

        // The backend's order id becomes the PayU transaction id, which ties the gateway result to
        // the transaction started above.
        mPaymentParams.setTxnId(params.getOrder_id());

        // Both URLs are built on Util.getBaseUrl(), and the notify URL reuses the success URL.
        mPaymentParams.setSurl(Util.getBaseUrl() + "rest/finance/success_fee_payment");
        mPaymentParams.setFurl(Util.getBaseUrl() + "rest/finance/failure_fee_payment");
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());

        //Payment user defined fields
        mPaymentParams.setUdf1(params.getUdf1());
        mPaymentParams.setUdf2(params.getUdf2());
        mPaymentParams.setUdf3(params.getUdf3());
        mPaymentParams.setUdf4(params.getUdf4());
        mPaymentParams.setUdf5(params.getUdf5());

        // The credentials value and the card-storage setting are fixed here instead of coming from
        // the server.
        mPaymentParams.setUserCredentials("default");

        mPaymentParams.setStoreCard(0);

        //Hash should always be generated from your server side.
        mPaymentParams.setHash(payuHashes.getPaymentHash());

        // The config, params and hashes travel as intent extras. The result arrives in the calling
        // activity with request code 100.
        Intent intent = new Intent(getActivity(), PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);

        getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public String getGatewayID() {
        // The same literal sent as the gateway name in makePayment, so the two must be changed
        // together.
        return "payu";
    }
}
