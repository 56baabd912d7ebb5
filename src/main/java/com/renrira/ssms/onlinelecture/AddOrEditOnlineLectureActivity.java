/*
 * Collects a lecture's title, sections, subject, optional chapter, start time, live-stream
 * settings, publish status and attachments, checks them, and posts them as one multipart request.
 * onCreate reads the launch extras and fills in defaults; when lecture_pk is positive,
 * fetchLecture loads the stored lecture and updateView overwrites the form. Choosing a subject
 * needs sections, and choosing a chapter needs a subject; both lists are fetched from the server
 * on tap, and a new subject clears the chapter. Picked files arrive in onActivityResult, become
 * AttachmentData rows and add to totalSize; saveLecture sends only new attachments plus the list
 * of deleted ones.
 */
package com.renrira.ssms.onlinelecture;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.ClassSectionSelectorActivity;
import com.renrira.ssms.helper.adapter.FilePickerOptionAdapter;
import com.renrira.ssms.helper.model.FilePickerType;
import com.renrira.ssms.helper.model.FileSelectorOption;
import com.renrira.ssms.helper.picker.DateTimePicker;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.view.UploadLectureAttachmentListView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A staff member's form for a new online lecture, or for the one of the extra "lecture_pk".
 * IntentBuilder carries the menu's options (platforms, repeat modes, chapter, defaults).
 */
public class AddOrEditOnlineLectureActivity extends BaseActivity {

    /**
     * Request code for the section selector, matched in onActivityResult.
     */
    private static final int SELECT_SECTIONS = 11;

    private EditText titleView, descriptionView, durationView, linkView;
    private TextView sectionsView, subjectView, chapterView, startTimeView, platformView, repeatModeView, totalSizeView;
    private SwitchMaterial liveLectureView;
    private RadioGroup publishStatusGroup;
    private UploadLectureAttachmentListView attachmentListView;

    /**
     * Positive only when editing. It is -1 when the extra is absent, which means a new lecture and
     * no pk in the saved JSON.
     */
    private long lecturePk;
    private boolean askChapter, chapterRequired;
    private String lectureType, platform, repeatMode;
    /**
     * Choices that selectFrom offers. onCreate turns a missing extra into an empty list, so later
     * isEmpty calls need no null check.
     */
    private ArrayList<String> platforms, repeatModes;
    /**
     * Sections picked in the selector or loaded from the lecture. Their pks feed the subject and
     * chapter requests and the saved JSON.
     */
    private ArrayList<ClassSection> sections = new ArrayList<>();
    /**
     * 0 means nothing is chosen. saveLecture rejects subjectPk <= 0 and sends chapter_pk only when
     * it is positive.
     */
    private long subjectPk, chapterPk;
    /**
     * Starts at the current time and is replaced by the date-time picker or the loaded start_time.
     * It is saved as epoch milliseconds.
     */
    private Calendar startTime = Calendar.getInstance();
    /**
     * Bytes of the files added in this session, while stored attachments are not counted.
     * subtractSizeFromTotalSize lowers it but never below 0.
     */
    private long totalSize;
    /**
     * The URI the picker adapter hands over through uriGenerated, read when request code 2 comes
     * back.
     */
    private Uri attachmentUri;

    /**
     * Each setter puts its option under the extra key that onCreate reads and returns the builder,
     * so calls chain; build returns that same Intent.
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, AddOrEditOnlineLectureActivity.class);
        }

        public IntentBuilder setLecturePk(long lecturePk) {
            intent.putExtra("lecture_pk", lecturePk);
            return this;
        }

        public IntentBuilder setPlatform(String platform) {
            intent.putExtra("platform", platform);
            return this;
        }

        public IntentBuilder setLectureType(String lectureType) {
            intent.putExtra("lecture_type", lectureType);
            return this;
        }

        public IntentBuilder setAskForChapter(boolean askChapter) {
            intent.putExtra("ask_chapter", askChapter);
            return this;
        }

        public IntentBuilder setRequireChapter(boolean chapterRequired) {
            intent.putExtra("chapter_required", chapterRequired);
            return this;
        }

        /**
         * Minutes; onCreate leaves the field blank for 0 or less.
         */
        public IntentBuilder setDefaultDuration(int duration) {
            intent.putExtra("default_duration", duration);
            return this;
        }

        public IntentBuilder setDefaultLiveLecture(boolean liveLecture) {
            intent.putExtra("default_live_lecture", liveLecture);
            return this;
        }

        public IntentBuilder setDefaultPublishStatus(String publishStatus) {
            intent.putExtra("default_publish_status", publishStatus);
            return this;
        }

        public IntentBuilder setPlatforms(ArrayList<String> platforms) {
            intent.putStringArrayListExtra("platforms", platforms);
            return this;
        }

        public IntentBuilder setRepeatModes(ArrayList<String> repeatModes) {
            intent.putStringArrayListExtra("repeat_modes", repeatModes);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_online_lecture);

        Intent intent = getIntent();
        // The -1 default means create mode, and the toolbar title switches on lecturePk > 0.
        lecturePk = intent.getLongExtra("lecture_pk", -1);
        setupGenericToolbar(lecturePk > 0 ? "Edit Lecture" : "New Lecture");
        askChapter = intent.getBooleanExtra("ask_chapter", false);
        chapterRequired = intent.getBooleanExtra("chapter_required", false);
        lectureType = intent.getStringExtra("lecture_type");
        platforms = intent.getStringArrayListExtra("platforms");
        repeatModes = intent.getStringArrayListExtra("repeat_modes");
        if (platforms == null) platforms = new ArrayList<>();
        if (repeatModes == null) repeatModes = new ArrayList<>();

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        durationView = findViewById(R.id.duration);
        linkView = findViewById(R.id.link);
        sectionsView = findViewById(R.id.sections);
        subjectView = findViewById(R.id.subject);
        chapterView = findViewById(R.id.chapter);
        startTimeView = findViewById(R.id.start_date_time);
        platformView = findViewById(R.id.platform);
        repeatModeView = findViewById(R.id.repeat_mode);
        totalSizeView = findViewById(R.id.total_size);
        liveLectureView = findViewById(R.id.live_lecture);
        publishStatusGroup = findViewById(R.id.publish_status_group);

        // A missing or non-positive default leaves the field blank instead of showing 0.
        int duration = intent.getIntExtra("default_duration", 0);
        durationView.setText(duration > 0 ? String.valueOf(duration) : "");
        // The live switch is on when the extra is absent.
        liveLectureView.setChecked(intent.getBooleanExtra("default_live_lecture", true));
        // Only "Unpublished", in any letter case, picks the unpublished button; null or any other
        // text picks published.
        publishStatusGroup.check("Unpublished".equalsIgnoreCase(intent.getStringExtra("default_publish_status")) ? R.id.unpublished : R.id.published);
        // This runs after the views are found because setPlatform writes platformView and calls
        // updateLiveViews. A null platform becomes ZOOM.
        setPlatform(intent.getStringExtra("platform"));
        // The first repeat mode is preselected. With no modes, repeatMode stays null and the row
        // is hidden.
        setRepeatMode(repeatModes.isEmpty() ? null : repeatModes.get(0));
        findViewById(R.id.chapter_layout).setVisibility(askChapter ? View.VISIBLE : View.GONE);
        findViewById(R.id.repeat_mode_layout).setVisibility(repeatModes.isEmpty() ? View.GONE : View.VISIBLE);
        liveLectureView.setOnCheckedChangeListener((v, checked) -> updateLiveViews());
        // Sets the first visibility once, since the listener only fires on later changes.
        updateLiveViews();
        updateStartTime();

        sectionsView.setOnClickListener(v -> {
            Intent i = new Intent(this, ClassSectionSelectorActivity.class);
            // Passes the current pks so the selector can show them as already chosen.
            i.putIntegerArrayListExtra(ClassSectionSelectorActivity.SELECTED_CLASSES, getSectionPks());
            startActivityForResult(i, SELECT_SECTIONS);
        });
        subjectView.setOnClickListener(v -> selectSubject());
        chapterView.setOnClickListener(v -> selectChapter());
        platformView.setOnClickListener(v -> selectFrom("Platform", platforms, this::setPlatform));
        repeatModeView.setOnClickListener(v -> selectFrom("Repeat", repeatModes, this::setRepeatMode));
        startTimeView.setOnClickListener(v -> new DateTimePicker(this, startTime, dateTime -> {
            startTime = dateTime;
            updateStartTime();
        }).show());

        attachmentListView = new UploadLectureAttachmentListView(this, new ArrayList<>(), null, findViewById(R.id.attachment_container));
        attachmentListView.setEditable(true);
        attachmentListView.setDeleteHomework(true);
        // Any change to the list refreshes the size label from totalSize, which addAttachment(Uri)
        // has already raised.
        attachmentListView.setObjectsUpdateListener(index -> totalSizeView.setText(Util.getFormattedSize(this, totalSize)));

        List<FileSelectorOption> options = new ArrayList<>();
        options.add(new FileSelectorOption("Choose from gallery", R.drawable.ic_gallery, FilePickerType.CHOOSE_FROM_GALLERY, R.color.material_grey_500));
        options.add(new FileSelectorOption("Capture using camera", R.drawable.ic_photo_camera, FilePickerType.CAPTURE_USING_CAMERA, R.color.material_grey_500));
        options.add(new FileSelectorOption("Document", R.drawable.ic_file, FilePickerType.DOCUMENT, R.color.material_grey_500));
        options.add(new FileSelectorOption("Youtube", R.drawable.youtube, FilePickerType.YOUTUBE));
        ExpandableHeightGridView fileSelectorView = findViewById(R.id.file_selector_grid);
        fileSelectorView.setExpanded(true);
        // The adapter reports the URI it created through uriGenerated. The file itself comes back
        // later through onActivityResult.
        fileSelectorView.setAdapter(new FilePickerOptionAdapter(this, options) {
            @Override
            public void uriGenerated(Uri imageUri) {
                attachmentUri = imageUri;
            }
        });

        findViewById(R.id.save_lecture).setOnClickListener(v -> saveLecture());

        // Edit mode loads the stored lecture, and its values overwrite the defaults set above.
        if (lecturePk > 0) {
            fetchLecture();
        }
    }

    /**
     * The whole live block hides when live is off, and the link field shows only for a live
     * lecture on the OTHER platform. For example, with live on and ZOOM chosen, the link stays
     * hidden, so saveLecture neither checks nor sends one.
     */
    private void updateLiveViews() {
        boolean live = liveLectureView.isChecked();
        findViewById(R.id.live_layout).setVisibility(live ? View.VISIBLE : View.GONE);
        linkView.setVisibility(live && Constants.LiveStreamPlatforms.OTHER.equalsIgnoreCase(platform) ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null value falls back to ZOOM. The link field is checked again because its
     * visibility depends on the platform.
     */
    private void setPlatform(String platform) {
        this.platform = TextUtils.isEmpty(platform) ? Constants.LiveStreamPlatforms.ZOOM : platform;
        platformView.setText(this.platform);
        updateLiveViews();
    }

    /**
     * Null is allowed and means saveLecture sends no repeat_mode.
     */
    private void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
        repeatModeView.setText(repeatMode);
    }

    private void updateStartTime() {
        startTimeView.setText(Util.formatDate(startTime.getTime(), "dd MMM yyyy, hh:mm a"));
    }

    /**
     * Section pks as Integers, the list type the selector's extra takes. The same list is sent to
     * the server as JSON.
     */
    private ArrayList<Integer> getSectionPks() {
        ArrayList<Integer> pks = new ArrayList<>();
        for (ClassSection section : sections) {
            pks.add((int) section.getPk());
        }
        return pks;
    }

    private interface OnSelect {
        void select(String item);
    }

    /**
     * An empty list opens no dialog; the tapped index maps back into the same list.
     */
    private void selectFrom(String title, List<String> items, OnSelect onSelect) {
        if (items.isEmpty()) return;
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> onSelect.select(items.get(which)))
                .show();
    }

    /**
     * Subjects are fetched for the chosen sections, so sections must be picked first.
     */
    private void selectSubject() {
        if (sections.isEmpty()) {
            Util.showToast(this, "Please select sections first.");
            return;
        }
        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class)
                .classSectionsSubjects("mobile", user.getToken(), Util.jsonTree(getSectionPks()).toString())
                .enqueue(new CallbackHandlerImpl<Subject[]>(this, true, true, Subject[].class) {
                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }

                    @Override
                    protected void success(Subject[] subjects) {
                        List<String> names = new ArrayList<>();
                        for (Subject subject : subjects) {
                            names.add(subject.getName());
                        }
                        // With no subjects, no dialog opens and the current subject stays.
                        if (names.isEmpty()) return;
                        new MaterialAlertDialogBuilder(AddOrEditOnlineLectureActivity.this)
                                .setTitle("Subject")
                                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                                    // The names were built in array order, so which indexes
                                    // subjects directly.
                                    Subject subject = subjects[which];
                                    subjectPk = subject.getPk();
                                    subjectView.setText(subject.getName());
                                    // A new subject clears the chapter, because chapters are
                                    // fetched per subject.
                                    chapterPk = 0;
                                    chapterView.setText(null);
                                })
                                .show();
                    }
                });
    }

    /**
     * Chapters are fetched for the sections and the subject together, so a subject must be chosen
     * first.
     */
    private void selectChapter() {
        if (subjectPk <= 0) {
            Util.showToast(this, "Please select a subject first.");
            return;
        }
        User user = Util.getUser(this);
        ServiceLoader.createService(AppService.class)
                .chapters("mobile", user.getToken(), Util.jsonTree(getSectionPks()).toString(), subjectPk)
                .enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
                    @Override
                    protected void failure(Throwable t) {
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                    }

                    @Override
                    protected void success(JsonArray chapters) {
                        List<String> names = new ArrayList<>();
                        for (JsonElement chapter : chapters) {
                            // Each element must be an object with a name. On selection, pk is read
                            // from the same element by the same index.
                            names.add(chapter.getAsJsonObject().get("name").getAsString());
                        }
                        if (names.isEmpty()) return;
                        new MaterialAlertDialogBuilder(AddOrEditOnlineLectureActivity.this)
                                .setTitle("Chapter")
                                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                                    chapterPk = chapters.get(which).getAsJsonObject().get("pk").getAsLong();
                                    chapterView.setText(names.get(which));
                                })
                                .show();
                    }
                });
    }

    /**
     * Progress shows until one of the three outcomes arrives; only success fills the form.
     */
    private void fetchLecture() {
        User user = Util.getUser(this);
        showProgress("Loading...");
        ServiceLoader.createService(AppService.class).lectureDetails("mobile", user.getToken(), lecturePk)
                .enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                    }

                    @Override
                    protected void success(JsonObject lecture) {
                        hideProgress();
                        updateView(lecture);
                    }
                });
    }

    /**
     * Returns null for a missing key or a JSON null, where Gson's getAsString would throw. Numbers
     * come back as their text.
     */
    private static String getString(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /**
     * Absent text keys clear their fields through setText(null). Absent sections, start_time and
     * resources leave the current values, and an absent subject_pk resets it to 0.
     */
    private void updateView(JsonObject lecture) {
        titleView.setText(getString(lecture, "title"));
        descriptionView.setText(getString(lecture, "description"));
        durationView.setText(getString(lecture, "duration"));
        linkView.setText(getString(lecture, "link"));
        if (lecture.has("sections")) {
            sections = new ArrayList<>(Arrays.asList(Util.convert(lecture.get("sections"), ClassSection[].class)));
            sectionsView.setText(TextUtils.join(", ", sections));
        }
        subjectPk = lecture.has("subject_pk") ? lecture.get("subject_pk").getAsLong() : 0;
        subjectView.setText(getString(lecture, "subject_name"));
        // A null or missing chapter_pk counts as no chapter.
        chapterPk = lecture.has("chapter_pk") && !lecture.get("chapter_pk").isJsonNull() ? lecture.get("chapter_pk").getAsLong() : 0;
        chapterView.setText(getString(lecture, "chapter_name"));
        if (lecture.has("start_time")) {
            // start_time is in epoch milliseconds, the same unit that saveLecture sends.
            startTime.setTimeInMillis(lecture.get("start_time").getAsLong());
            updateStartTime();
        }
        // The live state is set before setPlatform, so the updateLiveViews call inside it sees the
        // loaded value.
        liveLectureView.setChecked(lecture.has("live_lecture") && lecture.get("live_lecture").getAsBoolean());
        setPlatform(getString(lecture, "platform"));
        setRepeatMode(getString(lecture, "repeat_mode"));
        publishStatusGroup.check("Unpublished".equalsIgnoreCase(getString(lecture, "publish_status")) ? R.id.unpublished : R.id.published);
        if (lecture.has("resources")) {
            attachmentListView.setData(Util.convert(lecture.get("resources"), AttachmentData[].class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick changes nothing.
        if (resultCode != RESULT_OK) return;
        // The instanceof check guards the unchecked cast. The selector's full ClassSection list
        // replaces the earlier sections, it does not add to them.
        if (requestCode == SELECT_SECTIONS && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof List) {
            //noinspection unchecked
            sections = new ArrayList<>((List<ClassSection>) data.getExtras().get("data"));
            sectionsView.setText(TextUtils.join(", ", sections));
        } else if (requestCode == 547 && data != null) {
            AttachmentData attachment = new AttachmentData();
            attachment.setSource("youtube");
            attachment.setLink(data.getStringExtra("video_id"));
            attachment.setTitle(data.getStringExtra("video_title"));
            addAttachment(attachment);
        } else if (requestCode == 2) {
            // Reads the URI saved by uriGenerated, not the result intent, so this branch runs even
            // when data is null. addAttachment ignores a null URI.
            addAttachment(attachmentUri);
        } else if (requestCode == 224 && data != null) {
            // ClipData holds a multiple selection, added item by item; a single pick comes through
            // getData instead.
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
     * Resolves a File for the content URI and records its type, size and name, adding its bytes to
     * totalSize before it joins the list. Any exception shows a toast and adds nothing. totalSize
     * stays unchanged then, because the sum comes after the file is read.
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
            totalSize += file.length();
            addAttachment(attachment);
        } catch (Exception e) {
            Util.showToast(this, "Cannot attach file: " + e.getMessage());
        }
    }

    private void addAttachment(AttachmentData attachment) {
        // Appends first, then tells the list view to draw the new row.
        attachmentListView.add(attachment);
        attachmentListView.notifyItemInserted();
    }

    /**
     * A removed attachment no longer counts to the size that is uploaded.
     */
    public void subtractSizeFromTotalSize(long size) {
        // Clamped at 0, so a total of 100 minus 150 gives 0, not -50. runOnUiThread lets callers
        // on other threads update the label.
        totalSize = Math.max(0, totalSize - size);
        runOnUiThread(() -> totalSizeView.setText(Util.getFormattedSize(this, totalSize)));
    }

    private void saveLecture() {
        String title = titleView.getText().toString().trim();
        String duration = durationView.getText().toString().trim();
        boolean live = liveLectureView.isChecked();
        String error = null;
        // Fields are checked in a fixed order, and only the first failure is shown.
        if (title.isEmpty()) {
            error = "Please enter the lecture title.";
        } else if (sections.isEmpty()) {
            error = "Please select sections.";
        } else if (subjectPk <= 0) {
            error = "Please select a subject.";
        } else if (askChapter && chapterRequired && chapterPk <= 0) {
            error = "Please select a chapter.";
        } else if (live && (duration.isEmpty() || !TextUtils.isDigitsOnly(duration) || Integer.parseInt(duration) <= 0)) {
            error = "Please enter the duration in minutes.";
        } else if (live && linkView.getVisibility() == View.VISIBLE && linkView.getText().toString().trim().isEmpty()) {
            error = "Please enter the meeting link.";
        }
        if (error != null) {
            new SweetAlertErrorDialog(this).setContentText(error).show();
            return;
        }

        JsonObject data = new JsonObject();
        // pk is sent only in edit mode.
        if (lecturePk > 0) {
            data.addProperty("pk", lecturePk);
        }
        data.addProperty("title", title);
        data.addProperty("description", descriptionView.getText().toString().trim());
        data.add("sections", Util.jsonTree(getSectionPks()));
        data.addProperty("subject_pk", subjectPk);
        if (chapterPk > 0) {
            data.addProperty("chapter_pk", chapterPk);
        }
        data.addProperty("type", lectureType);
        data.addProperty("start_time", startTime.getTimeInMillis());
        data.addProperty("live_lecture", live);
        // Duration, platform and link are sent only for live lectures. Duration has already passed
        // the digit check above.
        if (live) {
            data.addProperty("duration", Integer.parseInt(duration));
            data.addProperty("platform", platform);
            if (linkView.getVisibility() == View.VISIBLE) {
                data.addProperty("link", linkView.getText().toString().trim());
            }
        }
        // repeat_mode is left out when no mode is set.
        if (repeatMode != null) {
            data.addProperty("repeat_mode", repeatMode);
        }
        data.addProperty("publish_status", publishStatusGroup.getCheckedRadioButtonId() == R.id.unpublished ? "Unpublished" : "Published");

        // New files go as separate multipart parts, while the JSON lists every new resource.
        Map<String, RequestBody> fileParts = new HashMap<>();
        JsonArray resources = new JsonArray();
        List<AttachmentData> attachments = attachmentListView.getObjects();
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentData attachment = attachments.get(i);
            // Attachments with a pk are already stored and are skipped. Removed ones travel in
            // deleted_resources instead.
            if (attachment.getPk() > 0) continue;
            boolean isFile = "attachment".equalsIgnoreCase(attachment.getSource());
            if (isFile) {
                // The key embeds the file name, so the part's Content-Disposition carries a
                // filename. Its "file_i" name is also written as the resource link so the two can
                // be paired. i counts the whole list: with a stored attachment at 0 and a new file
                // at 1, the name is file_1.
                fileParts.put("file_" + i + "\"; filename=\"" + attachment.getFilePath().getName(),
                        Util.prepareRequestBody(attachment.getFilePath(), attachment.getMimeType()));
            }
            JsonObject jo = new JsonObject();
            jo.addProperty("source", attachment.getSource());
            jo.addProperty("title", attachment.getTitle());
            // A file points to its part name; other sources, such as youtube, keep their own link.
            jo.addProperty("link", isFile ? "file_" + i : attachment.getLink());
            resources.add(jo);
        }
        data.add("resources", resources);
        data.add("deleted_resources", Util.jsonTree(attachmentListView.getDeletedAttachments()));

        User user = Util.getUser(this);
        // The JSON goes as a text/plain body next to the file parts.
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).saveOnlineLectures("mobile", user.getToken(),
                fileParts, RequestBody.create(MediaType.parse("text/plain"), data.toString()));
        showProgress("Saving Lecture...");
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
                new SweetAlertSuccessDialog(AddOrEditOnlineLectureActivity.this)
                        .setContentText(lecturePk > 0 ? "Lecture Updated." : "Lecture Saved.")
                        .setConfirmClickListener(dialog -> {
                            // The result is set only after the user confirms the dialog, and then
                            // the screen closes.
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        });
    }
}
