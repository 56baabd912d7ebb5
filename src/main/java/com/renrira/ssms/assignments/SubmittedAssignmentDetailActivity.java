/*
 * Shows one student's submission of one assignment and lets a teacher grade it. onCreate reads
 * assignment_pk and student_pk from the intent and calls refreshData; on success it stores the
 * response in the assignment field and fills the screen through updateView. Submitted images can
 * be opened for checking, and edited images come back through onActivityResult into the
 * checked-attachments adapter, replacing an earlier edit of the same original. updateAssignment
 * builds a multipart request with makePostDataPair, made of JSON fields plus file parts with large
 * images compressed. On success it returns RESULT_OK and closes; nothing can be sent before the
 * first load sets assignment.
 */
package com.renrira.ssms.assignments;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertDialog;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.CheckedAttachmentData;
import com.renrira.ssms.assignments.model.SubmittedAssignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.ViewUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SubmittedAssignmentDetailActivity extends BaseActivity implements ZContext {
    /**
     * Request code for the image-checking screen; it is handed to the submitted-attachments
     * adapter and matched again in onActivityResult.
     */
    final public static int CHECK_ASSIGNMENT = 1;
    private AssignmentAttachmentAdapter checkedAttachmentAdapter;
    private AssignmentAttachmentAdapter submittedAttachmentAdapter;
    private RoundedImageView imageView;
    private TextView studentNameView;
    private TextView fatherNameView;
    private TextView studentRemarksView;
    private TextView sectionView;
    private TextView submittedDateView;
    private View mobileView;
    private View marksLayout;
    /**
     * Keys read from the intent in onCreate, -1 when an extra is missing; they are sent on every
     * load and in the evaluation JSON.
     */
    private long assignmentPk, studentPk;
    /**
     * Last loaded submission; null until refreshData succeeds, and updateAssignment returns early
     * while it is null.
     */
    private SubmittedAssignment assignment;
    private EditText teacherRemarksView;
    private EditText marksView;
    private MaterialCheckBox submissionCheckedView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_assignment_detail);
        setupToolbar();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        SubmittedAssignmentDetailActivity activity = this;
        // A pull-to-refresh reloads from the server, and updateView then overwrites the remarks,
        // marks and checked state, so unsaved edits in those fields are lost.
        swipeRefreshLayout.setOnRefreshListener(() -> activity.refreshData());

        imageView = (RoundedImageView) findViewById(R.id.image);
        studentNameView = (TextView) findViewById(R.id.student_name);
        fatherNameView = (TextView) findViewById(R.id.father_name);
        submittedDateView = (TextView) findViewById(R.id.submitted_date);
        sectionView = (TextView) findViewById(R.id.section);
        studentRemarksView = (TextView) findViewById(R.id.student_remarks);
        teacherRemarksView = (EditText) findViewById(R.id.teacher_remarks);
        marksView = (EditText) findViewById(R.id.marks);
        submissionCheckedView = (MaterialCheckBox) findViewById(R.id.submission_checked);
        mobileView = findViewById(R.id.mobile);
        marksLayout = findViewById(R.id.marks_layout);

        checkedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), true);
        final ExpandableHeightGridView checkedAttachmentGridView = (ExpandableHeightGridView) findViewById(R.id.checked_assignment_attachments);
        checkedAttachmentGridView.setExpanded(true);
        checkedAttachmentGridView.setAdapter(checkedAttachmentAdapter);
        checkedAttachmentAdapter.setAttachment_background_resource(R.drawable.rounded_all_corners2);

        // Keeps the checked-attachment grid hidden while the adapter is empty, and shows it once
        // the adapter reports a change with items.
        checkedAttachmentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boolean hasData = checkedAttachmentAdapter.getCount() > 0;
                checkedAttachmentGridView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        });

        submittedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        // Only the submitted attachments open for checking; their request code equals
        // CHECK_ASSIGNMENT, so onActivityResult accepts the returned image.
        submittedAttachmentAdapter.setEnableImageChecking(true);
        submittedAttachmentAdapter.setImageCheckingRequestId(CHECK_ASSIGNMENT);

        final ExpandableHeightGridView submittedAttachmentGridView = (ExpandableHeightGridView) findViewById(R.id.submitted_attachments);
        submittedAttachmentGridView.setExpanded(true);
        submittedAttachmentGridView.setAdapter(submittedAttachmentAdapter);
        submittedAttachmentAdapter.setAttachment_background_resource(R.drawable.rounded_all_corners2);

        // The label and the grid are hidden together, so an empty submission shows neither.
        submittedAttachmentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boolean hasData = submittedAttachmentAdapter.getCount() > 0;
                findViewById(R.id.submitted_attachment_label).setVisibility(hasData ? View.VISIBLE : View.GONE);
                submittedAttachmentGridView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        });

        Intent i = getIntent();
        assignmentPk = i.getLongExtra("assignment_pk", -1);
        studentPk = i.getLongExtra("student_pk", -1);
        refreshData();
    }

    private void refreshData() {
        User u = Util.getUser(this);

        Call<ZResponse> ccr = ((AssignmentService) ServiceLoader.createService(AssignmentService.class))
                .submittedAssignmentDetail("mobile", u.getToken(), assignmentPk, studentPk);

        showProgress("Loading Assignment...");

        ccr.enqueue(new CallbackHandlerImpl<SubmittedAssignment>(this, true, true, SubmittedAssignment.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void success(SubmittedAssignment assignment) {
                showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Kept in a field because updateView, the call button, updateAssignment and
                // makePostDataPair all read it later.
                SubmittedAssignmentDetailActivity.this.assignment = assignment;
                updateView();
            }
        });
    }

    private void updateView() {
        studentNameView.setText(assignment.getStudent_name());
        fatherNameView.setText(assignment.getFather_name());
        // Replaces the checked attachments with the ones stored on the server.
        checkedAttachmentAdapter.setData(assignment.getChecked_attachments());

        // submitted_on is read as epoch milliseconds; zero or a negative value hides the line.
        // Otherwise it shows as "Submitted on", then the day and short month, then a 12-hour time
        // with AM/PM.
        if (assignment.getSubmitted_on() > 0) {
            submittedDateView.setVisibility(View.VISIBLE);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(assignment.getSubmitted_on());
            String date = Util.formatDate(c.getTime(), "dd MMM");
            String time = Util.formatDate(c.getTime(), "hh:mm a");
            submittedDateView.setText(String.format("Submitted on %s | %s", date, time));
        } else {
            submittedDateView.setVisibility(View.GONE);
        }

        submittedAttachmentAdapter.setData(assignment.getSubmitted_attachments());
        Glide.with(this).load("").placeholder(R.drawable.no_thumbnail).load(assignment.getImage()).into(imageView);
        // The remarks view is hidden when the student wrote nothing.
        ViewUtility.setViewVisible(studentRemarksView, !TextUtils.isEmpty(assignment.getStudent_remarks()));
        studentRemarksView.setText(assignment.getStudent_remarks());
        teacherRemarksView.setText(assignment.getTeacher_remarks());

        // A null mark clears the field, so makePostDataPair sends no marks unless the teacher
        // types one.
        if (assignment.getMarks() != null) {
            marksView.setText(String.valueOf(assignment.getMarks()));
        } else {
            marksView.setText("");
        }

        submissionCheckedView.setChecked(assignment.isChecked());

        sectionView.setVisibility(!TextUtils.isEmpty(assignment.getClass_name()) ? View.VISIBLE : View.GONE);
        sectionView.setText(assignment.getClass_name());
        mobileView.setVisibility(!TextUtils.isEmpty(assignment.getMobile()) ? View.VISIBLE : View.GONE);
        // The listener reads assignment when tapped. ACTION_DIAL only opens the dialer with the
        // number filled in; it does not place the call.
        mobileView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(assignment.getMobile())) {
                return;
            }
            new SweetAlertDialog(SubmittedAssignmentDetailActivity.this)
                    .setContentText("Make call to " + assignment.getStudent_name() + " ?")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + assignment.getMobile()));
                        startActivity(dial);
                        sweetAlertDialog.dismiss();
                    })
                    .setCustomImage(R.drawable.ic_call_cyan_24dp)
                    .setCancelClickListener(Dialog::dismiss)
                    .show();
        });
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(toolbar, true);

        setTitle("Check Assignment");
    }

    /**
     * Checks for a missing action bar, in which case the title is not shown.
     */
    protected void setTitle(String t) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(t);
        }
    }

    /**
     * Sends the evaluation. It returns without a request if nothing is loaded yet, or if the marks
     * text is not a number, in which case makePostDataPair returns null after showing the error.
     */
    public void updateAssignment(View v) {
        if (assignment == null) return;
        Pair<Map<String, RequestBody>, JsonObject> pair = makePostDataPair();
        if (pair == null) return;

        User u = Util.getUser(this);

        Call<ZResponse> ccr = ((AssignmentService) ServiceLoader.createService(AssignmentService.class))
                .evaluate("mobile", u.getToken(), pair.first, RequestBody.create(MediaType.parse("text/plain"), pair.second.toString()));
        showProgress("Updating Assignment");
        ccr.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject data) {
                hideProgress();
                new SweetAlertSuccessDialog(SubmittedAssignmentDetailActivity.this)
                        .setContentText("Assignment Updated.")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // RESULT_OK tells the activity that started this one for a result that
                            // the evaluation was saved; the screen finishes only when the dialog
                            // is confirmed.
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        });
    }

    /**
     * Returns the file parts and the JSON body for the evaluation, or null when a marks value is
     * present but can't be parsed.
     */
    public Pair<Map<String, RequestBody>, JsonObject> makePostDataPair() {
        String teacherRemarks = teacherRemarksView.getText().toString();
        JsonObject jo = new JsonObject();

        // Blank or whitespace-only remarks are left out, but non-blank remarks are sent untrimmed.
        if (teacherRemarks.trim().length() > 0) {
            jo.addProperty("teacher_remarks", teacherRemarks);
        }

        jo.addProperty("assignment_pk", assignmentPk);
        jo.addProperty("submitted_assignment_pk", assignment.getSubmitted_assignment_pk());
        jo.addProperty("checked", submissionCheckedView.isChecked());
        jo.addProperty("student_pk", studentPk);

        // A null, zero or negative check_assignment_pk is left out of the JSON.
        if (assignment.getCheck_assignment_pk() != null && assignment.getCheck_assignment_pk() > 0) {
            jo.addProperty("check_assignment_pk", assignment.getCheck_assignment_pk());
        }

        String sMarks = marksView.getText().toString().trim();
        if (sMarks.length() > 0) {
            try {
                // For example "7.5" becomes 7.5, while "seven" throws, shows the error dialog and
                // stops the whole send.
                double marks = Double.parseDouble(sMarks);
                jo.addProperty("marks", marks);
            } catch (Exception e) {
                new SweetAlertErrorDialog(this).setContentText("Invalid Marks Value.").show();
                return null;
            }
        }

        // One compressor is built before the loop and reused for every image.
        Compressor compressor = Util.getCompressor(580, 750, 90, this);
        Map<String, RequestBody> fileParams = new HashMap<>();
        JsonArray attachmentsArray = new JsonArray();
        List<AttachmentData> newAttachments = checkedAttachmentAdapter.getNewAttachments();

        for (int i = 0; i < newAttachments.size(); i++) {
            // Each new attachment is cast to CheckedAttachmentData, so the adapter's new
            // attachments are expected to be of that type.
            CheckedAttachmentData dd = (CheckedAttachmentData) newAttachments.get(i);
            File file = dd.getFilePath();
            // Only image MIME types are compressed, and only above 200 KB. A 300 KB file gives
            // 307200 / 1024 = 300 > 200 and is compressed; a 150 KB file is sent as it is. If
            // compression throws, the uncompressed file is sent.
            if (dd.getMimeType() != null && dd.getMimeType().contains("image")) {
                long filesize = file.length();
                if (filesize / 1024. > 200) {
                    try {
                        file = compressor.compressToFile(file);
                    } catch (Throwable error) {
                        Log.e("CheckedAssignment", "error compressing file");
                        error.printStackTrace();
                    }
                }
            }

            if (file != null) {
                RequestBody fileBody = RequestBody.create(dd.getMimeType() != null ? MediaType.parse(dd.getMimeType()) : MediaType.get("*/*"), file);
                // The key closes the part name and appends a filename attribute, so the part
                // carries the original file's name even when its body is the compressed copy.
                String key = "file_" + i + "\"; filename=\"" + dd.getFilePath().getName();
                fileParams.put(key, fileBody);
            }

            String source = dd.getSource();
            JsonObject jo2 = new JsonObject();
            jo2.addProperty("source", source);
            jo2.addProperty("title", dd.getTitle());
            // For uploaded files the link is the same "file_" + index used as the part key, which
            // ties each JSON entry to its file part; other sources send their own link.
            jo2.addProperty("link", source.equalsIgnoreCase("attachment") ? "file_" + i : dd.getLink());
            attachmentsArray.add(jo2);
        }
        jo.add("checked_attachments", attachmentsArray);
        // Attachments removed in the adapter are listed here, so additions and removals go to the
        // server in one request.
        jo.add("deleted_attachments", Util.jsonTree(checkedAttachmentAdapter.getDeletedAttachments()));
        return Pair.create(fileParams, jo);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the image-checking request that carry data are handled; a missing
        // editedUri ends the method with no change.
        if (requestCode == CHECK_ASSIGNMENT && resultCode == RESULT_OK && data != null) {
            Uri outputUri = data.getParcelableExtra("editedUri");
            if (outputUri == null) return;

            File file = Util.getRealFileFromUri(this, outputUri);
            String defaultTitle = data.getStringExtra("imageName");
            // -1 when the extra is absent.
            long originalAttachmentPk = data.getLongExtra("original_attachment_pk", -1);

            // an edited image replaces the checked attachment made from the same original
            for (int i = 0; i < checkedAttachmentAdapter.getCount(); i++) {
                CheckedAttachmentData dd = (CheckedAttachmentData) checkedAttachmentAdapter.getItem(i);
                if (dd.getSubmitted_attachment_pk() == originalAttachmentPk) {
                    checkedAttachmentAdapter.deleteAttachment(dd);
                    break;
                }
            }

            String title = data.getStringExtra("title");

            // The new entry keeps the original attachment's key, so editing the same image again
            // finds it in the loop above and replaces it.
            CheckedAttachmentData dd = new CheckedAttachmentData();
            dd.setSubmitted_attachment_pk(originalAttachmentPk);
            // A title returned with the result wins; otherwise the image name is used.
            dd.setTitle(title != null ? title : defaultTitle);
            dd.setFilePath(file);
            dd.setImageUri(outputUri);
            // Source "attachment" makes makePostDataPair link this entry to its uploaded file
            // part, and the image MIME type makes it eligible for compression there.
            dd.setSource("attachment");
            dd.setMimeType("image/jpg");

            checkedAttachmentAdapter.addAttachment(dd);
        }
    }
}
