/*
 * Loads one assignment for the signed-in user from AssignmentService, shows its details, deadline,
 * submission state, marks and teacher reply, and lets the user attach files or video references
 * and submit them. onCreate wires three attachment grids and a file-picker grid, then refreshData
 * fetches the assignment and updateView decides which sections are visible and whether submitting
 * is allowed. Picked files come back through onActivityResult, often after a detour through
 * ImageWithEditTextActivity for a title, and end up in submittedAttachmentAdapter.
 * submitAssignment asks makePostDataPair to turn that adapter's contents into multipart file parts
 * plus a JSON description, then posts both. The field attachmentUri carries a picked URI across
 * these activity round trips.
 */
package com.renrira.ssms.assignments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.ImageWithEditTextActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.adapter.FilePickerOptionAdapter;
import com.renrira.ssms.helper.model.FilePickerType;
import com.renrira.ssms.helper.model.FileSelectorOption;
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

public class StudentAssignmentDetailActivity extends BaseActivity implements ZContext {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nameView, descriptionView, dueDateView;

    private View attachmentLabel, submissionLayout, submittedAttachedLabel,
       checkedAttachmentLabel, marksLabelView, submissionDateLayout;

    private AssignmentAttachmentAdapter attachmentAdapter, checkedAttachmentAdapter;
    private AssignmentAttachmentAdapter submittedAttachmentAdapter;

    private TextView submittedAttachmentCount, marksView, teacherRemarksView, submissionMessageView, submittedOnView;
    private EditText studentRemarksView;

    private ExpandableHeightGridView fileSelectorGridView;
    /**
     * URI waiting to be turned into an attachment; set by the picker adapter's uriGenerated
     * callback or by the multi-select result, read when the titling activity returns, and cleared
     * by addAttachment once used.
     */
    private Uri attachmentUri;
    /**
     * Null until the first successful fetch; submitAssignment does nothing while it is null.
     */
    private StudentAssignment assignment;
    private long assignmentPk;
    private CardView teacherReplyCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assignment_detail);
        setupToolbar();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        dueDateView = (TextView) findViewById(R.id.due_date);
        submittedOnView = (TextView) findViewById(R.id.submitted_on);
        studentRemarksView = (EditText) findViewById(R.id.student_remarks);
        teacherRemarksView = (TextView) findViewById(R.id.teacher_remarks);
        submissionMessageView = findViewById(R.id.submission_message);
        submissionDateLayout = findViewById(R.id.submission_date_layout);

        submittedAttachedLabel = findViewById(R.id.submitted_attachment_label);
        submittedAttachmentCount = (TextView) findViewById(R.id.submitted_attachment_count);

        submissionLayout = findViewById(R.id.submission_layout);

        attachmentLabel = findViewById(R.id.attachment_label);
        // Each grid gets its own adapter and background drawable, so assignment files, the
        // student's submitted files and the teacher's checked files are kept as separate lists.
        attachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView attachmentsGridView = (ExpandableHeightGridView) findViewById(R.id.assignment_attachments);
        attachmentsGridView.setExpanded(true);
        attachmentsGridView.setAdapter(attachmentAdapter);
        attachmentAdapter.setAttachment_background_resource(R.drawable.rounded_all_corners2);

        submittedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView submittedAttachmentsGridView = (ExpandableHeightGridView) findViewById(R.id.submitted_attachments);
        submittedAttachmentsGridView.setExpanded(true);
        submittedAttachmentsGridView.setAdapter(submittedAttachmentAdapter);
        submittedAttachmentAdapter.setAttachment_background_resource(R.drawable.rounded_all_corners_green);

        checkedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView checkedAttachmentsGridView = (ExpandableHeightGridView) findViewById(R.id.checked_attachments);
        checkedAttachmentsGridView.setExpanded(true);
        checkedAttachmentsGridView.setAdapter(checkedAttachmentAdapter);
        checkedAttachmentAdapter.setAttachment_background_resource(R.drawable.rounded_all_corners_blue);

        checkedAttachmentLabel = findViewById(R.id.checked_attachment_label);
        marksLabelView = findViewById(R.id.marks_label);
        marksView = (TextView) findViewById(R.id.marks);

        teacherReplyCardView = (CardView) findViewById(R.id.teacher_reply_card_view);
        List<FileSelectorOption> optionList = new ArrayList<>();
        optionList.add(new FileSelectorOption("Choose from gallery", R.drawable.ic_gallery, FilePickerType.CHOOSE_FROM_GALLERY, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Capture using camera", R.drawable.ic_photo_camera, FilePickerType.CAPTURE_USING_CAMERA, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Document", R.drawable.ic_file, FilePickerType.DOCUMENT, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Youtube", R.drawable.youtube, FilePickerType.YOUTUBE));

        // The anonymous subclass only captures the URI the adapter generates, so a later result
        // handler in this activity can find it in attachmentUri.
        FilePickerOptionAdapter filePickerOptionAdapter = new FilePickerOptionAdapter(this, optionList) {
            @Override
            public void uriGenerated(Uri imageUri) {
                StudentAssignmentDetailActivity.this.attachmentUri = imageUri;
            }
        };

        fileSelectorGridView = findViewById(R.id.file_selector_grid);
        fileSelectorGridView.setExpanded(true);
        fileSelectorGridView.setAdapter(filePickerOptionAdapter);

        // Falls back to -1 when the launching intent carries no "assignment_pk"; that value is
        // still sent to the server by refreshData and makePostDataPair.
        assignmentPk = getIntent().getLongExtra("assignment_pk", -1);

        // The spinner is switched on by hand for the first load because calling refreshData
        // directly does not trigger it; every callback in refreshData turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * Each call builds a new service and enqueues a fetch; on success the result replaces
     * assignment and redraws the whole screen, while both failure paths only stop the spinner.
     */
    private void refreshData() {
        final User user = Util.getUser(this);
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);

        service
                .studentAssignmentDetail("mobile", user.getToken(), assignmentPk)
                .enqueue(new CallbackHandlerImpl<StudentAssignment>(this, true, true, StudentAssignment.class) {
                    @Override
                    protected void failure(Throwable t) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void success(StudentAssignment success) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        assignment = success;
                        updateView(success);
                    }
                });
    }

    /**
     * Every section is set to a definite visibility on each call, so a pull-to-refresh that
     * changes the assignment state leaves no stale sections showing.
     */
    private void updateView(StudentAssignment success) {
        setTitle(success.getSubject_name());
        // Marks are shown only when positive, e.g. name "Essay" with marks 20 gives "Essay (20
        // Marks)"; null or 0 shows the bare name.
        if (success.getMarks() != null && success.getMarks() > 0) {
            nameView.setText(String.format("%s (%s Marks)", success.getName(), success.getMarks()));
        } else {
            nameView.setText(success.getName());
        }

        if (success.getDescription() != null && success.getDescription().length() > 0) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(success.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        if (success.getAttachments() != null && success.getAttachments().size() > 0) {
            attachmentLabel.setVisibility(View.VISIBLE);
        } else {
            attachmentLabel.setVisibility(View.GONE);
        }

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(success.getEnd_time());

        String date = Util.formatDate(instance.getTime(), "dd MMM");
        String time = Util.formatDate(instance.getTime(), "hh:mm a");
        dueDateView.setText(String.format("Due at %s | %s",  date, time));

        attachmentAdapter.setData(success.getAttachments());

        if (success.getSubmitted_attachments() != null && success.getSubmitted_attachments().size() > 0) {
            submittedAttachedLabel.setVisibility(View.VISIBLE);
        } else {
            submittedAttachedLabel.setVisibility(View.GONE);
        }

        // A submitted_on of 0 or less is treated as not yet submitted, which hides the submission
        // date and leaves the remarks box untouched.
        if (success.getSubmitted_on() > 0) {
            instance.setTimeInMillis(success.getSubmitted_on());
            date = Util.formatDate(instance.getTime(), "dd MMM");
            time = Util.formatDate(instance.getTime(), "hh:mm a");
            studentRemarksView.setText(success.getStudent_remarks());
            submittedOnView.setText(String.format("%s | %s",  date, time));
            submissionDateLayout.setVisibility(View.VISIBLE);
        } else {
            submissionDateLayout.setVisibility(View.GONE);
        }

        submittedAttachmentAdapter.setData(success.getSubmitted_attachments());
        // The calendar is reset to the deadline because the branch above may have moved it to the
        // submission time, and the checks below compare the current time against the deadline.
        instance.setTimeInMillis(success.getEnd_time());

        // Closed entirely when submission is not accepted, or when nothing was submitted and the
        // deadline has passed; for example isSubmission true, submitted_on 0 and a past deadline
        // shows "Submission Closed" and hides the submission layout.
        if (!success.isSubmission() || (success.getSubmitted_on() <= 0 && Calendar.getInstance().after(instance))) {
            submissionMessageView.setVisibility(View.VISIBLE);
            submissionMessageView.setText(success.isSubmission()
                    ? "Submission Closed"
                    : "Submission not accepting for this assignment.");
            submissionLayout.setVisibility(View.GONE);
        } else if (Calendar.getInstance().after(instance) || success.isChecked()) {
            submissionLayout.setVisibility(View.VISIBLE);
            submissionMessageView.setVisibility(View.VISIBLE);
            submissionMessageView.setText("Submission Closed");

            fileSelectorGridView.setVisibility(View.GONE);
            studentRemarksView.setEnabled(false);
            findViewById(R.id.submit_assignment).setVisibility(View.GONE);
        } else {
            submissionLayout.setVisibility(View.VISIBLE);
            studentRemarksView.setEnabled(true);
            submissionMessageView.setVisibility(View.GONE);
            fileSelectorGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.submit_assignment).setVisibility(View.VISIBLE);
        }

        if (success.getMarks() != null && success.getMarks() > 0) {
            marksLabelView.setVisibility(View.VISIBLE);
            marksView.setVisibility(View.VISIBLE);
            marksView.setText(success.getObtained_marks());
        } else {
            marksLabelView.setVisibility(View.GONE);
            marksView.setVisibility(View.GONE);
        }

        // The checked-attachment list is cleared when the reply has no attachments, so files from
        // an earlier refresh do not linger in the teacher card.
        if (success.isChecked()) {
            teacherReplyCardView.setVisibility(View.VISIBLE);
            teacherRemarksView.setText(success.getTeacher_remarks());

            if (success.getChecked_attachments() != null && success.getChecked_attachments().size() > 0) {
                checkedAttachmentLabel.setVisibility(View.VISIBLE);
                checkedAttachmentAdapter.setData(success.getChecked_attachments());
            } else {
                checkedAttachmentLabel.setVisibility(View.GONE);
                checkedAttachmentAdapter.setData(new ArrayList<>());
            }
        } else {
            teacherReplyCardView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(toolbar, true);

        setTitle("Subject");
    }

    /**
     * Takes a String, so calls with a String argument resolve to this overload; it changes the
     * action bar title only and silently does nothing when no support action bar is set.
     */
    protected void setTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    @SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2: the result intent is not read; the URI already held in attachmentUri is
        // scanned into the media store, with any scan error ignored, and then sent on to be
        // titled.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {

            try {
                Util.scanMediaForUri(this, attachmentUri);
            } catch (Exception ignore) {
            }

            getTitleForUri(attachmentUri);

        } else if (requestCode == 547 && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 547 only reads the "video_id" and "video_title" extras from the result;
            // no file is involved.
            addVideoReference("youtube", data.getStringExtra("video_id"), data.getStringExtra("video_title"));

        } else if (requestCode == 224 &&  resultCode == Activity.RESULT_OK && data != null) {

            // Request code 224: with exactly one item the URI goes through the titling activity
            // first, while with several items each is added at once with a null title, so
            // addAttachment falls back to the display name.
            ClipData clipData = data.getClipData();

            try {
                if (clipData != null && clipData.getItemCount() > 0) {
                    if (clipData.getItemCount() == 1) {
                        Uri itemAt = clipData.getItemAt(0).getUri();
                        attachmentUri = itemAt;
                        getTitleForUri(itemAt);

                    } else {
                        // Items are added in order inside one try block, so a failure on one item
                        // stops the remaining ones and only its message is shown as a toast.
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            addAttachmentWithTitle(clipData.getItemAt(i).getUri(), null);
                        }
                    }
                } else if (data.getData() != null) {
                    attachmentUri = data.getData();
                    getTitleForUri(data.getData());
                }


            } catch (Exception e) {
                Util.showToast(this, e.getMessage());
            }

        } else if (requestCode == 232 && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 232 is the titling activity's answer; its "text" extra becomes the
            // title for the URI saved in attachmentUri before that activity was started.
            try {
                addAttachmentWithTitle(attachmentUri, data.getStringExtra("text"));
            } catch (Exception e) {
                Util.showToast(this, e.getMessage());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts ImageWithEditTextActivity with the URI under "image_uri"; its result comes back to
     * onActivityResult under request code 232.
     */
    private void getTitleForUri(Uri imageUri) {
        Intent intent = new Intent(this, ImageWithEditTextActivity.class);
        intent.putExtra("image_uri", imageUri);
        startActivityForResult(intent, 232);
    }

    /**
     * Builds an entry with no file, mime type or attachment: the link holds the video id and the
     * source names the provider. makePostDataPair therefore creates no file part for it and sends
     * the link as is.
     */
    private void addVideoReference(String source, String video_id, String video_title) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setTitle(video_title);
        attachmentData.setSource(source);
        attachmentData.setLink(video_id);
        attachmentData.setSubject_pk(0L);
        submittedAttachmentAdapter.addAttachment(attachmentData);
        submittedAttachmentAdapter.notifyDataSetChanged();

        submittedAttachmentCount.setVisibility(View.VISIBLE);
        // The count label shows the adapter's total, e.g. three entries give "(3)".
        submittedAttachmentCount.setText(String.format("(%s)", submittedAttachmentAdapter.getCount()));
    }

    /**
     * Collects size, mime type, a local File and a display name for the URI; the file's own name
     * is used only when no display name can be read.
     */
    private void addAttachmentWithTitle(Uri imageUri, String title) {
        long size = Util.getFileSizeFromURI(this, imageUri);

        String type = getContentResolver().getType(imageUri);
        File file = Util.getRealFileFromUri(this, imageUri);
        String name = Util.getFileNameFromURI(this, imageUri);
        if (name == null) {
            if (file != null) {
                name = file.getName();
            }
        }

        addAttachment(file, imageUri, size, name, type, title);
    }

    private void addAttachment(File file, Uri imageUri, long size, String displayName, String type, String title) {
        // Both checks throw NullPointerException, which every caller in onActivityResult catches
        // and shows as a toast with this message.
        if (file == null) {
            throw new NullPointerException("File Cannot be Decoded");
        }

        if (type == null || displayName == null) {
            throw new NullPointerException("Error: " + "\nMime Type " + type + "\nFile Name " + displayName);
        }

        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setSource("attachment");
        attachmentData.setTitle(title);
        attachmentData.setImageUri(imageUri);
        attachmentData.setSize(size);
        // An empty or null title falls back to the display name, so every file entry has a
        // non-empty title.
        attachmentData.setTitle(TextUtils.isEmpty(title) ? displayName : title);
        attachmentData.setMimeType(type);
        attachmentData.setFilePath(file);
        attachmentData.setSubject_pk(0L);
        submittedAttachmentAdapter.addAttachment(attachmentData);
        submittedAttachmentAdapter.notifyDataSetChanged();

        submittedAttachmentCount.setVisibility(View.VISIBLE);
        submittedAttachmentCount.setText(String.format("(%s)", submittedAttachmentAdapter.getCount()));

        // Cleared so a later titling result cannot attach the same URI a second time.
        attachmentUri = null;
    }

    /**
     * Returns quietly if the assignment has not loaded or makePostDataPair rejected the data;
     * makePostDataPair has already shown its own error dialog in the second case.
     */
    public void submitAssignment(View view) {
        if (assignment == null) return;
        Pair<Map<String, RequestBody>, JsonObject> postData = makePostDataPair(assignment);
        if (postData == null) {
            return;
        }

        User user = Util.getUser(this);
        String mimeType = "text/plain";
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);

        // The JSON description goes as a text/plain request body next to the file parts map, so
        // the server receives both in one multipart request.
        Call<ZResponse> call = service
                .submitAssignment(
                        "mobile",
                        user.getToken(),
                        postData.first,
                        RequestBody.create(MediaType.parse(mimeType), postData.second.toString()));

        showProgress("Saving Assignment");
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            // The progress dialog is hidden on all three callbacks; only success shows the dialog
            // whose confirm button reports RESULT_OK to the caller and closes this screen.
            @Override
            protected void success(JsonObject success) {
                hideProgress();
                new SweetAlertSuccessDialog(StudentAssignmentDetailActivity.this)
                        .setTitleText("Congratulations!")
                        .setContentText("Assignment Submitted.")
                        .setConfirmClickListener(dialog -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        })
                        .show();

            }
        });
    }

    /**
     * Returns null after showing an error when the submitted adapter is empty; otherwise returns
     * the file parts as the first value and the JSON metadata as the second.
     */
    public Pair<Map<String, RequestBody>, JsonObject> makePostDataPair(StudentAssignment assignment) {
        if (submittedAttachmentAdapter.getCount() == 0) {
            new SweetAlertErrorDialog(this)
                    .setContentText("Please attach at least one file.")
                    .show();
            return null;
        }

        String studentRemarks = studentRemarksView.getText().toString();
        JsonObject postData = new JsonObject();
        // Remarks that are only whitespace are left out, but non-blank remarks are sent untrimmed.
        if (studentRemarks.trim().length() > 0) {
            postData.addProperty("student_remarks", studentRemarks);
        }

        postData.addProperty("assignment_pk", assignmentPk);
        postData.addProperty("start_time", assignment.getStart_time());
        postData.addProperty("end_time", assignment.getEnd_time());
        postData.addProperty("submitted_assignment_pk", assignment.getSubmitted_assignment_pk());

        Compressor compressor = Util.getCompressor(650, 780, 95, this);

        Map<String, RequestBody> fileParts = new HashMap<>();
        JsonArray attachmentsArray = new JsonArray();
        // The index i links each file part to its JSON entry: the first new file becomes part
        // "file_0" and its JSON link is also "file_0".
        List<AttachmentData> newAttachments = submittedAttachmentAdapter.getNewAttachments();
        for (int i = 0; i < newAttachments.size(); i++) {
            AttachmentData attachmentData = newAttachments.get(i);
            File file = attachmentData.getFilePath();

            // Images larger than 200 KB are compressed before upload
            if (attachmentData.getMimeType() != null && attachmentData.getMimeType().contains("image")
                    && file.length() / 1024d > 200) {

                try {
                    file = compressor.compressToFile(file);
                } catch (Throwable e) {
                    Log.e("SubmitAssignment", "error compressing file");
                    e.printStackTrace();
                }
            }

            if (file != null) {
                RequestBody requestBody = RequestBody.create(attachmentData.getMimeType() != null ? MediaType.parse(attachmentData.getMimeType()) : MediaType.get("*/*"), file);
                // The part name also carries the filename for the multipart header
                fileParts.put("file_" + i + "\"; filename=\"" + attachmentData.getFilePath().getName(), requestBody);
            }

            String source = attachmentData.getSource();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("source", source);
            jsonObject.addProperty("title", attachmentData.getTitle());
            // Uploaded files are referenced by their part name; any other source keeps its own
            // link, such as a video id.
            jsonObject.addProperty("link", source.equalsIgnoreCase("attachment") ? "file_" + i : attachmentData.getLink());
            attachmentsArray.add(jsonObject);
        }

        postData.add("submitted_attachments", attachmentsArray);
        // Deleted attachments from the adapter are sent alongside the new ones as a JSON tree, so
        // the server receives additions and removals in one request.
        postData.add("deleted_attachments", Util.jsonTree(submittedAttachmentAdapter.getDeletedAttachments()));

        return Pair.create(fileParts, postData);
    }
}
