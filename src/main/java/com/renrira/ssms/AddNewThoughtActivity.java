/*
 * Shows an editor for one thought and its author, then sends it to the server as either a new
 * entry or an update of an existing one. The "actionEdit" extra picks which call is made. A "pk"
 * extra above -1 prefills both fields from the "thought" and "thoughtBy" extras. The OK button
 * validates the text, shows progress and enqueues the Retrofit call; only on success does it
 * finish, with result code 205 for an insert or 206 for an update, and on either failure path it
 * just hides progress and keeps the screen open.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewThoughtActivity extends BaseActivity {

    private                 TextView thoughtContentView;
    /**
     * Set once from the launching intent; false selects the insert call, true the update call that
     * also sends pk.
     */
    boolean actionEdit = false;
    /**
     * This is -1 when the intent has no "pk" extra, which also turns off prefilling; the update
     * call sends whatever value is here.
     */
    Long pk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_thought);
        setupGenericToolbar("Today's Thought");
        actionEdit = getIntent().getBooleanExtra("actionEdit", false);
        pk = getIntent().getLongExtra("pk",-1l);
        this.thoughtContentView = findViewById(R.id.thought_value);
        TextView thoughtByTView = findViewById(R.id.thought_by);
        // Prefill depends on pk rather than actionEdit, so a caller that passes a pk without
        // actionEdit gets prefilled fields but still an insert.
        if(pk > -1l) {
            thoughtByTView.setText(getIntent().getStringExtra("thoughtBy"));
            this.thoughtContentView.setText(getIntent().getStringExtra("thought"));
        }

        TextView okAction = findViewById(R.id.ok_action);

        // Both branches read the field texts at click time, so edits made after opening are what
        // gets sent.
        okAction.setOnClickListener(view -> {
            if(!validate()){
                return;
            }
            if (!actionEdit) {
                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                String thought = thoughtContentView.getText() != null ? thoughtContentView.getText().toString() : "";
                String thoughtBy = thoughtByTView.getText() != null ? thoughtByTView.getText().toString() : "";
                // Every request carries the "mobile" string and the user's token; the user is read
                // through Util.getUser again on each click.
                Call<JsonObject> thoughtCall = appService.thoughtInsertion("mobile", user.getToken(), thought,thoughtBy);
                showProgress(true);
                thoughtCall.enqueue(new DataCallback<JsonObject>(this) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);
                        Intent intent = new Intent();
                        // 205 tells the caller a new thought was added; no data is attached, so
                        // the caller has to reload to show it.
                        setResult(205, intent);
                        finish();
                    }
                });

            } else
            {
                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                String thought = thoughtContentView.getText() != null ? thoughtContentView.getText().toString() : "";
                String thoughtBy = thoughtByTView.getText() != null ? thoughtByTView.getText().toString() : "";
                Call<JsonObject> thoughtCall = appService.thoughtUpdate("mobile", user.getToken(), thought,thoughtBy,pk);
                showProgress(true);
                thoughtCall.enqueue(new DataCallback<JsonObject>(this) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);
                        Intent intent = new Intent();
                        // The caller gets back the pk and the texts that were sent, not values
                        // read from the response, so it can patch its own list in place.
                        intent.putExtra("thought_pk",pk);
                        intent.putExtra("thought",thought);
                        intent.putExtra("thoughtBy",thoughtBy);
                        setResult(206, intent);
                        finish();
                    }
                });

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Returns false and focuses the thought field when it is empty. Text made only of spaces
     * passes, because TextUtils.isEmpty checks just for null or zero length. The author field is
     * never checked.
     */
    private boolean validate() {
        // Reset errors.
        thoughtContentView.setError(null);

        boolean cancel = false;
        View focusView = null;

        // The thought text is required.
        if (TextUtils.isEmpty(thoughtContentView.getText().toString())) {
            thoughtContentView.setError(getString(R.string.error_field_required));
            focusView = thoughtContentView;
            cancel = true;
        }
        if (cancel) {
            // Focus the field with the error.
            focusView.requestFocus();
            return false;
        }
        return true;
    }


}
