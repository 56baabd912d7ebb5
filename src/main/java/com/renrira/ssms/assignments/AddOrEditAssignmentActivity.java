/*
 * Builds or edits one assignment: onCreate wires the form and, when an assignment pk is given,
 * fetchAssignment loads it and updateView fills every field. Sections, subject and teacher come
 * back from selector screens, and attachments from a file picker grid or a video result, all
 * through onActivityResult keyed on request codes. saveAssignment validates the form, writes it as
 * a JSON text part plus one multipart part per new file, and posts it with AssignmentService. The
 * chosen section, subject and teacher pks and the two Calendars are shared state that the
 * selectors, updateView and saveAssignment all read and replace.
 */
package com.renrira.ssms.assignments;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Employee;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.ClassSectionSelectorActivity;
import com.renrira.ssms.helper.EmployeeSelectorActivity;
import com.renrira.ssms.helper.adapter.FilePickerOptionAdapter;
import com.renrira.ssms.helper.model.FilePickerType;
import com.renrira.ssms.helper.model.FileSelectorOption;
import com.renrira.ssms.helper.picker.DateTimePicker;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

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

/**
 * A staff member's form for a new assignment, or for the one named by the extra "assignment_pk".
 * The extra "ask_teacher" lets the teacher be chosen.
 */
public class AddOrEditAssignmentActivity extends BaseActivity implements ZContext {

    /**
     * Request codes for the three selector screens; onActivityResult tells their results apart by
     * these, alongside 547, 2 and 224 for attachments.
     */
    private static final int SELECT_SECTIONS = 11;
    private static final int SELECT_SUBJECT = 12;
    private static final int SELECT_TEACHER = 13;

    private EditText nameView, descriptionView, marksView;
    private TextView sectionsView, subjectView, teacherView, startTimeView, dueTimeView;
    private RadioGroup statusGroup, submissionGroup;
    private AssignmentAttachmentAdapter attachmentAdapter;

    /**
     * Read from "assignment_pk", -1 when absent; any value above 0 means edit mode, which changes
     * the title, loads the assignment and adds "pk" to the save body.
     */
    private long assignmentPk;
    private boolean askTeacher;
    /**
     * Their pks, narrowed to int, feed both the selector filters and the "sections" array sent on
     * save.
     */
    private ArrayList<ClassSection> sections = new ArrayList<>();
    /**
     * subjectPk and teacherPk stay 0 until chosen or loaded; saveAssignment treats 0 or less as
     * not chosen.
     */
    private long subjectPk;
    private long teacherPk;
    /**
     * Start defaults to now and due to one day later (set in onCreate), so a fresh form already
     * passes the due-after-start check.
     */
    private Calendar startTime = Calendar.getInstance();
    private Calendar dueTime = Calendar.getInstance();
    /**
     * Set by the picker adapter's uriGenerated; the request 2 result is handled from this field
     * rather than from the returned Intent.
     */
    private Uri attachmentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_assignment);

        assignmentPk = getIntent().getLongExtra("assignment_pk", -1);
        askTeacher = getIntent().getBooleanExtra("ask_teacher", false);
        setupGenericToolbar(assignmentPk > 0 ? "Edit Assignment" : "New Assignment");

        nameView = findViewById(R.id.name);
        descriptionView = findViewById(R.id.description);
        marksView = findViewById(R.id.marks);
        sectionsView = findViewById(R.id.sections);
        subjectView = findViewById(R.id.subject);
        teacherView = findViewById(R.id.teacher);
        startTimeView = findViewById(R.id.start_date_time);
        dueTimeView = findViewById(R.id.due_date_time);
        statusGroup = findViewById(R.id.status_group);
        submissionGroup = findViewById(R.id.submission_group);
        // The teacher row shows only when "ask_teacher" is true; otherwise teacherPk is never
        // sent.
        findViewById(R.id.teacher_layout).setVisibility(askTeacher ? View.VISIBLE : View.GONE);

        // Both Calendars were made when the activity was built, so a new assignment is due about
        // 24 hours after the form opened.
        dueTime.add(Calendar.DAY_OF_MONTH, 1);
        updateTimeViews();

        sectionsView.setOnClickListener(v -> {
            Intent intent = new Intent(this, ClassSectionSelectorActivity.class);
            intent.putIntegerArrayListExtra(ClassSectionSelectorActivity.SELECTED_CLASSES, getSectionPks());
            startActivityForResult(intent, SELECT_SECTIONS);
        });
        subjectView.setOnClickListener(v -> {
            // Subjects are filtered by the chosen sections, so at least one section is needed; the
            // toast explains why nothing opens.
            if (sections.isEmpty()) {
                Util.showToast(this, "Please select sections first.");
                return;
            }
            Intent intent = new Intent(this, AssignmentSubjectSelectorActivity.class);
            intent.putIntegerArrayListExtra("section_filters", getSectionPks());
            startActivityForResult(intent, SELECT_SUBJECT);
        });
        teacherView.setOnClickListener(v -> {
            Intent intent = new Intent(this, AssignmentTeacherSelectorActivity.class);
            intent.putIntegerArrayListExtra(EmployeeSelectorActivity.SECTION_FILTER, getSectionPks());
            // Teachers are filtered by both the sections and the subject; the subject pk goes as
            // an int extra, 0 if none was picked yet.
            intent.putExtra(EmployeeSelectorActivity.SUBJECT_FILTER, (int) subjectPk);
            intent.putExtra(EmployeeSelectorActivity.SINGLE_SELECTION, true);
            startActivityForResult(intent, SELECT_TEACHER);
        });
        // The picker starts at the current value, its callback replaces the Calendar outright, and
        // then both labels are redrawn.
        startTimeView.setOnClickListener(v -> new DateTimePicker(this, startTime, dateTime -> {
            startTime = dateTime;
            updateTimeViews();
        }).show());
        dueTimeView.setOnClickListener(v -> new DateTimePicker(this, dueTime, dateTime -> {
            dueTime = dateTime;
            updateTimeViews();
        }).show());

        // Starts empty and edit mode fills it in updateView; it holds both loaded and newly added
        // attachments, and saveAssignment asks it for the new and the deleted ones separately.
        attachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), true);
        ExpandableHeightGridView attachmentsView = findViewById(R.id.attachments);
        attachmentsView.setExpanded(true);
        attachmentsView.setAdapter(attachmentAdapter);

        // These options fill the picker grid; the FilePickerOptionAdapter subclass below overrides
        // only uriGenerated, to keep the URI it produces.
        List<FileSelectorOption> optionList = new ArrayList<>();
        optionList.add(new FileSelectorOption("Choose from gallery", R.drawable.ic_gallery, FilePickerType.CHOOSE_FROM_GALLERY, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Capture using camera", R.drawable.ic_photo_camera, FilePickerType.CAPTURE_USING_CAMERA, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Document", R.drawable.ic_file, FilePickerType.DOCUMENT, R.color.material_grey_500));
        optionList.add(new FileSelectorOption("Youtube", R.drawable.youtube, FilePickerType.YOUTUBE));
        ExpandableHeightGridView fileSelectorView = findViewById(R.id.file_selector_grid);
        fileSelectorView.setExpanded(true);
        fileSelectorView.setAdapter(new FilePickerOptionAdapter(this, optionList) {
            @Override
            public void uriGenerated(Uri imageUri) {
                attachmentUri = imageUri;
            }
        });

        findViewById(R.id.save_assignment).setOnClickListener(v -> saveAssignment());

        // Loading starts after every listener is set, so the fetched values fill a fully wired
        // form.
        if (assignmentPk > 0) {
            fetchAssignment();
        }
    }

    /**
     * Narrows each section pk to int because the intent extras and the save body use Integer
     * lists; e.g. pk 7L becomes 7.
     */
    private ArrayList<Integer> getSectionPks() {
        ArrayList<Integer> pks = new ArrayList<>();
        for (ClassSection section : sections) {
            pks.add((int) section.getPk());
        }
        return pks;
    }

    private void updateTimeViews() {
        // Both labels use the same format and are redrawn together after a change to either time.
        startTimeView.setText(DateUtil.socialDateFormat(startTime.getTime(), true, true));
        dueTimeView.setText(DateUtil.socialDateFormat(dueTime.getTime(), true, true));
    }

    /**
     * Loads the assignment by pk with the user's token and the fixed "mobile" argument. Progress
     * is hidden on each of the three outcomes, and the form is filled only on success.
     */
    private void fetchAssignment() {
        User user = Util.getUser(this);
        showProgress("Loading...");
        ServiceLoader.createService(AssignmentService.class).detail("mobile", user.getToken(), assignmentPk)
                .enqueue(new CallbackHandlerImpl<Assignment>(this, true, true, Assignment.class) {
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
                        hideProgress();
                        updateView(assignment);
                    }
                });
    }

    /**
     * Overwrites every form field from the loaded assignment, including the section, subject and
     * teacher pks that saveAssignment checks later.
     */
    private void updateView(Assignment assignment) {
        nameView.setText(assignment.getName());
        descriptionView.setText(assignment.getDescription());
        // Null marks leave the field empty, which saveAssignment treats as no marks.
        marksView.setText(assignment.getMarks() == null ? "" : String.valueOf(assignment.getMarks()));
        // Copies into a new list so later selections replace it without touching the assignment's
        // own list; null becomes empty.
        sections = assignment.getClasses() == null ? new ArrayList<>() : new ArrayList<>(assignment.getClasses());
        // TextUtils.join labels each section with its toString.
        sectionsView.setText(TextUtils.join(", ", sections));
        subjectPk = assignment.getSubject_pk();
        subjectView.setText(assignment.getSubject_name());
        teacherPk = assignment.getTeacher_pk();
        teacherView.setText(assignment.getTeacher_name());
        // Start and end times are epoch milliseconds.
        startTime.setTimeInMillis(assignment.getStart_time());
        dueTime.setTimeInMillis(assignment.getEnd_time());
        updateTimeViews();
        // Status text is matched case-insensitively; anything other than Published or Unpublished,
        // null included, checks Coming Soon.
        if ("Published".equalsIgnoreCase(assignment.getStatus())) {
            statusGroup.check(R.id.published);
        } else if ("Unpublished".equalsIgnoreCase(assignment.getStatus())) {
            statusGroup.check(R.id.unpublished);
        } else {
            statusGroup.check(R.id.coming_soon);
        }
        submissionGroup.check(assignment.isSubmission() ? R.id.submission_yes : R.id.submission_no);
        // Attachments are replaced only when the server sent some, so a null list leaves the
        // adapter as it is.
        if (assignment.getAttachments() != null) {
            attachmentAdapter.setData(assignment.getAttachments());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode != RESULT_OK) return;
        // Every selector result is read from the "data" extra; a missing Intent or Bundle leaves
        // selected null, and the three selector branches then do nothing.
        Object selected = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (requestCode == SELECT_SECTIONS && selected instanceof List) {
            sections = new ArrayList<>((List<ClassSection>) selected);
            sectionsView.setText(TextUtils.join(", ", sections));
        } else if (requestCode == SELECT_SUBJECT && selected != null) {
            // The subject may come back as a list or as one object; a list yields its first
            // element.
            Subject subject = (Subject) (selected instanceof List ? ((List<?>) selected).get(0) : selected);
            subjectPk = subject.getPk();
            subjectView.setText(subject.getName());
        } else if (requestCode == SELECT_TEACHER && selected instanceof List && !((List<?>) selected).isEmpty()) {
            Employee teacher = ((List<Employee>) selected).get(0);
            teacherPk = teacher.getPk();
            teacherView.setText(teacher.getName());
        } else if (requestCode == 547 && data != null) {
            AttachmentData attachment = new AttachmentData();
            attachment.setSource("youtube");
            attachment.setLink(data.getStringExtra("video_id"));
            attachment.setTitle(data.getStringExtra("video_title"));
            attachmentAdapter.addAttachment(attachment);
        } else if (requestCode == 2) {
            addAttachment(attachmentUri);
        } else if (requestCode == 224 && data != null) {
            // Several picks arrive as ClipData and are added one by one; a single pick comes
            // through getData.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addAttachment(clipData.getItemAt(i).getUri());
                }
            } else {
                addAttachment(data.getData());
            }
        }
    }

    /**
     * Copies the content URI to a File with Util.getRealFileFromUri and records its MIME type,
     * size and name. Any exception, including one from a null File, is shown as a toast and
     * nothing is added.
     */
    private void addAttachment(Uri uri) {
        if (uri == null) return;
        try {
            String type = getContentResolver().getType(uri);
            File file = Util.getRealFileFromUri(this, uri, type);
            AttachmentData attachment = new AttachmentData();
            attachment.setSource("attachment");
            attachment.setImageUri(uri);
            attachment.setMimeType(type);
            attachment.setFilePath(file);
            attachment.setSize(file.length());
            attachment.setTitle(file.getName());
            attachmentAdapter.addAttachment(attachment);
        } catch (Exception e) {
            Util.showToast(this, "Cannot attach file: " + e.getMessage());
        }
    }

    /**
     * Rejects digit strings too long for int, e.g. "99999999999" (11 digits, above 2147483647),
     * which isDigitsOnly alone would accept.
     */
    private static boolean fitsInInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown; the marks check runs only
     * if all the others passed.
     */
    private void saveAssignment() {
        String name = nameView.getText().toString().trim();
        String error = null;
        if (name.isEmpty()) {
            error = "Please enter the assignment name.";
        } else if (sections.isEmpty()) {
            error = "Please select sections.";
        } else if (subjectPk <= 0) {
            error = "Please select a subject.";
        } else if (askTeacher && teacherPk <= 0) {
            error = "Please select a teacher.";
        } else if (!dueTime.after(startTime)) {
            error = "Due time must be after start time.";
        }
        String marks = marksView.getText().toString().trim();
        // Empty marks are allowed and left out; "abc" or "-5" fail isDigitsOnly, and "3000000000"
        // fails fitsInInt.
        if (error == null && !marks.isEmpty() && (!TextUtils.isDigitsOnly(marks) || !fitsInInt(marks))) {
            error = "Invalid Marks Value.";
        }
        if (error != null) {
            new SweetAlertErrorDialog(this).setContentText(error).show();
            return;
        }

        // The form is built as JSON and sent as one text/plain part next to the files; "pk" is
        // present only when editing.
        JsonObject data = new JsonObject();
        if (assignmentPk > 0) {
            data.addProperty("pk", assignmentPk);
        }
        data.addProperty("name", name);
        data.addProperty("description", descriptionView.getText().toString().trim());
        data.add("sections", Util.jsonTree(getSectionPks()));
        data.addProperty("subject_pk", subjectPk);
        // teacher_pk is sent only when the teacher could be chosen.
        if (askTeacher) {
            data.addProperty("teacher_pk", teacherPk);
        }
        data.addProperty("start_time", startTime.getTimeInMillis());
        data.addProperty("end_time", dueTime.getTimeInMillis());
        int status = statusGroup.getCheckedRadioButtonId();
        // The checked radio id maps back to status text; with no button checked the id is -1,
        // which falls through to Coming Soon.
        data.addProperty("status", status == R.id.published ? "Published" : status == R.id.unpublished ? "Unpublished" : "Coming Soon");
        data.addProperty("submission", submissionGroup.getCheckedRadioButtonId() == R.id.submission_yes);
        if (!marks.isEmpty()) {
            // The parse cannot throw here, because validation already required digits that fit in
            // an int.
            data.addProperty("marks", Integer.parseInt(marks));
        }

        Map<String, RequestBody> fileParts = new HashMap<>();
        JsonArray attachments = new JsonArray();
        // Only new attachments are sent; kept ones are left alone and removed ones go in
        // deleted_attachments.
        List<AttachmentData> newAttachments = attachmentAdapter.getNewAttachments();
        for (int i = 0; i < newAttachments.size(); i++) {
            AttachmentData attachment = newAttachments.get(i);
            boolean isFile = "attachment".equalsIgnoreCase(attachment.getSource());
            if (isFile) {
                // The key's embedded quote and filename text lands in the part's
                // Content-Disposition, giving the server a file name; the JSON link "file_i" names
                // the same part. Here i counts all new attachments, so for [youtube, file] the
                // file becomes file_1.
                fileParts.put("file_" + i + "\"; filename=\"" + attachment.getFilePath().getName(),
                        Util.prepareRequestBody(attachment.getFilePath(), attachment.getMimeType()));
            }
            JsonObject jo = new JsonObject();
            jo.addProperty("source", attachment.getSource());
            jo.addProperty("title", attachment.getTitle());
            jo.addProperty("link", isFile ? "file_" + i : attachment.getLink());
            attachments.add(jo);
        }
        data.add("attachments", attachments);
        // Deleted attachments are sent as the adapter reports them, serialized by Util.jsonTree.
        data.add("deleted_attachments", Util.jsonTree(attachmentAdapter.getDeletedAttachments()));

        User user = Util.getUser(this);
        // Uses the same "mobile" argument and token as the fetch; the files and the JSON part go
        // in one multipart call.
        Call<ZResponse> call = ServiceLoader.createService(AssignmentService.class).save("mobile", user.getToken(),
                fileParts, RequestBody.create(MediaType.parse("text/plain"), data.toString()));
        // Progress shows once the call is built and before it is queued; each of the three
        // outcomes hides it.
        showProgress("Saving Assignment...");
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject result) {
                hideProgress();
                // RESULT_OK is set only when the user confirms the dialog, and only then does the
                // activity close.
                new SweetAlertSuccessDialog(AddOrEditAssignmentActivity.this)
                        .setContentText(assignmentPk > 0 ? "Assignment Updated." : "Assignment Saved.")
                        .setConfirmClickListener(dialog -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        });
    }
}
