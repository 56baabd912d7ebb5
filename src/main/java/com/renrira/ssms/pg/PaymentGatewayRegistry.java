/*
 * Maps a gateway id to a new PaymentHandler, and defines the Razorpay handler itself. get builds a
 * fresh handler on every call, so the activity, fee type and campus flag set on one handler never
 * reach another. The Razorpay handler asks the server to start a fee transaction, then opens
 * Razorpay's Checkout with the options the server sends back. Its getFormattedData turns an
 * intent's extras into a flat JSON object of strings.
 */
package com.renrira.ssms.pg;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.atom.AtomPaymentHandler;
import com.renrira.ssms.pg.payu.PayuPaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The payment gateways by the ids that the school's settings name (R.array.payment_gateways).
 * A gateway that the app has no handler for gives null.
 */
public class PaymentGatewayRegistry {

    public static PaymentHandler get(String gatewayId) {
        // A switch on a null String throws NullPointerException, so null has to be caught here
        // first.
        if (gatewayId == null) {
            return null;
        }
        switch (gatewayId) {
            case "payu":
                return new PayuPaymentHandler();
            case "atom":
                return new AtomPaymentHandler();
            // The case uses the same constant that makePayment sends to the server, so the id
            // matched here and the id sent cannot drift apart.
            case RazorpayPaymentHandler.GATEWAY:
                return new RazorpayPaymentHandler();
            default:
                return null;
        }
    }

    /**
     * Razorpay's checkout: the server registers the order and answers with the checkout's key and
     * options (order_id, amount, currency, name, prefill...). Checkout reports the outcome to the
     * screen, which implements PaymentResultWithDataListener.
     */
    static class RazorpayPaymentHandler extends PaymentHandler {

        static final String GATEWAY = "razorpay";

        @Override
        public void makePayment(double amount, Integer id, String feeTitle, String feeRemarks) {
            // setActivity must have been called before makePayment, because the student, the
            // progress display and Checkout all use this activity.
            final BaseActivity activity = getActivity();
            Student student = Util.getStudent(activity);
            AppService appService = ServiceLoader.createService(AppService.class);
            String amountAsString = Util.formatNumber(amount);
            String productInfo = "Fee of " + student.getName();
            // isCampus picks the endpoint, and both endpoints get the same arguments, including
            // the fee type, which is null if setFeeType was never called.
            Call<ZResponse> call = isCampus()
                    ? appService.startCampusFeeTransaction("mobile", student.getToken(), GATEWAY, amountAsString, student.getName(), productInfo, feeTitle, id, getFeeType(), feeRemarks)
                    : appService.startFeeTransaction("mobile", student.getToken(), GATEWAY, amountAsString, student.getName(), productInfo, feeTitle, id, getFeeType(), feeRemarks);
            // This is shown before the request goes out, and each callback below hides it,
            // whatever the outcome.
            activity.showProgress("initialising payment..");
            call.enqueue(new CallbackHandlerImpl<JsonObject>(activity, false, true, JsonObject.class) {
                @Override
                protected void failure(Throwable throwable) {
                    activity.hideProgress();
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    activity.hideProgress();
                }

                @Override
                protected void success(JsonObject data) {
                    activity.hideProgress();
                    try {
                        // The Gson object is turned into its JSON text and parsed again, because
                        // Checkout.open is given an org.json JSONObject.
                        JSONObject options = new JSONObject(data.toString());
                        Checkout checkout = new Checkout();
                        // remove returns the value and takes it out, so "key" goes to setKeyID and
                        // is not passed to Checkout along with the other options. A non-string key
                        // fails the cast with ClassCastException, which the catch below handles.
                        checkout.setKeyID((String) options.remove("key"));
                        checkout.open(activity, options);
                    } catch (JSONException | RuntimeException e) {
                        // The catch covers a JSONException from parsing and any RuntimeException
                        // from the cast or Checkout. In either case no checkout opens and the user
                        // sees only this toast.
                        Toast.makeText(activity, "Unable to start the payment", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public JsonObject getFormattedData(Intent data) {
            JsonObject json = new JsonObject();
            // Without extras the result is an empty JSON object, not null.
            if (data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    // Every value becomes text through String.valueOf, so an int extra 5 is stored
                    // as "5", and a null value as "null".
                    json.addProperty(key, String.valueOf(data.getExtras().get(key)));
                }
            }
            return json;
        }

        @Override
        public String getGatewayID() {
            return GATEWAY;
        }
    }
}
