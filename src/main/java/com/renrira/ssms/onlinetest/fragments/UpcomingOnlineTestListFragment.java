/*
 * Supplies the upcoming-tests variant of the shared list screen. It provides an
 * UpcomingOnlineTestListAdapter for the rows and a request to the upcoming online test endpoint,
 * sent with the stored user's token. Loading, progress and error handling all come from
 * OnlineTestListFragment.
 */
package com.renrira.ssms.onlinetest.fragments;

import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestListAdapter;
import com.renrira.ssms.onlinetest.adapter.UpcomingOnlineTestListAdapter;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

import retrofit2.Call;

public class UpcomingOnlineTestListFragment extends OnlineTestListFragment {

    @Override
    protected OnlineTestListAdapter getAdapter() {
        return new UpcomingOnlineTestListAdapter(getValidContext(), recyclerView, this, activity, new ArrayList<>(), this);
    }

    @Override
    protected Call<ZResponse> getServiceCall() {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // A new call object is built on every refresh, so each load reads the current stored user.
        return appService.upcomingOnlineTest("mobile", user.getToken());
    }
}
