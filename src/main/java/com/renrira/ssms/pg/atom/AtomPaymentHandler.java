/*
 * Runs a fee payment through the Atom gateway in two steps. The public makePayment asks the
 * backend to start a fee transaction for the logged-in student with gateway "atom" and shows
 * progress while it waits. On success, the returned AtomParams go to the private overload, which
 * launches the SDK's PayActivity for a result with request code 102. When that activity returns,
 * getFormattedData merges its parallel key and value arrays into one JSON object. A network or
 * server failure shows a short "Server Error" toast and hides the progress.
 */
package com.renrira.ssms.pg.atom;

import android.content.Intent;
import android.widget.Toast;

import com.atom.mpsdklibrary.PayActivity;
import com.google.gson.JsonObject;
import android.util.Base64;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AtomParams;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pg.PaymentHandler;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AtomPaymentHandler extends PaymentHandler {

    /**
     * Sent as the gateway name when the transaction starts and also returned by getGatewayID, so
     * the two always agree.
     */
    public static final String GATEWAY = "atom";

    @Override
    public void makePayment(double amount, final Integer id , String feeTitle, String feeRemarks) {
        final BaseActivity activity = getActivity();
        Student student = Util.getStudent(activity);

        AppService appService = ServiceLoader.createService(AppService.class);
        String amountAsString = Util.formatNumber(amount);
        String name = student.getName();
        String productinfo = name;
        String firstname = name;
        String transaction_title = feeTitle;
        String remarks = feeRemarks;
        // The student's name fills both the product info, with spaces turned into underscores, and
        // the first name. The fee id and the type from getFeeType identify what is being paid.
        Call<ZResponse> call = appService.startFeeTransaction("mobile", student.getToken(), GATEWAY, amountAsString, productinfo.replace(' ', '_'), firstname, transaction_title, id, getFeeType(), remarks);
        activity.showProgress("initialising payment..");
        call.enqueue(new CallbackHandlerImpl<AtomParams>(activity, true, true, AtomParams.class) {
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
            protected void success(AtomParams data) {
                activity.hideProgress();
                // Resolves to the private AtomParams overload by argument type, not back to this
                // method.
                makePayment(data);
            }
        });
    }


    @Override
    public JsonObject getFormattedData(Intent data) {

        String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
        String[] responseValueArray = data.getStringArrayExtra("responseValueArray");

        JsonObject atomResponse = new JsonObject();

        // If either array is absent, the result is an empty object. Keys and values are paired by
        // index, so the value array must be at least as long as the key array. A repeated key
        // keeps its last value.
        if(responseKeyArray!=null && responseValueArray != null){
            for (int index = 0; index < responseKeyArray.length; index++) {
                atomResponse.addProperty(responseKeyArray[index], responseValueArray[index]);
            }
        }
        return atomResponse;
    }

    private void makePayment(AtomParams params) {
        Intent intent = new Intent(this.getActivity(), PayActivity.class);
        // The vendor id serves as both merchant id and login id, and the server's amount fills
        // both amount extras.
        intent.putExtra("merchantId", params.getVendor_id());
        intent.putExtra("txnscamt", params.getAmount());
        intent.putExtra("loginid", params.getVendor_id());
        intent.putExtra("password", params.getPassword());
        intent.putExtra("prodid", params.getProduct_id());
        intent.putExtra("txncurr", params.getTxncurr());
        // Only the client code is Base64-encoded before sending. Every other field goes to
        // PayActivity exactly as the backend returned it.
        intent.putExtra("clientcode", encodeBase64(params.getClientcode()));
        intent.putExtra("custacc", params.getCustacc());
        intent.putExtra("amt", params.getAmount());
        intent.putExtra("txnid", params.getOrder_id());
        intent.putExtra("date", params.getDate());
        intent.putExtra("bankid", "");
        intent.putExtra("discriminator", params.getDiscriminator());
        intent.putExtra("signature_request", params.getSignature_request());
        intent.putExtra("signature_response", params.getSignature_response());
        intent.putExtra("ru", params.getRu());
        // Launched from the host activity, so the result with request code 102 arrives in that
        // activity's result handling, not here.
        getActivity().startActivityForResult(intent, 102);
    }

    /**
     * Encodes the client code's bytes, in the platform default charset, as Base64 with no line
     * breaks; for example, "ab" becomes "YWI=". Any exception, such as one from a null input,
     * makes this return null.
     */
    private String encodeBase64(String client_code) {
        System.out.println("[encodeBase64] Base64 encode : " + client_code);
        String s = null;
        try {
            s = Base64.encodeToString(client_code.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }
        return s;
    }


    @Override
    public String getGatewayID() {
        return GATEWAY;
    }
}
