/*
 * Shows a searchable, selectable list of staff contacts fetched through AppService.staffs, using
 * the source and parameters given by setSource. The host must call setContactDataList and
 * setSource before the view is created, because onCreateView passes the holder to the adapter and
 * starts the request at once. On success, each staff member's checked flag is copied from the
 * shared ContactDataHolder. If every fetched staff member is already selected, the select-all
 * toggle is switched to its deselect state. Search text is lower-cased with the default locale and
 * passed to the adapter's filter on every change.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StaffContactListAdapter;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffContactListFragment extends Fragment {

    /**
     * The request type and parameter string, passed unchanged to AppService.staffs; both stay null
     * until setSource is called.
     */
    private String source;
    private String parameters;
    private StaffContactListAdapter staffContactListAdapter;

    private TextView deselectAll;
    private TextView selectAll;
    private View appForm;
    private ProgressBar progressView;
    private StickyListHeadersListView staffListView;

    /**
     * Holds the array from the last successful fetch, which is also given to the adapter as its
     * unfiltered original list.
     */
    private Staff[] body;

    /**
     * Selection state shared with the host, which supplies it. It is read here to preset
     * checkboxes and handed to the adapter.
     */
    private ContactDataHolder contactDataList;

    public StaffContactListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_contact_list, container, false);

        final EditText inputSearch = view.findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Re-reads the whole field, so each edit filters on the complete current text. The
                // adapter is assigned later in this method, but before the user can type.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                staffContactListAdapter.filter(text);
            }
        });

        deselectAll = view.findViewById(R.id.deselect_all);
        // Only one of the two toggles is visible at a time, and the screen starts with select all
        // showing.
        deselectAll.setVisibility(View.GONE);
        selectAll = view.findViewById(R.id.select_all);
        // Swaps which toggle is visible, then lets the adapter mark every row; the deselect
        // listener below does the reverse.
        selectAll.setOnClickListener(v -> {
            deselectAll.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
            staffContactListAdapter.selectAll();
        });
        deselectAll.setOnClickListener(v -> {
            deselectAll.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
            staffContactListAdapter.deselectAll();
        });

        appForm = view.findViewById(R.id.app_form);
        progressView = view.findViewById(R.id.progress_indicator);
        staffListView = view.findViewById(R.id.staff_list);
        staffListView.setFitsSystemWindows(true);
        // The adapter starts with an empty list and gets rows only when fetchData succeeds. Each
        // time the view is created, a new adapter is built and a new request is sent.
        staffContactListAdapter = new StaffContactListAdapter(getContext(), new ArrayList<>());
        staffContactListAdapter.setContactDataList(contactDataList);
        staffListView.setAdapter(staffContactListAdapter);

        fetchData(true);
        return view;
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(getContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        // Every request sends the literal "mobile" and the stored user's token along with source
        // and parameters.
        Call<ZResponse> listCall = appService.staffs("mobile", user.getToken(), source, parameters);
        if (showProgress) {
            showProgress(true);
        }

        // The handler converts the ZResponse body into Staff[] and calls success or one of the two
        // failure overloads. Each of these paths hides the progress view again if it was shown.
        listCall.enqueue(new CallbackHandlerImpl<Staff[]>(getActivity(), true, true, Staff[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(Staff[] data) {

                if (showProgress) {
                    showProgress(false);
                }

                body = data;
                if (body != null && body.length > 0) {

                    // Restores each row's checkbox from the holder, so staff chosen earlier stay
                    // checked after a reload.
                    for (Staff data1 : body) {
                        data1.setChecked(contactDataList.isStaffSelected(data1));
                    }

                    // selectedAll ends true only if every staff member is selected. For example,
                    // with three staff where the second is unselected, the loop stops at the
                    // second with false and select all stays showing. Because body is non-empty
                    // here, the loop always runs at least once.
                    boolean selectedAll = false;
                    for (Staff data1 : body) {
                        selectedAll = contactDataList.isStaffSelected(data1);
                        if (!selectedAll) {
                            break;
                        }
                    }

                    // There is no else branch, so when not every staff member is selected the
                    // toggles keep their current visibility.
                    if (selectedAll) {
                        deselectAll.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.GONE);
                    }

                    // addAll adds the fetched rows in their given order, and setOriginalList gives
                    // the search filter the full set to work from.
                    staffContactListAdapter.addAll(Arrays.asList(body));
                    staffContactListAdapter.setOriginalList(body);
                    staffContactListAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty result shows a toast and leaves the list empty.
                    Toast.makeText(getContext(), "No staff found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The progress bar and the form swap visibility, so exactly one of them is showing.
     */
    private void showProgress(final boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    public void setSource(String source, String parameters) {
        this.source = source;
        this.parameters = parameters;
    }
}
