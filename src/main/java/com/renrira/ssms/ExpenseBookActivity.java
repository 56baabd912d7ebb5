/*
 * Expense register built on AccountRegisterActivity. It supplies the title, the array type the
 * response is parsed into, the paged expenses request and the list adapter.
 */
package com.renrira.ssms;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.ExpensesListAdapter;
import com.renrira.ssms.model.ExpenseDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;

import java.util.ArrayList;

import retrofit2.Call;

/*
 * The expense entries of a date range.
 */
public class ExpenseBookActivity extends AccountRegisterActivity<ExpenseDetail> {

    @Override
    protected String getDefaultTitle() {
        return "Expense Book";
    }

    @Override
    protected Class<ExpenseDetail[]> getItemsClass() {
        return ExpenseDetail[].class;
    }

    @Override
    protected Call<ZResponse> createCall(AppService service, String token, String fromDate, String toDate, String groupBy, int offset, int pageSize) {
        return service.expenses("mobile", token, fromDate, toDate, groupBy, offset, pageSize);
    }

    @Override
    protected ArrayAdapter<ExpenseDetail> createAdapter(String groupBy, JsonObject aggregates) {
        ExpensesListAdapter adapter = new ExpensesListAdapter(this, new ArrayList<>(), groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
