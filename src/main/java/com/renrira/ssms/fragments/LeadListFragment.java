/*
 * Shows a paged list of CRM leads filtered by a type argument, with swipe-to-refresh, load-more
 * through the adapter's callback and a multi-select action mode. getLeads is the one fetch path: a
 * reset empties the adapter, restarts paging and bumps requestGeneration so answers to earlier
 * requests are dropped, and each call requests the offset page * limit. hasMoreData, set from the
 * size of each answer, decides whether the next load-more fetches or just removes the footer. A
 * long press starts the action mode, later clicks toggle selection, and while the mode is open
 * swipe refresh and paging of the host LeadListActivity, which the casts require as the host, are
 * switched off.
 */
package com.renrira.ssms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.crm.ComposeSmsToLeadActivity;
import com.renrira.ssms.crm.LeadActivitiesActivity;
import com.renrira.ssms.crm.LeadListActivity;
import com.renrira.ssms.crm.LeadProfileActivity;
import com.renrira.ssms.crm.adapters.LeadListAdapter;
import com.renrira.ssms.crm.model.Lead;
import com.renrira.ssms.crm.service.CRMService;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LeadListFragment extends BaseFragment
        implements LeadListAdapter.LeadAdapterListener, SwipeRefreshLayout.OnRefreshListener {

    private ActionModeCallback actionModeCallback;
    private ActionMode actionMode;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView leadListView;
    private String type;

    private LeadListAdapter mAdapter;
    /**
     * Index of the next page to request; getLeads advances it as soon as a request is enqueued,
     * whether or not the call succeeds.
     */
    private int page = 0;
    private int limit = 15;
    private boolean hasMoreData = true;
    /**
     * Bumped on every reset and captured by each request, so only responses to requests made since
     * the latest reset are applied.
     */
    private int requestGeneration = 0;

    public LeadListFragment() {
    }

    public static LeadListFragment newInstance(String type) {
        LeadListFragment fragment = new LeadListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves requestGeneration alone; only getLeads with reset=true invalidates requests already
     * in flight.
     */
    private void resetParameters() {
        page = 0;
        limit = 15;
        hasMoreData = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment lists type "ALL".
        type = getArguments() != null ? getArguments().getString("type") : "ALL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lead_list, container, false);

        FloatingActionButton fab = view.findViewById(R.id.fab_add_lead);
        fab.setOnClickListener(view1 -> Snackbar.make(view1, "Add new Lead", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show());
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        actionModeCallback = new ActionModeCallback();
        leadListView = view.findViewById(R.id.list_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leadListView.setLayoutManager(layoutManager);
        leadListView.setHasFixedSize(true);

        resetParameters();
        // Load-more callback: while more pages exist it fetches the next one quietly; otherwise it
        // removes the footer item (passed as null), posted to run after the current callback
        // returns instead of inside it.
        mAdapter = new LeadListAdapter(getActivity(), leadListView, new ArrayList<>(), this, () -> {
            if (hasMoreData) {
                getLeads(false, false);
            } else {
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        });
        leadListView.setAdapter(mAdapter);
        // Posted so the first load, and its refresh spinner, start only after the layout has been
        // attached.
        swipeRefreshLayout.post(() -> getLeads(true, true));
        return view;
    }

    /**
     * Fetches the next page of leads; reset=true first empties the adapter and restarts at page 0,
     * and showProgress drives the swipe spinner for this call only.
     */
    public void getLeads(boolean showProgress, boolean reset) {
        if (reset) {
            requestGeneration++;
            resetParameters();
            mAdapter.resetItems(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
        }
        User user = Util.getUser(getContext());
        CRMService appService = ServiceLoader.createService(CRMService.class);
        // The offset is computed before page is incremented: with limit 15, the third request
        // (page 2) asks for rows from 30.
        Call<ZResponse> call = appService.leadList("mobile", user.getToken(), type, page * limit, limit);
        final int generation = requestGeneration;
        page++;
        if (showProgress) {
            swipeRefreshLayout.setRefreshing(true);
        }
        call.enqueue(new CallbackHandlerImpl<Lead[]>(getActivity(), true, true, Lead[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void success(Lead[] leadList) {
                // A refresh made while this request was in flight has changed requestGeneration,
                // so its leads are discarded instead of being appended to the new list.
                if (generation != requestGeneration) return;
                if (showProgress) swipeRefreshLayout.setRefreshing(false);
                if (leadList != null && leadList.length > 0) {
                    mAdapter.addItems(Arrays.asList(leadList));
                    mAdapter.notifyDataSetChanged();
                    // A full page means more may follow: 15 leads with limit 15 keeps paging on,
                    // while 9 ends it.
                    hasMoreData = limit == leadList.length;
                } else {
                    hasMoreData = false;
                    // page was already incremented, so 1 here means the first request after a
                    // reset came back empty; on a later page the empty result just removes the
                    // footer.
                    if (page == 1) {
                        Snackbar.make(leadListView, "No Lead Found", Snackbar.LENGTH_SHORT).show();
                    } else {
                        mAdapter.removeItem(null);
                    }
                }
            }
        });
    }

    @Override
    public void onIconClicked(int position) {
        onRowClicked(position);
    }

    @Override
    public void onRowClicked(int position) {
        // while items are selected, a click toggles the row's selection
        if (mAdapter.getSelectedItemCount() > 0) {
            // Adds or removes this row from the selection; the action mode already exists at this
            // point.
            enableActionMode(position);
        } else {
            Lead lead = mAdapter.getItem(position);
            Intent i = new Intent(getContext(), LeadProfileActivity.class);
            // The profile screen receives only the lead's pk, not the Lead object.
            i.putExtra("lead_pk", lead.getPk());
            startActivity(i);
        }
    }

    @Override
    public void onRowLongClicked(int position) {
        // long press is performed, enable action mode
        enableActionMode(position);
    }

    @Override
    public void showLeadActivities(Lead lead) {
        Intent i = new Intent(getContext(), LeadActivitiesActivity.class);
        i.putExtra("lead_pk", lead.getPk());
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // swiping is enabled only
        // when action mode is null
        // so no need to check if actionmode is enabled or not
        swipeRefreshLayout.post(() -> getLeads(true, true));
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true below shows the mode; its menu holds the SMS and mail actions handled
            // in onActionItemClicked.
            mode.getMenuInflater().inflate(R.menu.menu_lead_list_action_mode, menu);
            // disable swipe refresh if action mode is enabled
            swipeRefreshLayout.setEnabled(false);
            // Checkboxes stay visible until onDestroyActionMode hides them, and the full rebind
            // makes every visible row show them now.
            mAdapter.setShowSelectionCheckbox(true);
            mAdapter.notifyDataSetChanged();
            ((LeadListActivity) getActivity()).setPageSwipable(false);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_send_sms:
                    // The cast relies on getSelectedLeads returning an ArrayList.
                    ArrayList<Lead> selectedLeads = (ArrayList<Lead>) mAdapter.getSelectedLeads();
                    if (selectedLeads.size() > 0) {
                        Intent intent = new Intent(getContext(), ComposeSmsToLeadActivity.class);
                        intent.putExtra("leads", selectedLeads.toArray(new Lead[selectedLeads.size()]));
                        startActivity(intent);
                    }
                    // Finishing the mode triggers onDestroyActionMode, which clears the selection
                    // whether or not the compose screen was opened.
                    mode.finish();
                    return true;
                case R.id.action_send_mail:
                    mode.finish();// action picked, close the mode
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing on the menu changes with the selection count, so no update is reported.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Undoes each step of onCreateActionMode and clears actionMode, so the next long press
            // starts a fresh mode.
            mAdapter.setShowSelectionCheckbox(false);
            mAdapter.clearSelections();
            swipeRefreshLayout.setEnabled(true);
            ((LeadListActivity) getActivity()).setPageSwipable(true);
            actionMode = null;
            leadListView.post(() -> {
            });
        }
    }

    /**
     * Starts the action mode only once; later calls just toggle the given row.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((LeadListActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
        int count = mAdapter.getSelectedItemCount();

        // Deselecting the last row closes the mode; otherwise the title shows the count, e.g. "3"
        // for three selected rows.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }
}
