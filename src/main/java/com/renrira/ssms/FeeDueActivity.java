/*
 * Loads the session-wise fee due summary for the stored user and shows the total plus a list of
 * dues. onCreate binds the list view and starts fetchData, whose callback fills both views on
 * success. On either failure the callback only clears the progress indicator, leaving the views
 * unchanged.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.adapters.FeeDueListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.FeeDue;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeDueActivity extends BaseActivity {

    private ListView feeDueListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_due);

        setupGenericToolbar("Fee Due");

        feeDueListView = (ListView) findViewById(R.id.due_list);
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Expects a stored user, since the token is read from it directly.
        Call<ResponseBody> feeCollection = appService.sessionWiseFeeDue("mobile", user.getToken());
        showProgress("Loading data");
        feeCollection.enqueue(new CallbackHandler<FeeDue>(this, true, FeeDue.class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void success(FeeDue feeDue) {
                hideProgress();
                TextView dueAmount = (TextView) findViewById(R.id.total_due_fee);
                // The rupee-formatted total is prefixed with "Fee Due: ".
                dueAmount.setText(String.format("Fee Due: %s", Util.formatRupee(FeeDueActivity.this, feeDue.getTotal_due_fee())));
                // Built with the activity as context; replaces any earlier adapter on the list.
                FeeDueListAdapter adapter = new FeeDueListAdapter(FeeDueActivity.this, R.layout.event_item, Arrays.asList(feeDue.getDue_fee()));
                feeDueListView.setAdapter(adapter);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
