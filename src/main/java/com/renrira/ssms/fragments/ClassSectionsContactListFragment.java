/*
 * Shows class sections for choosing message recipients, with a search filter and a
 * select-all/deselect-all toggle. setContactDataList must be called before the view is created:
 * onCreateView hands the holder to the adapter, and the fetch callback reads it. fetchData asks
 * the server through getzResponseCall and shows progress while waiting. On success it ticks each
 * section the holder already has selected, switches to the deselect-all button when every section
 * is selected, and loads the sections into the adapter.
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
import com.renrira.ssms.adapters.ClassesContactListAdapter;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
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

public class ClassSectionsContactListFragment
        extends Fragment {

    private TextView deselectAll;
    private TextView selectAll;
    private ClassesContactListAdapter classesContactListAdapter;
    /**
     * Holds the most recent successful response, which is kept for the adapter's filter.
     */
    private ClassSection[] body;
    private View appForm;
    /**
     * Shared selection holder supplied by the caller. The adapter and the success callback both
     * read it to know which sections are selected.
     */
    private ContactDataHolder contactDataList;
    private ProgressBar progressView;


    public static ClassSectionsContactListFragment newInstance() {
        return new ClassSectionsContactListFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.classes_contact_list, container, false);

        final EditText inputSearch = view.findViewById(R.id.search_value);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The query is lowercased with the default locale before the adapter filters on
                // it.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                classesContactListAdapter.filter(text);
            }
        });


        deselectAll = view.findViewById(R.id.deselect_all);
        // Only select-all shows at first; a load where every section is already chosen flips this.
        deselectAll.setVisibility(View.GONE);
        selectAll = view.findViewById(R.id.select_all);
        // Each button hides itself and shows the other, so exactly one is visible; the adapter
        // performs the actual selection change.
        selectAll.setOnClickListener(v -> {
            deselectAll.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
            classesContactListAdapter.selectAll();
        });

        deselectAll.setOnClickListener(v -> {
            deselectAll.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
            classesContactListAdapter.deselectAll();
        });

        StickyListHeadersListView classesListView = view.findViewById(R.id.classes_list);
        classesListView.setFitsSystemWindows(true);
        appForm = view.findViewById(R.id.app_form);
        progressView = view.findViewById(R.id.progress_indicator);

        // Starts empty and is filled when fetchData succeeds.
        classesContactListAdapter = new ClassesContactListAdapter(getContext(), new ArrayList<>());
        classesContactListAdapter.setContactDataList(contactDataList);
        classesListView.setAdapter(classesContactListAdapter);
        fetchData(true);
        return view;
    }

    /**
     * When progress is true, the progress view is shown and each callback path hides it again.
     * When false, the current view is left alone.
     */
    private void fetchData(boolean progress) {
        User user = Util.getUser(getContext());
        Call<ZResponse> classSecCall = getzResponseCall(user);
        if (progress) {
            showProgress(true);
        }
        classSecCall.enqueue(new CallbackHandlerImpl<ClassSection[]>(getActivity(), true, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t) {
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {

                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(ClassSection[] body) {

                if (progress) {
                    showProgress(false);
                }
                ClassSectionsContactListFragment.this.body = body;

                if (ClassSectionsContactListFragment.this.body != null && ClassSectionsContactListFragment.this.body.length > 0) {

                    // Syncs each section's checked flag with the holder, so sections chosen
                    // earlier appear ticked.
                    for (ClassSection classSection : ClassSectionsContactListFragment.this.body) {
                        classSection.setChecked(contactDataList.isSectionSelected(classSection));
                    }

                    // Ends true only if every section is selected; it stops at the first
                    // unselected one. Example: selections [yes, no, yes] give false at the second
                    // item. The array is non-empty here, so the loop runs at least once.
                    boolean useDeselectAllButton = false;
                    for (ClassSection classSection : ClassSectionsContactListFragment.this.body) {
                        useDeselectAllButton = contactDataList.isSectionSelected(classSection);
                        if (!useDeselectAllButton)
                            break;
                    }

                    if (useDeselectAllButton) {
                        deselectAll.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.GONE);
                    }

                    // addAll fills the visible rows. setOriginalList keeps the full array so
                    // filtering can narrow it and later restore it.
                    classesContactListAdapter.addAll(Arrays.asList(ClassSectionsContactListFragment.this.body));
                    classesContactListAdapter.setOriginalList(ClassSectionsContactListFragment.this.body);
                    classesContactListAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty response leaves the list empty and only shows a toast.
                    Toast.makeText(getContext(), "No Class found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Protected so a subclass can send a different request. By default it asks the classes
     * endpoint with the user's token.
     */
    protected Call<ZResponse> getzResponseCall(User user) {
        AppService appService = ServiceLoader.createService(AppService.class);
        return appService.classes("mobile", user.getToken());
    }

    /**
     * The progress indicator and the form are never visible together.
     */
    private void showProgress(final boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }
}
