/*
 * Shows staff a paged list of online lectures, filtered by date range and class sections, and lets
 * them add, delete, start or join lectures. onCreate reads permission flags and defaults from a
 * JSON "options" extra, binds the filter panel and builds the list adapter. The first load happens
 * in onResume, which calls refreshData. refreshData resets paging and bumps requestGeneration,
 * then fetchData sends offset and limit requests whose replies are appended only if no newer
 * refresh has started. The filters in selectedDateRange and selectedSections are sent on the next
 * refreshData, which runs on apply, on swipe-to-refresh, on each return to the screen and when a
 * live stream ends.
 */
package com.renrira.ssms.onlinelecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AllClassesActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.util.ConfirmationDialog;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.adapters.OnlineLectureListStaffAdapter;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OnlineLectureActivity extends BaseActivity {

    private String startDate, endDate, onlineLectureType;
    /**
     * Zero-based index of the next page fetchData will request. It is advanced before the request
     * is sent and rewound if the request fails.
     */
    private int page;
    /**
     * Incremented by each refreshData. Callbacks compare it with the value they captured, so
     * results from an older refresh can be told apart and dropped.
     */
    private int requestGeneration;
    /**
     * Also the end-of-data test: a reply with fewer than 30 items means there are no further
     * pages.
     */
    private int pageSize = 30;
    /**
     * Start and end of the chosen range, as UTC-midnight millis from the date picker. Both start
     * out as today's date.
     */
    private Pair<Long, Long> selectedDateRange;
    private GsonConverterFactory customGsonFactory;
    private AppService service;
    private User user;
    /**
     * The three permission flags default to false and are only switched on by the options extra.
     */
    private boolean hasMoreData, isLectureEditable, isLectureDeletable, canAddLecture;
    private OnlineLectureListStaffAdapter mAdapter;
    private JsonArray platforms, repeatModes;
    private boolean askChapter;
    private boolean chapterRequired;
    private int defaultDuration;
    /**
     * Used for new lectures unless options sets default_live_lecture.
     */
    private boolean defaultLiveLecture = true;
    private String defaultPublishStatus;
    private View collapseButton;
    private View filterViewLarge;
    private View filterViewSmall;
    private MaterialButton applyButton;
    private MaterialButton editFilterButton;
    private TextView dateRangeText;
    private TextView dateRangeTextSmall;
    private TextView sectionsText;
    private TextView sectionsTextSmall;
    private MaterialDatePicker.Builder<Pair<Long, Long>> builder;
    private ArrayList<String> platformStringList;
    private ArrayList<String> repeatModesStringList;
    /**
     * Platform used when options has no platform key. It is passed to the adapter and to the
     * add-lecture screen.
     */
    private String platform = "zoom";
    /**
     * Sections chosen in AllClassesActivity. An empty list is sent to the server as an empty JSON
     * array.
     */
    private List<ClassSection> selectedSections = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_lecture);
        setupGenericToolbar("Online Lecture");

        // Parsing
        {
            // Each key in the options JSON overrides its field only when the key is present. A
            // missing extra, or one that Util.convert returns as null, leaves every field at its
            // default.
            String options = getIntent().getStringExtra("options");
            if (options != null) {
                JsonObject json = Util.convert(options, JsonObject.class);
                if (json != null) {
                    isLectureEditable = json.has("edit_lecture") ? json.get("edit_lecture").getAsBoolean() : isLectureEditable;
                    isLectureDeletable = json.has("delete_lecture") ? json.get("delete_lecture").getAsBoolean() : isLectureDeletable;
                    canAddLecture = json.has("new_lecture") ? json.get("new_lecture").getAsBoolean() : canAddLecture;
                    platform = json.has("platform") ? json.get("platform").getAsString() : platform;
                    onlineLectureType = json.has("type") ? json.get("type").getAsString() : onlineLectureType;
                    askChapter = json.has("ask_chapter") ? json.get("ask_chapter").getAsBoolean() : askChapter;
                    chapterRequired = json.has("chapter_required") ? json.get("chapter_required").getAsBoolean() : chapterRequired;
                    defaultDuration = json.has("default_duration") ? json.get("default_duration").getAsInt() : defaultDuration;
                    defaultLiveLecture = json.has("default_live_lecture") ? json.get("default_live_lecture").getAsBoolean() : defaultLiveLecture;
                    defaultPublishStatus = json.has("default_publish_status") ? json.get("default_publish_status").getAsString() : defaultPublishStatus;
                    platforms = json.has("platforms") ? json.get("platforms").getAsJsonArray() : platforms;
                    repeatModes = json.has("repeat_modes") ? json.get("repeat_modes").getAsJsonArray() : repeatModes;
                }
            }

            // Missing arrays become empty, so the loops below and the adapter always receive
            // lists.
            if (platforms == null) {
                platforms = new JsonArray(0);
            }
            if (repeatModes == null) {
                repeatModes = new JsonArray(0);
            }
            platformStringList = new ArrayList<>();
            repeatModesStringList = new ArrayList<>();
            // Repeat modes are plain strings. Null entries and empty strings are skipped.
            repeatModes.iterator().forEachRemaining(jsonElement -> {
                if (jsonElement != null) {
                    String repeatMode = jsonElement.getAsString();
                    if (!TextUtils.isEmpty(repeatMode)) {
                        repeatModesStringList.add(repeatMode);
                    }
                }
            });
            // Platforms are JSON objects and only their name is kept. Entries that are not
            // objects, or that have no name, are skipped.
            platforms.iterator().forEachRemaining(jsonElement -> {
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject pObject = jsonElement.getAsJsonObject();
                    if (pObject.has("name")) {
                        platformStringList.add(pObject.get("name").getAsString());
                    }
                }
            });
        }

        // Ui Bindings
        View addLecture = findViewById(R.id.add_lecture);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // Pull-to-refresh and the end of a live stream both go through refreshLectureList, which
        // reloads from page zero.
        swipeRefreshLayout.setOnRefreshListener(this::refreshLectureList);
        addLecture.setVisibility(canAddLecture ? View.VISIBLE : View.GONE);

        filterViewSmall = findViewById(R.id.filter_view_small);
        filterViewLarge = findViewById(R.id.filter_view_large);

        dateRangeTextSmall = findViewById(R.id.date_range_text_small);
        dateRangeText = findViewById(R.id.date_range_text);
        sectionsTextSmall = findViewById(R.id.sections_text_small);
        sectionsText = findViewById(R.id.sections_text);

        editFilterButton = findViewById(R.id.edit_filter_button);
        collapseButton = findViewById(R.id.collapse_button);
        applyButton = findViewById(R.id.apply_button);

        // One shared transition animates every swap between the compact and expanded filter
        // panels.
        AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // Reloads with the current date range and sections, then collapses to the compact panel.
        // Changing a filter alone does not refetch.
        applyButton.setOnClickListener(v -> {
            refreshData();
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });

        editFilterButton.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.GONE);
            filterViewLarge.setVisibility(View.VISIBLE);
        });

        collapseButton.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });

        // Opens the section chooser with the current selection. The result comes back through
        // onActivityResult under request code 221.
        sectionsText.setOnClickListener(v -> {
            Intent intent = new Intent(this, AllClassesActivity.class);
            intent.putParcelableArrayListExtra("sections", new ArrayList<>(selectedSections));
            intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
            startActivityForResult(intent, 221);
        });

        // todayInUtcMilliseconds is midnight of the current UTC date, which can differ from the
        // local date. For example, at 01:00 local time in UTC+5 the UTC date is still yesterday,
        // so isToday fails. The value is then rebuilt from the local year, month and day on the
        // calendar from DateUtil.getClearedUTC, so the range starts on the local today.
        long now = MaterialDatePicker.todayInUtcMilliseconds();
        if (!DateUtils.isToday(now)) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar androidCalendar = DateUtil.getClearedUTC();
            androidCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
            androidCalendar.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
            androidCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH));
            now = androidCalendar.getTimeInMillis();
        }
        selectedDateRange = new Pair<>(now, now);

        builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(Util.resolveOrThrow(this, R.attr.materialCalendarTheme));
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        // The builder is reused, so the current selection and the month to open at are set again
        // before each build.
        dateRangeText.setOnClickListener(click -> {
            builder.setSelection(selectedDateRange);

            CalendarConstraints.Builder calendarBuilder = new CalendarConstraints.Builder();
            calendarBuilder.setOpenAt(selectedDateRange.first);
            builder.setCalendarConstraints(calendarBuilder.build());

            MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
            picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>)
                    selection -> {
                        // A confirmed selection updates only selectedDateRange and both labels.
                        // The list reloads when the filter is applied or the screen resumes.
                        if (selection != null) {
                            long start = selection.first;
                            long end = selection.second;
                            selectedDateRange = new Pair<>(selection.first, selection.second);
                            setDateRange(start, end);
                        }
                    });

            picker.showNow(getSupportFragmentManager(), picker.toString());
        });

        StickyListHeadersListView lectureList = findViewById(R.id.lecture_list);

        // The list reply carries timestamps in this pattern. Only this list service uses the
        // custom converter; delete, start and join each create a service without it.
        customGsonFactory = GsonConverterFactory.create(new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create());
        service = ServiceLoader.createService(AppService.class, customGsonFactory);
        user = Util.getUser(this);
        lectureList.setFitsSystemWindows(true);
        mAdapter = new OnlineLectureListStaffAdapter(this, platform, onlineLectureType, new ArrayList<>());
        mAdapter.setCanAddLecture(canAddLecture);
        mAdapter.setCanDeleteLecture(isLectureDeletable);
        mAdapter.setCanEditLecture(isLectureEditable);
        mAdapter.setAskChapter(askChapter);
        mAdapter.setPlatforms(platformStringList);
        mAdapter.setChapterRequired(chapterRequired);
        mAdapter.setRepeatModes(repeatModesStringList);
        lectureList.setAdapter(mAdapter);
        // A scroll-triggered load asks for the next page only while the last reply was a full
        // page.
        lectureList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int pageNumber, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        // The labels start at today and at all sections, matching the empty selectedSections sent
        // with the first request.
        setDateRange(now, now);
        setClassesList(new ArrayList<>(), true);
    }

    /**
     * Asks for confirmation, then deletes on the server. The row is removed from the adapter only
     * when the server reports success; otherwise a toast is shown.
     */
    public void deleteLecture(OnlineLectureListItem item) {
        ConfirmationDialog.from(this, "Are you sure you want to delete this lecture")
                .setPositiveButtonClickListener((dialog, which) ->
                        {
                            showProgress(true);
                            deleteLecture(item, (isDeleted) -> {
                                showProgress(false);
                                if (isDeleted) {
                                    mAdapter.removeItem(item);
                                } else {
                                    Util.showToast(OnlineLectureActivity.this, "Error Deleting Lecture.");
                                }
                            });
                        }
                )
                .show();
    }

    /**
     * Reports true only for a successful HTTP response. Error codes and network failures show a
     * toast and report false, so the caller always gets exactly one answer.
     */
    private void deleteLecture(OnlineLectureListItem item, OnSuccessListener<Boolean> isDeletedListener) {
        AppService service = ServiceLoader.createService(AppService.class);
        if (user == null) {
            user = Util.getUser(this);
        }
        service.deleteLecture("mobile", user.getToken(), item.getPk()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Util.showToast(OnlineLectureActivity.this, "Error Code: " + response.code());
                }
                isDeletedListener.onSuccess(response.isSuccessful());
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Util.showToast(OnlineLectureActivity.this, "Failure: " + t.getMessage());
                isDeletedListener.onSuccess(false);
            }
        });
    }

    /**
     * Passes the parsed options to the add/edit screen. onActivityResult only acts on code 221, so
     * a new lecture appears through the onResume refresh when the user comes back.
     */
    public void addLecture(View view) {
        Intent intent = new AddOrEditOnlineLectureActivity.IntentBuilder(this)
                .setPlatform(platform)
                .setLectureType(onlineLectureType)
                .setAskForChapter(askChapter)
                .setDefaultDuration(defaultDuration)
                .setDefaultLiveLecture(defaultLiveLecture)
                .setDefaultPublishStatus(defaultPublishStatus)
                .setPlatforms(platformStringList)
                .setRepeatModes(repeatModesStringList)
                .setRequireChapter(chapterRequired)
                .build();
        startActivityForResult(intent, 227);
    }

    /**
     * The expanded and compact filter views show the same formatted range.
     */
    private void setDateRange(long start, long end) {
        Pair<String, String> range = getDateRangeString(start, end);
        dateRangeText.setText(String.format("%s - %s", range.first, range.second));
        dateRangeTextSmall.setText(String.format("%s - %s", range.first, range.second));
    }

    /**
     * The start request runs only from the positive button; Cancel just closes the dialog.
     */
    public void startOnlineLectureWithAlert(long pk) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Are you sure you want to start.");
        builder.setPositiveButton("Start", (dialog, which) ->
                startOnlineLecture(pk));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * The join request runs only from the positive button; Cancel just closes the dialog.
     */
    public void joinOnlineLectureWithAlert(long pk) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage("Are you sure you want to join.");
        builder.setPositiveButton("Join", (dialog, which) ->
                joinOnlineLecture(pk));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Tells the server the user joined, then hands the reply to the live-stream handler registered
     * for its platform. The lecture pk is added as lecture_pk before joining. A reply without a
     * platform key only hides the progress indicator.
     */
    private void joinOnlineLecture(long pk) {
        if (user == null) {
            user = Util.getUser(this);
        }
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.studentLectureJoined("mobile", user.getToken(), pk).enqueue(
                new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable cause) {
                        OnlineLectureActivity.this.showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        OnlineLectureActivity.this.showProgress(false);
                    }

                    @Override
                    protected void success(JsonObject response) {
                        OnlineLectureActivity.this.showProgress(false);
                        if (response != null && response.has("platform")) {
                            response.addProperty("lecture_pk", pk);
                            // When the stream ends, the list reloads so the lecture's new state is
                            // shown.
                            LiveStreamRegistry.get(response.get("platform").getAsString()).join(OnlineLectureActivity.this, response, new LiveStream.LiveStreamListener() {
                                @Override
                                public void onEnded() {
                                    OnlineLectureActivity.this.refreshLectureList();
                                }
                            });
                        }
                    }
                }
        );
    }


    /**
     * Asks the server to start the lecture and passes the reply, unchanged, to the live-stream
     * handler for its platform. The list reloads when the stream ends.
     */
    private void startOnlineLecture(long pk) {
        if (user == null) {
            user = Util.getUser(this);
        }
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.startLecture("mobile", user.getToken(), pk).enqueue(
                new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable cause) {
                        OnlineLectureActivity.this.showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        OnlineLectureActivity.this.showProgress(false);
                    }

                    @Override
                    protected void success(JsonObject response) {
                        OnlineLectureActivity.this.showProgress(false);
                        if (response != null && response.has("platform")) {
                            LiveStreamRegistry.get(response.get("platform").getAsString()).start(OnlineLectureActivity.this, response, new LiveStream.LiveStreamListener() {
                                @Override
                                public void onEnded() {
                                    OnlineLectureActivity.this.refreshLectureList();
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Leaves out the year where it is implied. A range inside the current year gives "3 Mar" and
     * "9 Mar". A range inside one other year adds the year to the end only, as "3 Mar" and "9 Mar,
     * y". A range across two years adds the year to both. Years are read from UTC calendars,
     * matching the UTC-midnight millis from the picker.
     */
    private Pair<String, String> getDateRangeString(long start, long end) {
        Calendar nowCalendar = DateUtil.getClearedUTC();
        nowCalendar.setTimeInMillis(new Date().getTime());

        Calendar startCalendar = DateUtil.getClearedUTC();
        startCalendar.setTimeInMillis(start);

        Calendar endCalendar = DateUtil.getClearedUTC();
        endCalendar.setTimeInMillis(end);

        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            if (startCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                return Pair.create(
                        Util.formatDate(new Date(start), "d MMM"),
                        Util.formatDate(new Date(end), "d MMM")
                );
            } else {
                return Pair.create(
                        Util.formatDate(new Date(start), "d MMM"),
                        Util.formatDate(new Date(end), "d MMM, y")
                );
            }
        } else {
            return Pair.create(
                    Util.formatDate(new Date(start), "d MMM, y"),
                    Util.formatDate(new Date(end), "d MMM, y")
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns no data leaves the current section selection untouched.
        if (data == null) return;
        if (requestCode == 221) {
            // Result code 221 from AllClassesActivity carries the new sections. The All flag
            // empties the expanded label and hides the compact one. The new selection is sent on
            // the next refresh.
            if (resultCode == 221) {
                selectedSections = data.getParcelableArrayListExtra("sections");
                boolean all = data.getBooleanExtra("All", false);
                setClassesList(selectedSections, all);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground, including the first start, reloads from page zero with
        // the current filters.
        refreshData();
    }

    /**
     * The generation is bumped before the adapter is cleared, so a reply still in flight is
     * discarded instead of being appended to the fresh list.
     */
    private void refreshData() {
        requestGeneration++;
        mAdapter.clear();
        page = 0;
        hasMoreData = true;
        fetchData(false);
    }

    private void refreshLectureList() {
        // From a swipe the spinner is already showing; after a stream ends it is switched on here.
        // fetchData switches it off.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshData();
    }

    private void setClassesList(List<ClassSection> sections, boolean all) {
        String list = getCommaSeparatedString(sections);
        // When all sections are chosen, the expanded label is emptied and the compact label is
        // hidden.
        sectionsText.setText(all ? null : list);
        sectionsTextSmall.setText(list);
        sectionsTextSmall.setVisibility(all ? View.GONE : View.VISIBLE);
    }

    private String getCommaSeparatedString(List<?> list) {
        // Joins each item's toString with ", ". An empty list gives an empty string.
        if (CollectionsUtil.isEmpty(list)) return "";
        return list.stream().map(Object::toString).collect(Collectors.joining(", "));
    }

    /**
     * Requests one page of lectures for the current filters and appends it to the adapter. The
     * showProgress flag controls only the blocking progress indicator, not the swipe spinner.
     */
    private void fetchData(boolean showProgress) {
        if (user == null) {
            user = Util.getUser(this);
        }

        // Section pks are sent as a JSON array string, for example [4,7]. An empty selection sends
        // [].
        JsonArray sectionIds = new JsonArray();
        for (ClassSection section : selectedSections) {
            sectionIds.add(section.getPk());
        }

        startDate = Util.formatDate(new Date(selectedDateRange.first), "yyyy-MM-dd");
        endDate = Util.formatDate(new Date(selectedDateRange.second), "yyyy-MM-dd");

        // Paging is by offset and limit: page 2 with pageSize 30 asks for offset 60 and limit 30.
        Call<ZResponse> call = service.onlineLectureList("mobile",
                user.getToken(),
                startDate,
                endDate,
                sectionIds.toString(),
                page * pageSize,
                pageSize
        );

        // page advances before the reply arrives, so a second scroll event asks for the following
        // page. The captured values let a failure rewind it and let replies be matched to their
        // refresh.
        final int requestedPage = page;
        final int generation = requestGeneration;
        page++;

        if (showProgress) {
            showProgress(true);
        }

        call.enqueue(new CallbackHandlerImpl<OnlineLectureListItem[]>(this, true, true, OnlineLectureListItem[].class) {

            @Override
            protected void failure(Throwable cause) {
                // Rewinds only if no refresh happened in the meantime, because refreshData has
                // already reset page to zero for the newer request.
                if (generation == requestGeneration) page = requestedPage;
                if (showProgress) OnlineLectureActivity.this.showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (generation == requestGeneration) page = requestedPage;
                if (showProgress) OnlineLectureActivity.this.showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void success(OnlineLectureListItem[] response) {
                if (showProgress) OnlineLectureActivity.this.showProgress(false);
                // A reply from an older generation is dropped, so it never mixes into a list that
                // refreshData has already cleared.
                if (generation != requestGeneration) return;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (response != null && response.length > 0) {
                    mAdapter.addAll(Arrays.asList(response));
                    mAdapter.notifyDataSetChanged();
                    // A full page keeps paging enabled. For example, 30 items allows another load,
                    // while 12 items marks this as the last page.
                    hasMoreData = pageSize == response.length;
                } else {
                    // An empty or null reply ends paging until the next refreshData.
                    hasMoreData = false;
                    if (page == 0) {
                    }
                }
            }
        });
    }
}
