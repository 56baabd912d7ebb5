/*
 * Shows a list of accounts taken from a JSON array string passed in the "accounts" Intent extra.
 * The array is parsed once and handed to AccountListAdapter, which builds the rows; the toolbar up
 * arrow closes the screen.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.renrira.ssms.adapters.AccountListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

public class AccountListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        setupGenericToolbar("Select Account");

        RecyclerView listView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setHasFixedSize(true);
        Util.getUser(this);

        // The parsed JsonArray is passed to the adapter unchanged; this screen does no filtering
        // or sorting.
        JsonArray accounts = Util.convert(getIntent().getStringExtra("accounts"), JsonArray.class);
        AccountListAdapter adapter = new AccountListAdapter(this, accounts);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back and then also calls finish on this activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
