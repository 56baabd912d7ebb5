/*
 * Fetches the list of students with fees due and shows it in a sticky-header list. The session,
 * the pending share and the only-selected-session flag are fixed from the intent once, in
 * onCreate. A search reuses them and adds the search text. Each successful answer replaces the
 * whole list.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.PendingFeeListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentFeeDue;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/*
 * The students whose fee is due, class by class with each class's due total. Opened from the
 * "Fee Due" menu (its options may give "pending_per", the least share of the fee still due) or
 * from a session of the fee due overview ("session_pk", "session_name", "only_selected_session").
 * The search box narrows the list by the server's search.
 */
public class SchoolFeeDueActivity extends BaseActivity {

    /**
     * Boxed so that null means "not given": when the matching extra or option is absent, null is
     * sent to the server instead of a default value.
     */
    private Long sessionPk;
    private Integer pendingPer;
    private Boolean onlySelectedSession;
    private PendingFeeListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_due);
        String title = getIntent().getStringExtra("menu_name");
        setupGenericToolbar(title != null ? title : "Fee Due");
        if (getIntent().hasExtra("session_name")) {
            getSubtitleView().setText(getIntent().getStringExtra("session_name"));
        }

        if (getIntent().hasExtra("session_pk")) {
            // Guarded by hasExtra so the default 0 is never sent as a real session.
            sessionPk = getIntent().getLongExtra("session_pk", 0);
        }
        if (getIntent().hasExtra("only_selected_session")) {
            onlySelectedSession = getIntent().getBooleanExtra("only_selected_session", false);
        }
        // The "options" extra is a JSON string. A missing extra or option leaves pendingPer null.
        JsonObject options = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        if (options != null && options.has("pending_per")) {
            pendingPer = options.get("pending_per").getAsInt();
        }

        StickyListHeadersListView listView = findViewById(R.id.list);
        listView.setAdapter(mAdapter = new PendingFeeListAdapter(this, new ArrayList<>()));

        EditText searchView = findViewById(R.id.search);
        // Only the keyboard's search action triggers a fetch, and it is consumed by returning
        // true. Typing alone does not refetch.
        searchView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed, so a blank box fetches the unfiltered list again once
                // fetchData turns "" into null.
                fetchData(v.getText().toString().trim());
                return true;
            }
            return false;
        });

        fetchData(null);
    }

    private void fetchData(String search) {
        User user = Util.getUser(this);
        showProgress(true);
        // Both an empty search and a null search are sent as null.
        ServiceLoader.createService(AppService.class).feeDueList("mobile", user.getToken(), sessionPk, pendingPer,
                onlySelectedSession, search == null || search.isEmpty() ? null : search)
                .enqueue(new CallbackHandlerImpl<StudentFeeDue[]>(this, false, true, StudentFeeDue[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(StudentFeeDue[] students) {
                        showProgress(false);
                        // The list is cleared first so each answer replaces the previous one. An
                        // empty answer leaves the list empty and shows a toast.
                        mAdapter.clear();
                        if (students != null && students.length > 0) {
                            mAdapter.addAll(Arrays.asList(students));
                        } else {
                            Toast.makeText(SchoolFeeDueActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
