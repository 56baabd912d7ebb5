/*
 * Paged notification list in a RecyclerView, 15 items per page. The user is loaded in onCreate and
 * used for the adapter and for the token and user key of every request. The first fetch runs in
 * onActivityCreated with a progress bar. Later fetches come from the adapter's load-more callback
 * while hasMoreData holds, and page advances only after a successful response. Every response ends
 * by removing the adapter's null entry.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.NotificationListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.NotificationData;
import com.renrira.ssms.model.ZNotification;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationListFragment extends BaseFragment {
    private NotificationListAdapter adapter;

    private User user;

    /**
     * Serves both as the request count and as the threshold that decides whether another page may
     * exist.
     */
    private int pageSize = 15;
    private int page = 0;
    private boolean hasMoreData = true;

    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView hands this user to the adapter and fetchData reads its token and key, so
        // both rely on it being set here.
        runOnParentContext(context -> this.user = Util.getUser(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_list_fragment, parent, false);

        RecyclerView rv = view.findViewById(R.id.notification_rv);
        // Load-more callback: fetches the next page while more data is expected, otherwise removes
        // the null entry so the list simply ends.
        adapter = new NotificationListAdapter(getContext(), rv, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                adapter.removeItem(null);
        }, user);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        setHideableView(rv);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter exists by the time the response callbacks use
        // it.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        AppService appService = ServiceLoader.createService(AppService.class);
        if (showProgress)
            showProgressBar();
        // Offset is page*pageSize, so page 3 requests 15 notifications starting at item 45.
        Call<ZResponse> request = appService.getNotifications("mobile", user.getToken(), user.getUser_pk(),
                page * pageSize, pageSize);

        request.enqueue(new CallbackHandlerImpl<NotificationData>(getContext(), true, true, NotificationData.class) {
            @Override
            protected void failure(Throwable e) {
                if (showProgress)
                    hideProgressBar();
                // page is left unchanged on failure, so the next load-more retries the same
                // offset.
                adapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> r) {
                if (showProgress)
                    hideProgressBar();
                adapter.removeItem(null);
            }

            @Override
            protected void success(NotificationData response) {
                if (showProgress)
                    hideProgressBar();
                // Advanced only here, unlike the failure paths, so each successful page moves the
                // offset forward by exactly one page.
                page++;
                adapter.removeItem(null);
                adapter.addItems(Arrays.asList(response.getNotifications()));
                // A full page of 15 keeps paging on; for example 9 items switch it off.
                hasMoreData = response.getNotifications().length == pageSize;
            }
        });
    }

    @Override
    public String getTitle() {
        return "Notifications";
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface OnNotificationListFragmentInteractionListener {

        default void onSelectListItem(ZNotification item) {
        }

        default void onScroll(RecyclerView recyclerView) {
        }
    }
}
