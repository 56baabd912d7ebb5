/*
 * Plugs payment vouchers into AccountRegisterActivity. It supplies the screen title, the
 * PaymentDetail[] type that responses are parsed into, the service call that fetches one page for
 * a date range and grouping, and a PaymentsListAdapter built for that grouping.
 */
package com.renrira.ssms;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.PaymentsListAdapter;
import com.renrira.ssms.model.PaymentDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import java.util.ArrayList;

import retrofit2.Call;

/*
 * The payment vouchers of a date range.
 */
public class PaymentRegisterActivity extends AccountRegisterActivity<PaymentDetail> {

    @Override
    protected String getDefaultTitle() {
        return "Payment Register";
    }

    @Override
    protected Class<PaymentDetail[]> getItemsClass() {
        return PaymentDetail[].class;
    }

    @Override
    protected Call<ZResponse> createCall(AppService service, String token, String fromDate, String toDate, String groupBy, int offset, int pageSize) {
        // Passes the base class's arguments through in order, with "mobile" first, so offset and
        // pageSize decide the page.
        return service.payments("mobile", token, fromDate, toDate, groupBy, offset, pageSize);
    }

    @Override
    protected ArrayAdapter<PaymentDetail> createAdapter(String groupBy, JsonObject aggregates) {
        PaymentsListAdapter adapter = new PaymentsListAdapter(this, new ArrayList<>(), groupBy);
        // The aggregates reach the adapter when it is created, together with the groupBy value.
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
