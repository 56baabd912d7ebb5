/*
 * Shows the user's SMS records as a paged list, with an optional credit balance and a compose
 * button. The options extra is a JSON object whose editable, staff_sms and show_sms_balance
 * booleans steer the screen, and missing keys keep the field defaults. fetchData loads pages of
 * ten through the load-more callback. After each successful page, fetchData2 refreshes the balance
 * using the user that fetchData stored. A compose result with code 208 clears the list and reloads
 * from the first page.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.SmsListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.SmsList;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SmsActivity extends BaseActivity {
    private RecyclerView recyclerView;

    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;
    private SmsListAdapter mAdapter;
    private TextView msgBal;
    /**
     * Defaults: not editable, staff SMS on and balance shown. The options extra can override each
     * of them.
     */
    private boolean editable;
    /**
     * Set by fetchData on every call. fetchData2 reads its token, which holds up because
     * fetchData2 is only called from fetchData's success handler.
     */
    private User user;
    private boolean staffSms = true;
    private boolean showSmsBalance = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        setupGenericToolbar("SMS");
        setupDrawer();

        final String optionsString = getIntent().getStringExtra("options");
        final JsonObject options = Util.convert(optionsString, JsonObject.class);
        // When the conversion yields null, the field defaults stand.
        if (options != null) {
            JsonElement editableElement = options.get("editable");
            JsonElement staffSmsElement = options.get("staff_sms");
            JsonElement showSmsBalanceElement = options.get("show_sms_balance");

            if (editableElement != null) {
                editable = editableElement.getAsBoolean();
            }

            if (staffSmsElement != null) {
                staffSms = staffSmsElement.getAsBoolean();
            }

            if (showSmsBalanceElement != null) {
                showSmsBalance = showSmsBalanceElement.getAsBoolean();
            }
        }

        msgBal = findViewById(R.id.edit_profile_picture);

        // The balance row starts as the Balance: placeholder, with a grey background and 8dp
        // padding on each side. fetchData2 fills in the amount later.
        if (showSmsBalance) {
            msgBal.setVisibility(View.VISIBLE);

            msgBal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msgBal.setBackgroundColor(ContextCompat.getColor(this, R.color.material_grey_600));
            msgBal.setPadding(
                    Util.dpToPx(this, 8),
                    Util.dpToPx(this, 8),
                    Util.dpToPx(this, 8),
                    Util.dpToPx(this, 8)
            );
            msgBal.setText("Balance: ");
            msgBal.setTextColor(Color.WHITE);
        } else {
            msgBal.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.sms_list_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        page = 0;
        hasMoreData = true;

        // The load-more callback fetches the next page while hasMoreData holds. Otherwise it drops
        // the loading row that the adapter added.
        mAdapter = new SmsListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });

        recyclerView.setAdapter(mAdapter);

        // Only editable screens get a compose action. It passes staff_sms to the compose screen
        // and waits for its result under request code 208.
        if (editable) {
            final TextView action = findViewById(R.id.compose_action);
            action.setOnClickListener(v -> {
                final Intent intent = new Intent(SmsActivity.this, ComposeSmsActivity.class);
                intent.putExtra("staff_sms", staffSms);
                startActivityForResult(intent, 208);
            });
        } else {
            findViewById(R.id.compose_action_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload is keyed on the result code 208 returned by the compose screen, and any other
        // result leaves the list as it is. The list is emptied and paging restarts at page 0 with
        // a progress indicator.
        if (resultCode == 208) {
            mAdapter.resetItems(new ArrayList<>());
            mAdapter.notifyDataSetChanged();

            page = 0;
            hasMoreData = true;

            fetchData(true);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    /**
     * Fetches the SMS credit balance and writes its creditBalance value into the balance row. For
     * example, a reply with creditBalance 150 shows Balance: 150. A null user sends a null token.
     */
    private void fetchData2(final boolean showProgress) {
        final AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> getSmsBalance = appService.getSmsBalance("mobile", user != null ? user.getToken() : null);

        if (showProgress) {
            showProgress(true);
        }

        getSmsBalance.enqueue(new CallbackHandler<JsonObject>(SmsActivity.this, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {

                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {

                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(JsonObject smsBalance) {

                if (showProgress) {
                    showProgress(false);
                }

                msgBal.setText(String.format("Balance: %s", smsBalance.get("creditBalance").getAsString()));
            }
        });
    }

    private void fetchData(final boolean showProgress) {
        user = Util.getUser(this);
        // The offset is page*limit, so the second request asks for items 10 onward. page is
        // advanced before the reply arrives.
        Call<ResponseBody> listCall = ServiceLoader.createService(AppService.class).fetchSms("mobile", user != null ? user.getToken() : null, page * limit, limit);
        page++;

        if (showProgress) {
            showProgress(true);
        }

        listCall.enqueue(new CallbackHandler<SmsList[]>(SmsActivity.this, true, SmsList[].class) {

            @Override
            protected void failure(Throwable throwable) {

                if (showProgress) {
                    showProgress(false);
                }
                // On failure the page counter is rolled back, so the next load-more retries the
                // same offset, and the loading row is removed.
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {

                if (showProgress) {
                    showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(SmsList[] smsLists) {

                //Stopping Fancy ProgressBar
                if (showProgress) {
                    showProgress(false);
                }

                // The balance is refreshed with its own progress indicator after every successful
                // page, later pages included.
                if (showSmsBalance) {
                    fetchData2(true);
                }

                // A full page of 10 keeps paging on, while any shorter page, including an empty
                // one, ends it.
                hasMoreData = limit == smsLists.length;

                //Removing loading from Recyclerview (It was added in Adapter)
                mAdapter.removeItem(null);

                if (smsLists.length > 0) {
                    user.updateNotificationStatus(SmsActivity.this, "SMS");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(smsLists)));
                } else {

                    // page is 1 only after the first request, so the toast shows only when there
                    // are no SMS at all, not when a later page comes back empty.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No Sms found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
