/*
 * Lets a user create a new video gallery or edit an existing one, then posts it to the server as
 * JSON. Every form control writes straight into one shared VideoGallery, defaultVideoGallery, so
 * saving only has to serialize that object and add the keys of removed stored videos. Loading runs
 * in a fixed order: categories are fetched first, and only when that request ends, whether it
 * succeeds or fails, is an existing gallery fetched if the intent carried a positive key.
 * Otherwise the empty default gallery goes through the same form-filling method. Videos come back
 * from a selector screen (request 547) and classes from a class list screen (request 221), both
 * through onActivityResult.
 */
package com.renrira.ssms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.transition.platform.MaterialArcMotion;
import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.VideoIdSelectorActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Video;
import com.renrira.ssms.model.VideoGallery;
import com.renrira.ssms.model.VideoGalleryCategory;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewVideoGalleryActivity extends BaseActivity {
    /**
     * Intent extra keys that carry long values; a missing extra reads as 0, which onCreate treats
     * as creating a new gallery.
     */
    public static final String KEY_GALLERY_PK = "gallery_pk";
    public static final String KEY_GALLERY_CATEGORY = "gallery_category_key";
    private TextInputLayout titleInputLayout;
    private TextInputLayout dateInputLayout;
    private RadioGroup alertGroup;

    private Switch makePublicSwitch;
    private LinearLayout videoAttachmentContainer;
    private Spinner galleryForSpinner;
    private TextView videoCategoryTextView;
    private TextView classesTextView;
    private ArrayAdapter<CharSequence> galleryForArrayAdapter;
    private Calendar galleryDateCalendar;
    /**
     * Pending index chosen in the open category dialog; it is copied into defaultSelectedCategory
     * only when OK is pressed.
     */
    private int selectedCategory = -1;
    /**
     * Committed index into categories, or -1 when no category is chosen; -1 keeps the dialog's OK
     * button disabled until an item is tapped.
     */
    private int defaultSelectedCategory = -1;

    private View classesView;
    /**
     * The single model that every listener updates and the save action serializes; its pk is
     * copied only from a fetched gallery.
     */
    private VideoGallery defaultVideoGallery = new VideoGallery();
    /**
     * Holds only removed videos whose pk is above 0, that is, ones already stored; their keys are
     * sent as "deleted_videos".
     */
    private List<Video> deletedVideos = new ArrayList<>();
    /**
     * Starts empty so the category dialog does nothing until loading succeeds; it is then replaced
     * by a fixed-size list from Arrays.asList.
     */
    private List<VideoGalleryCategory> categories = new ArrayList<>();
    private MaterialAlertDialogBuilder sourcesAlertDialog;
    private long galleryCatPk;
    private long galleryPk;
    /**
     * Parallel to categories, so a position in the dialog is also an index into categories.
     */
    private String[] categoryNameArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
        // On supporting versions the launching screen's shared element morphs into this screen's
        // content; thresholds of 0 to 1 spread fade, scale and both masks across the full 300 ms,
        // and the 250 ms return keeps default thresholds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setTransitionName("shared_element_container");
            setEnterSharedElementCallback(
                    new MaterialContainerTransformSharedElementCallback());
            MaterialContainerTransform enterTransform = new MaterialContainerTransform();
            enterTransform.setFadeProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, 1));
            enterTransform.setScaleProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, 1));
            enterTransform.setScaleMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, 1));
            enterTransform.setShapeMaskProgressThresholds(new MaterialContainerTransform.ProgressThresholds(0, 1));
            enterTransform.setPathMotion(new MaterialArcMotion());
            enterTransform.addTarget(android.R.id.content);
            enterTransform.setDuration(300L);

            getWindow().setSharedElementEnterTransition(enterTransform);
            MaterialContainerTransform returnTransform = new MaterialContainerTransform();
            returnTransform.addTarget(android.R.id.content);
            returnTransform.setPathMotion(new MaterialArcMotion());
            returnTransform.setDuration(250L);

            getWindow().setSharedElementReturnTransition(returnTransform);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_video_gallery);

        // Both keys default to 0; only galleryPk > 0 switches the screen into edit mode, as the
        // title choice shows.
        galleryCatPk = getIntent().getLongExtra(KEY_GALLERY_CATEGORY, 0);
        galleryPk = getIntent().getLongExtra(KEY_GALLERY_PK, 0);
        setupGenericToolbar(galleryPk > 0 ? "Edit Video Gallery" : "New Video Gallery");

        User user = Util.getUser(this);

        dateInputLayout = findViewById(R.id.date_selection);
        MaterialButton okButton = findViewById(R.id.ok_action);
        okButton.setText("Save");
        alertGroup = findViewById(R.id.alert_radio);
        MaterialButton attachButton = findViewById(R.id.add_video_button);
        classesView = findViewById(R.id.classes_view);
        titleInputLayout = findViewById(R.id.title_input_layout);
        makePublicSwitch = findViewById(R.id.public_switch);
        videoAttachmentContainer = findViewById(R.id.video_list);
        galleryForSpinner = findViewById(R.id.notice_for_spinner);
        videoCategoryTextView = findViewById(R.id.video_cat_spinner);
        classesTextView = findViewById(R.id.common_option_value);

        createSourceAlertDialog();

        // Starts at the current moment with the listed fields zeroed; the date picker opens on
        // this day, and the save uses a yyyy-MM-dd format that keeps only the day.
        galleryDateCalendar = Calendar.getInstance();
        galleryDateCalendar.set(Calendar.MILLISECOND, 0);
        galleryDateCalendar.set(Calendar.SECOND, 0);
        galleryDateCalendar.set(Calendar.MINUTE, 0);
        galleryDateCalendar.set(Calendar.HOUR, 0);

        // The spinner listener reacts only to the entries Staff, Students and Both; any other
        // entry is stored as galleryFor without touching the classes view.
        galleryForArrayAdapter = ArrayAdapter.createFromResource(this, R.array.gallery_for,
                android.R.layout.simple_spinner_item);
        galleryForArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The alert is stored as "Notification" or "None"; validateForm also refuses to save while
        // no button is checked.
        alertGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.notification) {
                defaultVideoGallery.setAlert("Notification");
            } else {
                defaultVideoGallery.setAlert("None");
            }
        });

        // Clears the error as soon as the user edits, and copies the full text into the model on
        // every change, using "" when the editable is null.
        titleInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                titleInputLayout.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable titleText = titleInputLayout.getEditText().getText();
                String noticeTitle = titleText == null ? "" : titleText.toString();
                defaultVideoGallery.setTitle(noticeTitle);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This field only clears its error; its text is written by setGalleryDate, never typed by
        // the user.
        dateInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dateInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Built once with today's values; its callback writes year, zero-based month and day into
        // the shared calendar, then setGalleryDate pushes the date to both the model and the
        // field.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            galleryDateCalendar.set(Calendar.YEAR, year);
            galleryDateCalendar.set(Calendar.MONTH, month);
            galleryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setGalleryDate(galleryDateCalendar.getTime());

        }, galleryDateCalendar.get(Calendar.YEAR),
                galleryDateCalendar.get(Calendar.MONTH), galleryDateCalendar.get(Calendar.DAY_OF_MONTH));
        // Focus opens the picker, and clearing focus at once lets the next tap focus the field
        // again and reopen it.
        dateInputLayout.getEditText().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                datePickerDialog.show();
                view.clearFocus();
            }
        });

        makePublicSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> defaultVideoGallery.setShowPublic(isChecked));

        galleryForSpinner.setAdapter(galleryForArrayAdapter);
        // Staff clears the classes to an empty list, shown as "All Classes", and hides the picker;
        // Students and Both show it and keep the current classes.
        galleryForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selString = (String) parent.getAdapter().getItem(position);
                defaultVideoGallery.setGalleryFor(selString);
                switch (selString) {
                    case "Staff":
                        setClassesList(null);
                        setClassesViewVisible(false);
                        break;
                    case "Students":
                    case "Both":
                        setClassesViewVisible(true);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping an item enables OK and records a pending choice, and OK commits it; Cancel
        // leaves the committed index unchanged.
        videoCategoryTextView.setOnClickListener(v -> {
            if (categories == null || categories.size() <= 0) {
                return;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AddNewVideoGalleryActivity.this);
            builder.setSingleChoiceItems(categoryNameArray, defaultSelectedCategory, (dialog, which) -> {
                if (dialog instanceof AlertDialog)
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                selectedCategory = which;
            });
            builder.setTitle("Select Category");
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedCategory = selectedCategory;
                setVideoGalleryCategory(categories.get(defaultSelectedCategory));
            });
            // Resets the pending choice on every open, so a choice made in a cancelled dialog is
            // not carried over.
            selectedCategory = defaultSelectedCategory;
            AlertDialog dialog = builder.create();
            dialog.show();
            // With nothing committed, OK stays off until a tap sets selectedCategory to a real
            // index, so categories.get is never reached with -1 from here.
            if (selectedCategory == -1) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        // validateForm returns false for an empty title or date, with the errors shown inline, and
        // throws for missing videos or alert; the catch shows the thrown message as a toast.
        okButton.setOnClickListener(v -> {
            try {
                if (validateForm()) {
                    VideoGallery notice = defaultVideoGallery;
                    GsonBuilder builder = new GsonBuilder();
                    // Dates serialize as yyyy-MM-dd, so the time part of the calendar is not sent.
                    Gson gson = builder.setDateFormat("yyyy-MM-dd").create();
                    JsonElement noticeJsonElement = gson.toJsonTree(notice, VideoGallery.class);
                    JsonObject noticeJsonObject;
                    noticeJsonObject = noticeJsonElement.getAsJsonObject();
                    JsonArray deletedVideoArray = toPkArray(deletedVideos);
                    noticeJsonObject.add("deleted_videos", deletedVideoArray);
                    // saveVideoGallery passes null on any failure, so this null check together
                    // with isSuccess sends both failure kinds to the "Failed" toast; only success
                    // closes the screen with RESULT_OK.
                    saveVideoGallery(noticeJsonObject.toString(), callResponse -> {
                        if (callResponse != null && callResponse.isSuccess()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Util.showToast(AddNewVideoGalleryActivity.this, "Failed");
                        }
                    });
                }
            } catch (Exception ex) {
                Util.showToast(AddNewVideoGalleryActivity.this, ex.getMessage());
            }
        });
        attachButton.setOnClickListener(v -> startYoutubeActivity());
        // Sends the current selection as "sections" along with the section-list flag, using an
        // empty list when there is none; the result comes back under request code 221.
        classesView.setOnClickListener(v -> {
            Intent intent = new Intent(AddNewVideoGalleryActivity.this, AllClassesActivity.class);
            List<ClassSection> classes = defaultVideoGallery.getGalleryClasses();
            classes = CollectionUtils.isEmpty(classes) ? new ArrayList<>() : classes;
            intent.putParcelableArrayListExtra("sections", new ArrayList<>(classes));
            intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
            startActivityForResult(intent, 221);

        });
        // Without a stored user, neither categories nor a gallery are loaded and the form stays
        // blank.
        if (user != null)
            loadVideoGalleryCategories(user);
    }

    /**
     * Turns removed videos into a JSON array of their pks; for example, videos with pks 12 and 40
     * give [12,40], and a null or empty list gives [].
     */
    private JsonArray toPkArray(List<Video> deletedVideoList) {
        if (CollectionUtils.isEmpty(deletedVideoList)) {
            return new JsonArray(0);
        }
        JsonArray deletedVideoArray = new JsonArray();
        for (int i = 0; i < deletedVideoList.size(); i++) {
            long id = deletedVideoList.get(i).getPk();
            deletedVideoArray.add(id);
        }
        return deletedVideoArray;
    }

    /**
     * indexOf compares with equals, so a category from a fetched gallery is found only if it
     * equals an entry in categories; otherwise, or for null, the index is -1 and no item is
     * preselected.
     */
    private void setVideoGalleryCategory(VideoGalleryCategory category) {
        defaultVideoGallery.setCategory(category);
        defaultSelectedCategory = categories.indexOf(category);
        videoCategoryTextView.setText(category == null ? null : category.getName());
    }

    /**
     * The pattern gives the full weekday name, day number, short month name and year.
     */
    private void setGalleryDate(Date date) {
        defaultVideoGallery.setDate(date);
        dateInputLayout.getEditText().setText(Util.formatDate(date, "EEEE d MMM, y"));
    }

    /**
     * Fills the form from a gallery. The title, switch and radio setters fire their listeners,
     * which write the values back into defaultVideoGallery, while the pk is copied directly.
     */
    private void setVideoGalleryData(VideoGallery videoGallery) {
        defaultVideoGallery.setPk(videoGallery.getPk());
        titleInputLayout.getEditText().setText(videoGallery.getTitle());
        // With no date, the calendar keeps its current value, so the field still shows a date
        // (today for a new gallery) and the date check usually passes.
        if (videoGallery.getDate() != null)
            galleryDateCalendar.setTimeInMillis(videoGallery.getDate().getTime());
        setGalleryDate(galleryDateCalendar.getTime());
        setVideoGalleryCategory(videoGallery.getCategory());
        // A galleryFor value that isn't among the adapter entries gives -1, and the spinner keeps
        // its current selection.
        int index = galleryForArrayAdapter.getPosition(videoGallery.getGalleryFor());
        if (index >= 0) {
            galleryForSpinner.setSelection(index);
        }
        setClassesList(videoGallery.getGalleryClasses());
        makePublicSwitch.setChecked(videoGallery.isShowPublic());
        // An empty value or "none" checks None; any value other than "notification" leaves nothing
        // checked, so validateForm blocks saving.
        if (TextUtils.isEmpty(videoGallery.getAlert()) || videoGallery.getAlert().equalsIgnoreCase("none")) {
            alertGroup.check(R.id.none);
        } else if (videoGallery.getAlert().equalsIgnoreCase("notification")) {
            alertGroup.check(R.id.notification);
        }
        // Each video gets a row, and addVideoAttachment also appends it to defaultVideoGallery's
        // list.
        if (!CollectionUtils.isEmpty(videoGallery.getVideos())) {
            for (Video video : videoGallery.getVideos()) {
                addVideoAttachment(video);
            }
        }
    }

    /**
     * Checks both required fields before reporting, so both errors can show together, and focuses
     * the first failing field.
     */
    private boolean validateForm() throws Exception {
        titleInputLayout.setError(null);
        dateInputLayout.setError(null);

        String title = titleInputLayout.getEditText().getText().toString();
        String date = dateInputLayout.getEditText().getText().toString();

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(title)) {
            titleInputLayout.setError(getString(R.string.error_field_required));
            focusView = titleInputLayout;
            cancel = true;
        }
        if (TextUtils.isEmpty(date)) {
            dateInputLayout.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = dateInputLayout;
            cancel = true;
        }

        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
            return false;
        } else {
            // These two checks throw instead of returning false so the caller shows the message as
            // a toast.
            if (CollectionUtils.isEmpty(defaultVideoGallery.getVideos()))
                throw new Exception("At least one video is required.");
            if (alertGroup.getCheckedRadioButtonId() == -1) {
                throw new Exception("Choose alert");
            }
            return true;
        }
    }

    /**
     * Joins toString values with ", " and cuts the trailing separator; for example, A and B build
     * "A, B, " and return "A, B", while null or an empty list gives "".
     */
    private String getCommaSeparatedString(@Nullable List<?> list) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isEmpty(list)) {
            return builder.toString();
        }

        for (Object o : list) {
            final String str = o.toString();
            builder.append(str);
            builder.append(", ");
        }
        return builder.substring(0, builder.length() - 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 221 && resultCode == 221) {
                ArrayList<ClassSection> classSections = data.getParcelableArrayListExtra("sections");
                setClassesList(classSections);
            } else if (requestCode == 547 && resultCode == RESULT_OK) {
                addVideoAttachment(data.getStringExtra("video_title"), data.getStringExtra("video_id"), "YouTube");
            }
        }
    }

    /**
     * Adds one row and appends the video to the model's list, creating the list when it is empty.
     * Any source other than YouTube gets the Vimeo logo and an empty thumbnail URL, so Glide shows
     * the placeholder.
     */
    private void addVideoAttachment(Video video) {

        View videoView = LayoutInflater.from(this).inflate(R.layout.video_gallery_attachment_item,
                videoAttachmentContainer, false);

        ImageView sourceLogo = videoView.findViewById(R.id.source_logo);
        ImageView thumbnailImageView = videoView.findViewById(R.id.thumbnail);
        TextView titleTextView = videoView.findViewById(R.id.title);
        ImageButton deleteButton = videoView.findViewById(R.id.button_delete);
        boolean isYouTube = video.getSource() != null && video.getSource().equalsIgnoreCase("youtube");
        sourceLogo.setImageResource(isYouTube ? R.drawable.youtube_social_icon_red :
                R.drawable.vimeo_logo_blue_rounded);

        String thumbnailUrl = isYouTube ? YoutubeHelper.getYoutubeVideoThumbnailUrl(video.getId()) : "";
        Glide.with(this)
                .load(thumbnailUrl)
                .placeholder(R.drawable.no_thumbnail)
                .into(thumbnailImageView);
        titleTextView.setText(video.getTitle());

        List<Video> videoList = defaultVideoGallery.getVideos();
        if (CollectionUtils.isEmpty(videoList))
            videoList = new ArrayList<>();
        videoList.add(video);
        defaultVideoGallery.setVideos(videoList);
        // Looks up the row position and list position at click time, because earlier deletions
        // shift both, then removes the item from each.
        deleteButton.setOnClickListener(v -> {
            int viewIndex = videoAttachmentContainer.indexOfChild(videoView);
            int index = defaultVideoGallery.getVideos().indexOf(video);
            // If either item has already been removed, the click does nothing, so a second tap
            // can't remove a different entry.
            if (viewIndex < 0 || index < 0) return;
            Video videoToDelete = defaultVideoGallery.getVideos().remove(index);
            if (videoToDelete.getPk() > 0) {
                deletedVideos.add(videoToDelete);
            }
            videoAttachmentContainer.removeViewAt(viewIndex);
        });
        videoAttachmentContainer.addView(videoView);
    }

    /**
     * The Video gets only a title, id and source, so its pk stays whatever Video starts with.
     */
    private void addVideoAttachment(String title, String id, String source, String thumbnail) {
        Video video = new Video();
        video.setTitle(title);
        video.setId(id);
        video.setSource(source);
        addVideoAttachment(video);
    }

    private void addVideoAttachment(String title, String id, String source) {
        addVideoAttachment(title, id, source, null);
    }

    private void setClassesViewVisible(boolean isVisible) {
        if (classesView == null) {
            return;
        }
        classesView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty input stores an empty list, shown as "All Classes"; otherwise the label joins
     * the sections' toString values.
     */
    private void setClassesList(List<ClassSection> sections) {
        if (CollectionUtils.isEmpty(sections))
            sections = new ArrayList<>();
        defaultVideoGallery.setGalleryClasses(sections);
        String classString = getCommaSeparatedString(sections);
        classesTextView.setText(classString.isEmpty() ? "All Classes" : classString);
    }

    /**
     * Runs only after the category request ends, so categories are in place when
     * setVideoGalleryCategory looks up the gallery's category index.
     */
    private void getVideoGallery(long galleryPk) {
        showProgress(true);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.fetchVideoGallery("mobile", user.getToken(), galleryPk);
        call.enqueue(new CallbackHandlerImpl<VideoGallery>(this, true, true, VideoGallery.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                Util.showToast(AddNewVideoGalleryActivity.this, "Video Gallery Not Found");
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                Util.showToast(AddNewVideoGalleryActivity.this, "Video Gallery Not Found");
            }

            @Override
            protected void success(VideoGallery videoGallery) {
                showProgress(false);
                if (videoGallery == null) {
                    Util.showToast(AddNewVideoGalleryActivity.this, "Video Gallery Not Found");
                    return;
                }
                setVideoGalleryData(videoGallery);
            }
        });
    }

    /**
     * Adapts the request to one listener: both failure overrides pass null, and success passes the
     * parsed response.
     */
    private void saveVideoGallery(final String videoGallery, OnSuccessListener<CallResponse> listener) {
        showProgress(true);
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .saveVideoGallery("mobile", user.getToken(), videoGallery);
        call.enqueue(new CallbackHandlerImpl<CallResponse>(this, true, true, CallResponse.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                listener.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                listener.onSuccess(null);
            }

            @Override
            protected void success(CallResponse response) {
                showProgress(false);
                listener.onSuccess(response);
            }
        });
    }

    /**
     * Fetches the "video" categories first; every outcome hides the progress and, in edit mode,
     * goes on to fetch the gallery, so a failed category load still lets the gallery load.
     */
    private void loadVideoGalleryCategories(User user) {
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.galleryCategories("mobile", user.getToken(), "video");
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<VideoGalleryCategory[]>(this, true, true, VideoGalleryCategory[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
                if (galleryPk > 0)
                    getVideoGallery(galleryPk);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                if (galleryPk > 0)
                    getVideoGallery(galleryPk);
            }

            @Override
            protected void success(VideoGalleryCategory[] videoGalleryCategories) {
                showProgress(false);
                if (videoGalleryCategories != null) {
                    // The name array is built from this same list, which keeps dialog positions
                    // aligned with category indexes.
                    categories = Arrays.asList(videoGalleryCategories);
                    categoryNameArray = CollectionsUtil.toStringArray(categories);
                }
                if (galleryPk > 0)
                    getVideoGallery(galleryPk);
                else {
                    // A new gallery goes through the same filling path, so the date field gets
                    // today and the classes label reads "All Classes"; the keyboard then opens on
                    // the title.
                    setVideoGalleryData(defaultVideoGallery);
                    Util.showSoftInputKeyboard(AddNewVideoGalleryActivity.this, titleInputLayout.getEditText());
                }
            }
        });
    }

    /**
     * Builds the source chooser once. Position 0, YouTube, opens the video selector; any other
     * choice shows a toast. The dialog is dismissed after either choice.
     */
    private void createSourceAlertDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alertDialogBuilder = new MaterialAlertDialogBuilder(this, android.R.style.ThemeOverlay_Material_Dialog);
        else
            alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setTitle("Choose video Source");
        alertDialogBuilder.setAdapter(new ArrayAdapter<String>(this, 0, new String[]{"YouTube", "Vimeo"}) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when one is given, and otherwise inflates a new one.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_source_dialog_item,
                            parent, false);
                }
                String text = getItem(position);
                ((TextView) convertView.findViewById(R.id.textView1)).setText(text);
                ImageView iconView = convertView.findViewById(R.id.icon);
                if (text.equalsIgnoreCase("youtube"))
                    iconView.setImageResource(R.drawable.youtube_logo_full);
                else
                    iconView.setImageResource(R.drawable.vimeo_logo_blue);
                return convertView;
            }
        }, (dialog, which) -> {
            if (which == 0) {
                startYoutubeActivity();
            } else {
                //TODO: Vimeo - implement
                Util.showToast(getApplicationContext(), "Vimeo Clicked");
            }
            dialog.dismiss();
        });
        sourcesAlertDialog = alertDialogBuilder;
    }

    /**
     * Shows the chooser only if it has been built.
     */
    private void showVideoSourceDialog() {
        if (sourcesAlertDialog != null)
            sourcesAlertDialog.show();
    }

    /**
     * Request code 547 is the one onActivityResult matches to read the chosen video's title and
     * id.
     */
    private void startYoutubeActivity() {
        startActivityForResult(new Intent(AddNewVideoGalleryActivity.this,
                VideoIdSelectorActivity.class), 547);
    }
}
