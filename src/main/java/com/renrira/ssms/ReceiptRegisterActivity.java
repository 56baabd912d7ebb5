/*
 * Plugs receipt vouchers into the generic AccountRegisterActivity. It supplies the title, the
 * array type the response is parsed into, the receipts request for a date range with grouping and
 * paging values, and a ReceiptsListAdapter. Fetching, paging and filling the list are left to the
 * base class.
 */
package com.renrira.ssms;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.ReceiptsListAdapter;
import com.renrira.ssms.model.ReceiptDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import java.util.ArrayList;

import retrofit2.Call;

/*
 * The receipt vouchers of a date range (the receipts widget gives today's range).
 */
public class ReceiptRegisterActivity extends AccountRegisterActivity<ReceiptDetail> {

    @Override
    protected String getDefaultTitle() {
        return "Receipt Register";
    }

    @Override
    protected Class<ReceiptDetail[]> getItemsClass() {
        return ReceiptDetail[].class;
    }

    @Override
    protected Call<ZResponse> createCall(AppService service, String token, String fromDate, String toDate, String groupBy, int offset, int pageSize) {
        // The offset and page size come from the base class and are passed through unchanged.
        return service.receipts("mobile", token, fromDate, toDate, groupBy, offset, pageSize);
    }

    @Override
    protected ArrayAdapter<ReceiptDetail> createAdapter(String groupBy, JsonObject aggregates) {
        ReceiptsListAdapter adapter = new ReceiptsListAdapter(this, new ArrayList<>(), groupBy);
        // The aggregates the base class received with the response are handed to the adapter along
        // with the grouping key.
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
