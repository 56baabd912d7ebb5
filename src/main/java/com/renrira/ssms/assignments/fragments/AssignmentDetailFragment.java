/*
 * Shows one assignment's full details, loaded from the server by primary key, and optionally
 * offers editing. newInstance stores the key and the edit flag as arguments, and onCreate reads
 * them back. onCreateView binds every view before calling refreshData, because the network
 * callback writes into those fields through updateView. updateView then fills the text fields, the
 * radio groups, the section chips and the attachment grid, and wires both edit controls to
 * AddOrEditAssignmentActivity. When that activity returns, onActivityResult reloads the same
 * assignment.
 */
package com.renrira.ssms.assignments.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.AddOrEditAssignmentActivity;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AssignmentDetailFragment extends BaseFragment implements ZContext {

    private long assignmentPk;
    private TextView assignmentNameView;
    private TextView descriptionView;
    private FlexboxLayout sectionsView;
    private TextView subjectNameView;
    private TextView teacherNameView;
    private MaterialRadioButton statusOnView;
    private MaterialRadioButton statusOffView;
    private MaterialRadioButton statusComingSoonView;
    private MaterialRadioButton submissionOnView;
    private MaterialRadioButton submissionOffView;
    private TextView startTimeView;
    private TextView dueTimeView;
    private TextView sectionCountView;
    private TextView marksView;
    private AssignmentAttachmentAdapter attachmentAdapter;
    private boolean editAllowed;
    private View editAssignmentBottomActionView;
    private View editAssignmentView;
    /**
     * Request code that onActivityResult matches to know that the edit screen has closed.
     */
    public static final int EDIT_ASSIGNMENT = 1;

    public AssignmentDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the key falls back to -1 and editing is disabled, so the fragment
        // should be created through newInstance.
        assignmentPk = getArguments() != null ? getArguments().getLong("assignment_pk") : -1;
        editAllowed = getArguments() != null && getArguments().getBoolean("edit_allowed");
    }

    /**
     * Arguments are used instead of constructor fields because the framework re-creates fragments
     * through the empty constructor and restores only the arguments bundle.
     */
    public static AssignmentDetailFragment newInstance(long assignmentPk, boolean editAllowed) {
        AssignmentDetailFragment fragment = new AssignmentDetailFragment();
        Bundle args = new Bundle();
        args.putLong("assignment_pk", assignmentPk);
        args.putBoolean("edit_allowed", editAllowed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_assignment_details, container, false);

        assignmentNameView = root.findViewById(R.id.name);
        descriptionView = root.findViewById(R.id.description);
        sectionsView = root.findViewById(R.id.sections);
        subjectNameView = root.findViewById(R.id.subject);
        teacherNameView = root.findViewById(R.id.teacher);
        statusOnView = root.findViewById(R.id.on);
        statusOffView = root.findViewById(R.id.off);
        statusComingSoonView = root.findViewById(R.id.coming_soon);
        submissionOnView = root.findViewById(R.id.yes);
        submissionOffView = root.findViewById(R.id.no);
        startTimeView = root.findViewById(R.id.start_date_time);
        dueTimeView = root.findViewById(R.id.due_date_time);
        sectionCountView = root.findViewById(R.id.section_count);
        marksView = root.findViewById(R.id.marks);
        // The adapter starts empty and is filled by updateView once the detail call succeeds.
        attachmentAdapter = new AssignmentAttachmentAdapter(this, getValidContext(), new ArrayList<>(), false);
        ExpandableHeightGridView attachments = root.findViewById(R.id.attachments);
        attachments.setExpanded(true);
        attachments.setAdapter(attachmentAdapter);
        editAssignmentView = root.findViewById(R.id.edit_assignment);
        editAssignmentBottomActionView = root.findViewById(R.id.edit_action);


        // When editing is not allowed, both edit controls are hidden. Their click listeners are
        // still attached later but cannot be reached.
        if (!editAllowed) {
            editAssignmentView.setVisibility(View.GONE);
            editAssignmentBottomActionView.setVisibility(View.GONE);
        }

        // Called last, so every view field is assigned before the asynchronous response can call
        // updateView.
        refreshData();

        return root;
    }

    public void refreshData() {
        User user = Util.getUser(getContext());
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        // Builds the detail request from the logged-in user's token and the key read in onCreate.
        final Call<ZResponse> call = service.detail("mobile", user.getToken(), assignmentPk);

        showProgress("Loading...");
        // Each path through the callback hides the progress indicator, so it cannot stay on screen
        // after a failure. On success the view is filled before the indicator is hidden.
        call.enqueue(new CallbackHandlerImpl<Assignment>(getValidContext(), true, true, Assignment.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(Assignment assignment) {
                updateView(assignment);
                hideProgress();
            }
        });
    }

    /**
     * Runs again on each refresh and overwrites every field, including the edit click listeners,
     * so they always capture the key of the latest loaded assignment.
     */
    private void updateView(Assignment assignment) {
        assignmentNameView.setText(assignment.getName());
        descriptionView.setText(assignment.getDescription());
        updateSections(assignment.getClasses());
        subjectNameView.setText(assignment.getSubject_name());
        teacherNameView.setText(assignment.getTeacher_name());
        updateStatusView(assignment.getStatus());
        updateSubmissionView(assignment.isSubmission());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getStart_time());
        startTimeView.setText(DateUtil.socialDateFormat(calendar.getTime(), true, true));
        calendar.setTimeInMillis(assignment.getEnd_time());
        dueTimeView.setText(DateUtil.socialDateFormat(calendar.getTime(), true, true));
        // A null mark leaves the field blank instead of showing the text "null".
        if (assignment.getMarks() != null) {
            marksView.setText(String.valueOf(assignment.getMarks()));
        } else {
            marksView.setText("");
        }

        attachmentAdapter.setData(assignment.getAttachments());

        editAssignmentView.setOnClickListener(v -> {
            editAssignment(assignment.getPk());
        });

        editAssignmentBottomActionView.setOnClickListener(v -> {
            editAssignment(assignment.getPk());
        });
    }

    /**
     * The request code lets onActivityResult tell this result apart from others.
     */
    private void editAssignment(long pk) {
        Intent intent = new Intent(getValidContext(), AddOrEditAssignmentActivity.class);
        intent.putExtra("assignment_pk", pk);
        startActivityForResult(intent, EDIT_ASSIGNMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends only on the request code and ignores resultCode, so it also happens
        // when the edit screen is cancelled.
        if (requestCode == EDIT_ASSIGNMENT) {
            refreshData();
        }
    }

    /**
     * Only the radio button for the current value is shown and checked, so the group works as a
     * read-only display.
     */
    private void updateSubmissionView(boolean submission) {
        if (submission) {
            submissionOnView.setChecked(true);
            submissionOnView.setVisibility(View.VISIBLE);
            submissionOffView.setVisibility(View.GONE);
        } else {
            submissionOnView.setVisibility(View.GONE);
            submissionOffView.setVisibility(View.VISIBLE);
            submissionOffView.setChecked(true);
        }
    }

    /**
     * Published and Unpublished are matched without regard to case. Any other value, including
     * null, falls through to Coming Soon.
     */
    private void updateStatusView(String status) {
        if ("Published".equalsIgnoreCase(status)) {
            statusOffView.setVisibility(View.GONE);
            statusComingSoonView.setVisibility(View.GONE);
            statusOnView.setVisibility(View.VISIBLE);
            statusOnView.setChecked(true);
        } else if ("Unpublished".equalsIgnoreCase(status)) {
            statusOffView.setVisibility(View.VISIBLE);
            statusOffView.setChecked(true);
            statusComingSoonView.setVisibility(View.GONE);
            statusOnView.setVisibility(View.GONE);
        } else {
            statusOffView.setVisibility(View.GONE);
            statusOnView.setVisibility(View.GONE);
            statusComingSoonView.setVisibility(View.VISIBLE);
            statusComingSoonView.setChecked(true);
        }
    }

    private void updateSections(List<ClassSection> data) {
        // Existing chips are cleared first so a refresh does not append duplicates.
        sectionsView.removeAllViews();
        if (data != null && data.size() > 0) {
            sectionsView.setVisibility(View.VISIBLE);
            sectionCountView.setVisibility(View.VISIBLE);
            // Shows the count in brackets, for example three sections give "(3)".
            sectionCountView.setText(String.format("(%s)", data.size()));
            LayoutInflater inflater = LayoutInflater.from(getValidContext());
            TextView view;
            for (ClassSection section : data) {
                // Inflated without attaching to the parent so that only the class_name view found
                // in the layout is added below.
                view = inflater.inflate(R.layout.layout_assignment_list_section, sectionsView, false).findViewById(R.id.class_name);
                // The label joins class and section with a hyphen, for example class 10 and
                // section A become "10-A".
                view.setText(String.format("%s-%s", section.getClassname(), section.getSection()));
                sectionsView.addView(view);
            }
        } else {
            // A null or empty list hides both the chip area and the count.
            sectionCountView.setVisibility(View.GONE);
            sectionsView.setVisibility(View.GONE);
        }
    }
}
