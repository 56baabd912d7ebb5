/*
 * A searchable list of class sections with a select-all/deselect-all toggle, backed by a shared
 * ContactDataHolder. setContactDataList has to run before onCreateView, which passes the holder to
 * the adapter; the fetch callback also reads it. fetchData calls the classesOnly endpoint, which
 * returns a raw ResponseBody that CallbackHandler decodes into ClassSection[]. On success, each
 * section's checked flag mirrors the holder, the toggle shows deselect-all when every section is
 * selected, and the adapter receives the sections.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.ContactDataHolder;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.ClassesListAdapter;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassSelectionListFragment
        extends Fragment {

    private TextView deselectAll;
    private TextView selectAll;
    private ClassesListAdapter classesListAdapter;
    /**
     * The most recent successful response, also given to the adapter as its unfiltered list.
     */
    private ClassSection[] body;
    private View appForm;
    /**
     * Selection holder shared with the caller. It decides which sections start out checked.
     */
    private ContactDataHolder contactDataList;
    private ProgressBar progressView;


    public static ClassSelectionListFragment newInstance() {
        return new ClassSelectionListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.class_selection_list, container, false);

        final EditText inputSearch = view.findViewById(R.id.search_value);


        appForm = view.findViewById(R.id.app_form);
        progressView = view.findViewById(R.id.progress_indicator);


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lowercased with the default locale before the adapter filters on it.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                classesListAdapter.filter(text);
            }
        });


        deselectAll = view.findViewById(R.id.deselect_all);
        selectAll = view.findViewById(R.id.select_all);


        // Only select-all is visible until a load finds every section already chosen.
        deselectAll.setVisibility(View.GONE);

        selectAll.setOnClickListener(v -> {
            // The buttons swap through showSelectAllButton, and then the adapter applies the
            // change.
            showSelectAllButton(false);
            classesListAdapter.selectAll();
        });

        deselectAll.setOnClickListener(v -> {
            showSelectAllButton(true);
            classesListAdapter.deselectAll();
        });

        ListView classesListView = view.findViewById(R.id.classes_list);

        // Created with an empty list; fetchData fills it later.
        classesListAdapter = new ClassesListAdapter(container.getContext(), new ArrayList<>());

        classesListAdapter.setContactDataList(contactDataList);

        classesListView.setAdapter(classesListAdapter);

        fetchData(true);

        return view;
    }

    /**
     * true shows select-all and hides deselect-all; false does the reverse, so exactly one of the
     * pair is visible.
     */
    public void showSelectAllButton(boolean visible) {
        if (visible) {
            deselectAll.setVisibility(View.GONE);
            selectAll.setVisibility(View.VISIBLE);
        } else {
            deselectAll.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
        }
    }

    /**
     * The progress flag decides whether the progress view is toggled. When shown, success and both
     * failure paths hide it again.
     */
    private void fetchData(boolean progress) {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ResponseBody> classSecCall = appService.classesOnly("mobile", user.getToken());
        if (progress) {
            showProgress(true);
        }
        // CallbackHandler decodes the raw body into ClassSection[] before success runs.
        classSecCall.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t) {

                if (progress) {
                    showProgress(false);
                }

            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (progress) {
                    showProgress(false);
                }

            }

            @Override
            protected void success(ClassSection[] body) {

                if (progress) {
                    showProgress(false);
                }

                ClassSelectionListFragment.this.body = body;

                if (ClassSelectionListFragment.this.body != null && ClassSelectionListFragment.this.body.length > 0) {

                    boolean isAllSelected = false;

                    // Copies the holder's selection onto each section so rows render already
                    // ticked.
                    for (ClassSection classSection : ClassSelectionListFragment.this.body) {
                        classSection.setChecked(contactDataList.isSectionSelected(classSection));
                    }

                    // The result stays true only if every section is selected; the loop breaks at
                    // the first one that is not. Example: two sections, first selected and second
                    // not, give false. The array is non-empty here, so the loop runs at least
                    // once.
                    for (ClassSection classSection : ClassSelectionListFragment.this.body) {
                        isAllSelected = contactDataList.isSectionSelected(classSection);
                        if (!isAllSelected)
                            break;

                    }

                    if (isAllSelected) {
                        deselectAll.setVisibility(View.VISIBLE);

                        selectAll.setVisibility(View.GONE);
                    }


                    // addAll gives the visible rows. setOriginalList keeps the complete array for
                    // filtering to restore.
                    classesListAdapter.addAll(Arrays.asList(ClassSelectionListFragment.this.body));
                    classesListAdapter.setOriginalList(ClassSelectionListFragment.this.body);
                    classesListAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty response only shows a toast, and the list stays empty.
                    Toast.makeText(getContext(), "No Class found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The progress indicator and the form are shown mutually exclusively.
     */
    private void showProgress(final boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    /**
     * Callback contract that reports whether every section or no section is selected.
     */
    interface OnSelectionChangeListener {

        void onSelectionChanged(boolean allSelected, boolean allDeselected);

    }

}
