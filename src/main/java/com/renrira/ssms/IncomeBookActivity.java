/*
 * Income register built on AccountRegisterActivity. It supplies the title, the array type the
 * response is parsed into, the paged income request and the list adapter.
 */
package com.renrira.ssms;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.IncomeListAdapter;
import com.renrira.ssms.model.IncomeDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import java.util.ArrayList;

import retrofit2.Call;

/*
 * The income entries of a date range.
 */
public class IncomeBookActivity extends AccountRegisterActivity<IncomeDetail> {

    @Override
    protected String getDefaultTitle() {
        return "Income Book";
    }

    @Override
    protected Class<IncomeDetail[]> getItemsClass() {
        return IncomeDetail[].class;
    }

    @Override
    protected Call<ZResponse> createCall(AppService service, String token, String fromDate, String toDate, String groupBy, int offset, int pageSize) {
        return service.income("mobile", token, fromDate, toDate, groupBy, offset, pageSize);
    }

    @Override
    protected ArrayAdapter<IncomeDetail> createAdapter(String groupBy, JsonObject aggregates) {
        IncomeListAdapter adapter = new IncomeListAdapter(this, new ArrayList<>(), groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
