/*
 * Lists the accounts stored on the device in a sticky-header list, with the active account
 * highlighted, and switches to another account when it is tapped. The adapter gets the saved user
 * list and the current user's pk. A tap on a different account moves the highlight, shows
 * progress, and runs Util.switchUser on a background thread through AsyncTask.execute. Whether the
 * switch succeeds or fails, the main activity is reopened.
 */
package com.renrira.ssms.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.AccountsListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.util.CallbackListener;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountsFragment extends BaseFragment {
    public static AccountsFragment newInstance() {
        AccountsFragment accountsFragment = new AccountsFragment();
        return accountsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.accounts_fragment, container, false);
        User currentUser = Util.getUser(getValidContext());
        // Without a stored current user, the bare inflated layout is returned, with no adapter and
        // no click handling.
        if (currentUser == null) return view;
        List<User> userList = Util.getUserList(getValidContext());
        AccountsListAdapter accountsListAdapter = new AccountsListAdapter(getContext(), userList, currentUser.getUser_pk());

        StickyListHeadersListView accountsList = view.findViewById(R.id.accounts_list_view);

        // bottom padding of two and a half action bar heights
        Integer actionBarSize = Util.getActionBarSize(getValidContext());
        if (actionBarSize != null) {
            // Example: with an action bar of 56 px the padding is 112 + 28 = 140 px. For an odd
            // size such as 57, integer division gives 114 + 28 = 142.
            accountsList.setPadding(0, 0, 0, actionBarSize * 2 + actionBarSize / 2);
        }
        accountsList.setOnItemClickListener((adapterView, view1, i, l) -> {
            User user = accountsListAdapter.getItem(i);
            // The tapped account is compared with the user read when the view was created. Tapping
            // that account does nothing.
            if (currentUser.getUser_pk() == user.getUser_pk()) {
                return;
            }
            // The highlight moves before the switch starts, so the list reflects the choice while
            // progress is showing.
            accountsListAdapter.setCurrentUserId(user.getUser_pk());
            accountsListAdapter.notifyDataSetChanged();
            showProgress("");
            // switchUser runs off the main thread. Both callbacks hide progress and reopen the
            // main activity, so the app restarts with whichever user ended up stored.
            AsyncTask.execute(() -> Util.switchUser(getActivity(), user.getUser_pk(), new CallbackListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    Util.openMainActivity(getActivity());
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    Util.openMainActivity(getActivity());
                }
            }));

        });
        accountsList.setAreHeadersSticky(false);
        accountsList.setAdapter(accountsListAdapter);
        return view;
    }


    @Override
    public String getTitle() {
        return "Accounts";
    }

    public interface OnAccountsFragmentItemLogoutClickListner {
        default void onItemClick(User user) {

        }
    }


}
