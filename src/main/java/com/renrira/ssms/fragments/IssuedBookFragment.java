/*
 * Shows a paged list of library books for the logged-in user: either currently issued books or
 * book history, depending on the tab chosen at creation. Each request asks for limit items at
 * offset page*limit and picks the student or staff endpoint by the user's role. The first page
 * loads with a progress bar when the view is created. Later pages come through the adapter's
 * callback until a short or empty page ends paging. The host must implement
 * OnListFragmentInteractionListener, or attaching throws.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Book;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IssuedBookFragment extends BaseFragment {
    /**
     * Tab ids are passed to newInstance; any value other than TAB_ISSUED_BOOKS loads book history.
     */
    public static final String TITLE = "Issued Books";
    private static final String TAB_TAG = "Tab tag";
    public static final int TAB_BOOKS_HISTORY = -4;
    public static final int TAB_ISSUED_BOOKS = -6;
    private IssuedBookRecyclerViewAdapter bookListAdapter;
    private OnListFragmentInteractionListener mListener;
    private View emptyView;

    /**
     * Counts pages already requested, so the next request's offset is page*limit. With limit 10,
     * the third request uses offset 20.
     */
    private int page = 0;
    private int limit = 10;
    /**
     * Cleared once a page returns fewer than limit items or none, which stops further requests.
     */
    private boolean hasMoreData = true;
    private int currentTabTagId = TAB_ISSUED_BOOKS;
    private List<Book> bookList = new ArrayList<>();

    public static IssuedBookFragment newInstance(int tabTagId) {
        IssuedBookFragment fragment = new IssuedBookFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_TAG, tabTagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the title is not set and the tab stays at issued books.
        if (getArguments() != null) {
            setTitle(TITLE);
            currentTabTagId = getArguments().getInt(TAB_TAG, TAB_ISSUED_BOOKS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_issued_list, container, false);
        init(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getValidContext(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adapter callback for more items: it fetches the next page while more data is expected,
        // and otherwise calls removeItem(null) without making a request.
        bookListAdapter = new IssuedBookRecyclerViewAdapter(getValidContext(), recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                getBooks(false);
            } else {
                bookListAdapter.removeItem(null);
            }
        }, currentTabTagId);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(bookListAdapter);
        setHideableView(recyclerView);
        // The initial load runs with the progress bar shown.
        getBooks(true);
        return view;
    }

    public void getBooks(boolean showProgress) {
        User user = Util.getUser(getContext());
        AppService apiService = (AppService) ServiceLoader.createService(AppService.class);
        Call<ZResponse> bookHistoryCall;
        // The role match ignores case; any role other than student uses the staff endpoints.
        boolean studentLogin = user.getRole().equalsIgnoreCase("student");
        if (studentLogin) {
            bookHistoryCall = apiService.booksHistory("mobile", user.getToken(), page * limit, limit);
        } else {
            bookHistoryCall = apiService.staffBooksHistory("mobile", user.getToken(), page * limit, limit);
        }

        // For the issued tab, the history call built above is replaced by the matching issue call.
        if (currentTabTagId == TAB_ISSUED_BOOKS) {
            if (studentLogin) {
                bookHistoryCall = apiService.booksIssue("mobile", user.getToken(), page * limit, limit);
            } else {
                bookHistoryCall = apiService.staffBooksIssue("mobile", user.getToken(), page * limit, limit);
            }
        }

        // The counter is advanced before the response arrives, so another trigger during this
        // request asks for the following page. Both failure paths undo it so the same page is
        // requested again.
        page++;

        if (showProgress) {
            showProgressBar();
            showProgress(true);
        }

        bookHistoryCall.enqueue(new CallbackHandlerImpl<Book[]>(getValidContext(), true, true, Book[].class) {
            @Override
            protected void failure(Throwable t) {
                page--;
                // Initial loads hide the progress bar; load-more requests call removeItem(null) on
                // the adapter instead.
                if (showProgress) {
                    hideProgressBar();
                    showProgress(false);
                } else {
                    bookListAdapter.removeItem(null);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                page--;
                if (showProgress) {
                    hideProgressBar();
                    showProgress(false);
                } else {
                    bookListAdapter.removeItem(null);
                }
            }

            @Override
            protected void success(Book[] data) {
                if (showProgress) {
                    hideProgressBar();
                    showProgress(false);
                }

                if (data != null && data.length > 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    bookListAdapter.addItems(Arrays.asList(data));
                    // A full page means more may follow: 10 items with limit 10 keeps paging,
                    // while 7 stops it.
                    hasMoreData = limit == data.length;
                } else {
                    hasMoreData = false;
                    if (!showProgress) {
                        bookListAdapter.removeItem(null);
                    }
                    // page is 1 only after the first request, so the empty view appears only when
                    // the very first page is empty.
                    if (page == 1 && emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the listener.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the old host.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Book item);
    }
}
