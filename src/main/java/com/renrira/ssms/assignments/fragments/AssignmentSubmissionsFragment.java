/*
 * Shows one assignment's submissions as a list with submission and student totals, and lets the
 * user narrow it by section, submission status and checked status. newInstance stores the
 * assignment key in the arguments, and onCreate reads it back. onCreateView builds the list and
 * finds the views, then makes the first request. Every request goes through refreshData, which
 * sends the three current filter fields; on success updateView fills the totals and list and wires
 * the filter rows. Each filter dialog writes its choice into a shared field, relabels its row and
 * requests again, so the three filters combine.
 */
package com.renrira.ssms.assignments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.adapter.AssignmentSubmissionsAdapter;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectCheckedStatus;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectSection;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectSubmissionStatus;
import com.renrira.ssms.assignments.model.SubmissionsModel;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AssignmentSubmissionsFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected AssignmentSubmissionsAdapter mAdapter;
    private TextView submissionsCountView, studentCountView, sectionView, submissionView, checkedView;

    private View checkedStatusView, sectionLayoutView, submissionStatusView;
    private ClassSection selectedSection;
    /**
     * A null value means no filter on that status, so each field has three states: null, true or
     * false. Both are passed to the service as they are.
     */
    private Boolean submittedStatus, checkedStatus;

    /**
     * Set once in onCreate; it is -1 when the fragment has no arguments.
     */
    private long assignmentPk;

    public AssignmentSubmissionsFragment() {

    }

    /**
     * Use this rather than the empty constructor, because onCreate only takes the key from the
     * arguments; without them the key stays -1.
     */
    public static AssignmentSubmissionsFragment newInstance(long assignmentPk) {
        AssignmentSubmissionsFragment fragment = new AssignmentSubmissionsFragment();
        Bundle args = new Bundle();
        args.putLong("assignment_pk", assignmentPk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments this falls back to -1, and that value is still sent in the first
        // request.
        assignmentPk = getArguments() != null ? getArguments().getLong("assignment_pk") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.assignment_submissions_fragment, container, false);
        init(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setFitsSystemWindows(true);
        // The adapter starts empty and gets its rows only when updateView passes in the students
        // of a successful response.
        mAdapter = new AssignmentSubmissionsAdapter(getValidContext(), new ArrayList<>());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getValidContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        studentCountView = rootView.findViewById(R.id.student_count);
        submissionsCountView = rootView.findViewById(R.id.submission_count);

        sectionLayoutView = rootView.findViewById(R.id.section_view);
        submissionStatusView = rootView.findViewById(R.id.submission_status_view);
        checkedStatusView = rootView.findViewById(R.id.checked_status_view);

        sectionView = rootView.findViewById(R.id.section);
        submissionView = rootView.findViewById(R.id.status);
        checkedView = rootView.findViewById(R.id.checked);

        // This must come after every findViewById above, because the success path writes to the
        // count views and attaches listeners to the filter rows.
        refreshData(assignmentPk);

        return rootView;
    }


    /**
     * The filter callbacks pass the stored assignmentPk field, so a reload always uses the key
     * read in onCreate.
     */
    public void refreshData(long assignmentPk) {
        User user = Util.getUser(getContext());
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);

        // The section filter is sent as a JSON array string holding one key, so section key 12
        // becomes "[12]". It stays null when no section is chosen.
        String sectionPksFilter = null;
        if (selectedSection != null) {
            JsonArray sectionPks = new JsonArray();
            sectionPks.add(selectedSection.getPk());
            sectionPksFilter = sectionPks.toString();
        }

        Call<ZResponse> call = service.submissions((String) "mobile", user.getToken(), assignmentPk, sectionPksFilter,
                checkedStatus, submittedStatus);

        // The progress indicator is shown before the call is queued, and every callback branch
        // below hides it again.
        showProgress("Loading...");
        call.enqueue(new CallbackHandlerImpl<SubmissionsModel>(getActivity(), true, true, SubmissionsModel.class) {

            @Override
            protected void failure(Throwable t) {
                AssignmentSubmissionsFragment.this.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                AssignmentSubmissionsFragment.this.hideProgress();
            }

            @Override
            protected void success(SubmissionsModel assignmentResponseData) {
                // The finally block hides the progress indicator even when updateView throws.
                try {
                    updateView(assignmentResponseData);
                } finally {
                    AssignmentSubmissionsFragment.this.hideProgress();
                }
            }
        });
    }

    private void updateView(SubmissionsModel submissionsModel) {

        submissionsCountView.setText(String.valueOf(submissionsModel.getSubmissions()));
        studentCountView.setText(String.valueOf(submissionsModel.getStudent_count()));
        mAdapter.setData(submissionsModel.getStudents());

        // The listeners are set again on each successful load, and this lambda captures the
        // sections of that response, so the section dialog always lists the latest sections.
        // Before the first success the rows have no listener at all.
        sectionLayoutView.setOnClickListener(v -> {
            selectSection(submissionsModel.getSections());
        });

        submissionStatusView.setOnClickListener(v -> {
            selectSubmissionStatus();
        });

        checkedStatusView.setOnClickListener(v -> {
            selectCheckedStatus();
        });

    }

    private void selectCheckedStatus() {
        new BottomDialogSelectCheckedStatus() {
            @Override
            public void onCheckedStatusChange(Boolean checked) {
                // Choosing null clears the filter: the label reads "Checked/Not checked" and the
                // next request sends null.
                checkedStatus = checked;
                if(checked == null){
                    AssignmentSubmissionsFragment.this.checkedView.setText("Checked/Not checked");
                }else {
                    AssignmentSubmissionsFragment.this.checkedView.setText(checked.booleanValue() ? "Checked" : "Not Checked");
                }
                refreshData(assignmentPk);
            }
        }.showDialog(getValidContext());
    }

    private void selectSubmissionStatus() {
        new BottomDialogSelectSubmissionStatus() {
            @Override
            public void onSubmissionStatusSelect(Boolean isSubmitted) {
                // The label and the request follow the same three cases. For example, false shows
                // "Not Submitted" and sends false.
                submittedStatus = isSubmitted;
                if(isSubmitted == null){
                    AssignmentSubmissionsFragment.this.submissionView.setText("All");
                }else {
                    AssignmentSubmissionsFragment.this.submissionView.setText(isSubmitted.booleanValue() ? "Submitted" : "Not Submitted");
                }
                refreshData(assignmentPk);
            }
        }.showDialog(getValidContext());
    }

    private void selectSection(List<ClassSection> sections) {
        new BottomDialogSelectSection() {
            @Override
            public void onSectionSelect(ClassSection classSection) {
                // A null section clears both the label and the section filter; the next request
                // then sends a null section string.
                selectedSection = classSection;
                if(classSection == null){
                    AssignmentSubmissionsFragment.this.sectionView.setText("Section");
                }else {
                    AssignmentSubmissionsFragment.this.sectionView.setText(classSection.getClassname());
                }
                refreshData(assignmentPk);
            }
        }.showDialog(getValidContext(), sections);
    }
}
