/*
 * Lists every session of the signed-in user's school in a vertical list with dividers. The
 * sessions, the user and the current session key all come from the stored user, so the screen
 * makes no network call. The adapter receives the current session key alongside the list.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.SessionListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.School;
import com.renrira.ssms.model.Session;
import com.renrira.ssms.util.Util;

import java.util.List;

public class SessionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);
        setupGenericToolbar("Sessions");

        RecyclerView rv = findViewById(R.id.list_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        final User user = Util.getUser(this);
        final School school = user.getSchool();
        List<Session> sessions = school.getAll_sessions();
        rv.setAdapter(new SessionListAdapter(this, sessions, user, school.getCurrent_session_pk()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow runs back handling and then finish, so this screen is closed from both
        // calls.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
