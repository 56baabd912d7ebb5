/*
 * Shows a staff member the details of one online lecture, chosen by a primary key passed in the
 * fragment arguments. onViewCreated binds the views and starts a fetch through AppService, and
 * onReceivedLectureDetail fills in the title, status, sections, teacher and attachment rows. The
 * start and join buttons each open a confirmation dialog, then call the server. The returned JSON
 * goes to the LiveStream that LiveStreamRegistry picks by its "platform" value. When the stream
 * ends, and when the user pulls to refresh, refreshData fetches the detail again. The view fields
 * are shared state, set in onViewCreated before any fetch can deliver a result.
 */
package com.renrira.ssms.onlinelecture.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.StaffLectureDetail;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StaffLectureDetailsTabFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the lecture primary key and onCreate reads it
     * back.
     */
    private static final String KEY_LECTURE_PK = "lecture_pk";

    /**
     * Read once in onCreate. Zero or below means no lecture, so no fetch is ever made.
     */
    private long lecturePk;
    private TextView titleTextView;
    private TextView descTextView;
    private TextView timeTextView;
    private TextView statusTextView;
    private TextView chapterTextView;
    private TextView sectionsTextView;
    private TextView teacherTextView;
    private ImageView statusIconView;
    private View statusView;
    private TextView durationTextView;
    private View durationView;
    private View startButtonView;
    private View joinButtonView;
    private LinearLayout attachmentContainer;
    private View lectureResourceLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    public StaffLectureDetailsTabFragment() {
    }

    /**
     * Puts the key in an argument Bundle rather than a constructor, so the fragment can be
     * recreated with the same lecture.
     */
    @NonNull
    public static StaffLectureDetailsTabFragment newInstance(long lecturePk) {
        StaffLectureDetailsTabFragment tabFragment = new StaffLectureDetailsTabFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_LECTURE_PK, lecturePk);
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the argument is missing, which the fetch guards in onViewCreated
        // and refreshData treat as nothing to load.
        lecturePk = requireArguments().getLong(KEY_LECTURE_PK, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_lecture_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        titleTextView = view.findViewById(R.id.title);
        statusView = view.findViewById(R.id.status_view);
        statusTextView = view.findViewById(R.id.status_text_view);
        statusIconView = view.findViewById(R.id.status);
        descTextView = view.findViewById(R.id.description);
        timeTextView = view.findViewById(R.id.time);
        chapterTextView = view.findViewById(R.id.chapter_text_view);
        sectionsTextView = view.findViewById(R.id.sections);
        teacherTextView = view.findViewById(R.id.staff_name);
        durationTextView = view.findViewById(R.id.duration);
        durationView = view.findViewById(R.id.duration_view);
        startButtonView = view.findViewById(R.id.start_button);
        joinButtonView = view.findViewById(R.id.join_button);
        joinButtonView = view.findViewById(R.id.join_button);
        attachmentContainer = view.findViewById(R.id.attachment_container);
        lectureResourceLayout = view.findViewById(R.id.lecture_resource_layout);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // Pull-to-refresh goes through refreshData, which reloads without the blocking progress
        // view because the swipe spinner already shows activity.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        setHideableView(view.findViewById(R.id.parent_view));

        // The first load passes true so the progress view is shown while the detail loads.
        if (lecturePk > 0) getLectureDetail(true, lecturePk, this::onReceivedLectureDetail);
    }

    public void refreshData() {
        // With no valid key there is nothing to load, so the spinner is stopped here; otherwise it
        // would keep spinning.
        if (lecturePk > 0) getLectureDetail(false, lecturePk, this::onReceivedLectureDetail);
        else stopSwipeRefreshing();
    }

    private void stopSwipeRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Receives null when the request fails, so the spinner is stopped before the null check and a
     * failed refresh still ends. The isAdded check skips binding when the response arrives after
     * the fragment has left its activity, where requireContext would throw.
     */
    private void onReceivedLectureDetail(StaffLectureDetail detail) {
        stopSwipeRefreshing();
        if (detail == null || !isAdded()) return;

        titleTextView.setText(detail.getTitle());

        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) supportActionBar.setSubtitle(detail.getLecture_date());
        }

        // An option id of 1 shows only Start, 2 shows only Join, and any other value hides both.
        startButtonView.setVisibility(detail.getOption_Id() == 1 ? View.VISIBLE : View.GONE);
        joinButtonView.setVisibility(detail.getOption_Id() == 2 ? View.VISIBLE : View.GONE);

        // The listeners are set again on every bind and read the lecturePk field at click time.
        joinButtonView.setOnClickListener(v -> joinOnlineLectureWithAlert(lecturePk));
        startButtonView.setOnClickListener(v -> startOnlineLectureWithAlert(lecturePk));

        // valueOf can give null for an unknown type id. In that case the status icon, text and
        // time keep whatever they showed before.
        LectureType lectureType = LectureType.valueOf(detail.getType_id());

        if (lectureType != null) {
            // The icon's current drawable is wrapped and tinted in place, so each branch recolours
            // the same drawable.
            Drawable unwrappedDrawable = statusIconView.getDrawable();
            switch (lectureType) {
                case UPCOMING:
                    // Only this branch makes statusView visible, and the live check below
                    // overrides it for every type.
                    statusView.setVisibility(View.VISIBLE);
                    DrawableCompat.setTint(
                            DrawableCompat.wrap(unwrappedDrawable),
                            Util.getColor(requireContext(), R.color.material_green_600)
                    );
                    statusTextView.setTextColor(Util.getColor(requireContext(), R.color.material_green_600));
                    statusTextView.setText("live");
                    timeTextView.setText(String.format("at %s", detail.getStart_time()));
                    break;
                case WAITING:
                    DrawableCompat.setTint(
                            DrawableCompat.wrap(unwrappedDrawable),
                            Util.getColor(requireContext(), R.color.red)
                    );
                    statusTextView.setTextColor(Util.getColor(requireContext(), R.color.red));
                    statusTextView.setText("waiting to get live");
                    // A lecture that is waiting to go live has no start time to show, so the time
                    // line is cleared.
                    timeTextView.setText("");
                    break;
                case ONGOING:
                    DrawableCompat.setTint(
                            DrawableCompat.wrap(unwrappedDrawable),
                            Util.getColor(requireContext(), R.color.red)
                    );
                    statusTextView.setTextColor(Util.getColor(requireContext(), R.color.red));
                    statusTextView.setText("live");
                    timeTextView.setText(String.format("since %s", detail.getStart_time()));
                    break;
                case PAST:
                    DrawableCompat.setTint(
                            DrawableCompat.wrap(unwrappedDrawable),
                            Util.getColor(requireContext(), R.color.material_grey_900)
                    );
                    statusTextView.setTextColor(Util.getColor(requireContext(), R.color.material_grey_900));
                    statusTextView.setText("was live");
                    timeTextView.setText(String.format("at %s", detail.getStart_time()));
                    break;
            }
        }

        if (!TextUtils.isEmpty(detail.getDescription())) {
            descTextView.setText(detail.getDescription());
            descTextView.setVisibility(View.VISIBLE);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        // Runs after the type switch, so a lecture that is not live hides its status and duration
        // whatever its type.
        if (detail.isLiveLecture()) {
            durationView.setVisibility(View.VISIBLE);
            durationTextView.setText(detail.getDuration());
            statusView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getChapter_name())) {
            chapterTextView.setVisibility(View.VISIBLE);
            chapterTextView.setText(detail.getChapter_name());
        } else {
            chapterTextView.setVisibility(View.GONE);
        }

        // Each section becomes a padded label followed by one space, and only the label is
        // highlighted. For sections A and B the text is " A  B  ": the first span covers 0 to 3,
        // posCount moves to 4, and the second span covers 4 to 7.
        SpannableStringBuilder builder = new SpannableStringBuilder("");

        int posCount = 0;
        if (!CollectionsUtil.isEmpty(detail.getSections())) {
            for (ClassSection section : detail.getSections()) {
                String name = " " + section.getName() + " ";
                builder.append(name).append(" ");
                builder.setSpan(
                        new BackgroundColorSpan(Util.getColor(requireContext(), R.color.colorPrimary)),
                        posCount,
                        posCount + name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // Adds one for the separator space, which stays outside the span so neighbouring
                // highlights do not merge.
                posCount += name.length() + 1;
            }
        }

        sectionsTextView.setText(builder);
        teacherTextView.setText(String.format("By: %s", detail.getTeacher_name()));

        // The Album and list passed here are new and empty on each bind.
        addAttachments(requireContext(), attachmentContainer, lectureResourceLayout, detail.getResources(), new Album(), new ArrayList<>());
    }

    /**
     * Asks for confirmation before starting. Only the positive button calls startOnlineLecture,
     * and Cancel has no listener, so it just dismisses.
     */
    public void startOnlineLectureWithAlert(final long lecturePk) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        dialogBuilder.setMessage("Are you sure you want to start.");
        dialogBuilder.setPositiveButton("Start", (di, i) -> startOnlineLecture(lecturePk));

        dialogBuilder.setNegativeButton("Cancel", null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same confirmation pattern as start, but the positive button leads to joinOnlineLecture.
     */
    public void joinOnlineLectureWithAlert(final long lecturePk) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        dialogBuilder.setMessage("Are you sure you want to join.");
        dialogBuilder.setPositiveButton("Join", (di, i) -> joinOnlineLecture(lecturePk));

        dialogBuilder.setNegativeButton("Cancel", null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Posts the join request with the stored user's token. Both failure paths only hide the
     * progress view. Success hands the returned live-class JSON to the matching LiveStream.
     */
    private void joinOnlineLecture(long lecturePk) {
        User user = Util.getUser(requireContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentLectureJoined("mobile", user.getToken(), lecturePk);

        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(requireContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject liveClass) {
                showProgress(false);
                // With no "platform" field there is no stream to look up, so the call ends
                // silently after the progress view is hidden.
                if (liveClass != null && liveClass.has("platform")) {
                    // The lecture key is added to the JSON so the LiveStream gets it together with
                    // the server's live-class fields.
                    liveClass.addProperty("lecture_pk", lecturePk);
                    LiveStream liveStream = LiveStreamRegistry.get(liveClass.get("platform").getAsString());
                    liveStream.join(requireContext(), liveClass, new LiveStream.LiveStreamListener() {
                        @Override
                        public void onEnded() {
                            // Reloads when the stream ends, so the status and buttons reflect the
                            // lecture's new state.
                            refreshData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors joinOnlineLecture but calls the startLecture endpoint and LiveStream.start, so the
     * staff member opens the session instead of joining it.
     */
    private void startOnlineLecture(long lecturePk) {
        User user = Util.getUser(requireContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.startLecture("mobile", user.getToken(), lecturePk);

        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(requireContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject liveClass) {
                showProgress(false);
                if (liveClass != null && liveClass.has("platform")) {
                    liveClass.addProperty("lecture_pk", lecturePk);
                    LiveStream liveStream = LiveStreamRegistry.get(liveClass.get("platform").getAsString());
                    liveStream.start(requireContext(), liveClass, new LiveStream.LiveStreamListener() {
                        @Override
                        public void onEnded() {
                            refreshData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared loader for the first load and refreshes. The progress flag decides whether the
     * blocking progress view appears. The listener receives the parsed detail on success and null
     * on either kind of failure, so callers treat null as nothing to show.
     */
    private void getLectureDetail(boolean progress, long pk, OnSuccessListener<StaffLectureDetail> listener) {
        User user = Util.getUser(requireContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> user_call = service.onlineLectureDetail("mobile", user.getToken(), pk);

        showProgress(progress);

        user_call.enqueue(new CallbackHandlerImpl<StaffLectureDetail>(
                requireContext(), false, true, StaffLectureDetail.class
        ) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
                listener.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                listener.onSuccess(null);
            }

            @Override
            protected void success(StaffLectureDetail data) {
                showProgress(false);
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Rebuilds the attachment rows from scratch. removeAllViews comes first so repeated refreshes
     * do not stack duplicate rows. A null or empty collection hides the whole resources section.
     */
    private void addAttachments(Context context, LinearLayout anchor, View resourceLayoutView,
                                Collection<ResourceAttachment> resources,
                                Album album, List<AlbumImage> imageList) {
        anchor.removeAllViews();
        if (CollectionsUtil.isEmpty(resources)) {
            resourceLayoutView.setVisibility(View.GONE);
            return;
        }
        resourceLayoutView.setVisibility(View.VISIBLE);

        // Row index passed to each download task. It counts every attachment, not only
        // downloadable ones.
        int progressPos = 0;
        for (ResourceAttachment attachment : resources) {
            View child = LayoutInflater.from(context).inflate(R.layout.lecture_resource_layout, anchor, false);
            TextView download_icon = child.findViewById(R.id.download_file);
            TextView title = child.findViewById(R.id.title);
            title.setText(attachment.getTitle());

            ImageView youtube_thumbnail = child.findViewById(R.id.youtube_thumbnail);
            View openLinkView = child.findViewById(R.id.open_link_view);

            // All three listeners are attached to every row, and the visibility set below decides
            // which one the user can reach.
            addDownloadClickListener(context, progressPos, attachment, download_icon);
            addYoutubeIconClickListener(context, attachment, youtube_thumbnail);
            addOpenLinkViewListener(context, attachment, openLinkView);

            String attachmentType = attachment.getSource();
            // A missing source is handled like "attachment", as a downloadable file.
            if (attachmentType == null) {
                updateDownloadOptionView(context, attachment, download_icon, youtube_thumbnail, openLinkView);
            } else {
                // Compared in lower case, so "YouTube" and "LINK" match too. A source outside the
                // three cases sets no visibility, and the row keeps its layout defaults.
                switch (attachmentType.toLowerCase()) {
                    case "attachment":
                        updateDownloadOptionView(context, attachment, download_icon, youtube_thumbnail, openLinkView);
                        break;
                    case "youtube":
                        youtube_thumbnail.setVisibility(View.VISIBLE);
                        download_icon.setVisibility(View.GONE);
                        openLinkView.setVisibility(View.GONE);

                        // Loads the thumbnail URL built from the attachment link, with a
                        // placeholder shown while it loads and if it fails.
                        Glide.with(context)
                                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                                .placeholder(R.drawable.no_thumbnail)
                                .dontAnimate()
                                .into(youtube_thumbnail);
                        break;
                    case "link":
                        youtube_thumbnail.setVisibility(View.GONE);
                        download_icon.setVisibility(View.GONE);
                        openLinkView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            progressPos++;
            anchor.addView(child);
        }
    }

    /**
     * Shows only the download icon. The icon text depends on whether the file already exists
     * locally: a folder-open icon if found, a download icon if not.
     */
    private void updateDownloadOptionView(Context context, ResourceAttachment attachment, TextView download_icon,
                                          ImageView youtube_thumbnail, View openLinkView) {
        youtube_thumbnail.setVisibility(View.GONE);
        download_icon.setVisibility(View.VISIBLE);
        openLinkView.setVisibility(View.GONE);

        FileResource resource = Util.convert(attachment.getAttachment(), FileResource.class);
        // Prefers the pk inside the converted attachment payload and falls back to the
        // attachment's own pk when that is null.
        long resourcePk = resource.getPk() == null ? attachment.getPk() : resource.getPk();
        // Looks for the file by original name, content type and pk under the "Downloads" folder
        // name.
        if (FileFinder.findFile(context, resource.getOriginal_file_name(), resource.getCtype(), resourcePk, "Downloads")) {
            download_icon.setText(R.string.ssms_icon_folder_open);
        } else {
            download_icon.setText(R.string.ssms_icon_download);
        }
    }

    /**
     * Opens the attachment's link when clicked. A null link logs an error and does nothing else.
     */
    private void addOpenLinkViewListener(Context context, ResourceAttachment attachment, View openLinkView) {
        openLinkView.setOnClickListener(v -> {
            if (attachment.getLink() != null) {
                Util.openLink(context, attachment.getLink());
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    /**
     * Plays the linked video in the standalone player. A null link logs an error instead of
     * starting an activity.
     */
    private void addYoutubeIconClickListener(Context context, ResourceAttachment attachment, ImageView youtube_thumbnail) {
        youtube_thumbnail.setOnClickListener(v -> {
            if (attachment.getLink() != null) {
                context.startActivity(YouTubeStandalonePlayer.createVideoIntent(requireContext(), attachment.getLink()));
            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    /**
     * The payload is converted when the icon is clicked, not when the row is built. It uses the
     * same pk fallback as updateDownloadOptionView.
     */
    private void addDownloadClickListener(Context context, int progressPos, ResourceAttachment attachment,
                                          TextView download_icon) {
        download_icon.setOnClickListener(v -> {
            FileResource resource = Util.convert(attachment.getAttachment(), FileResource.class);
            long resourcePk = resource.getPk() == null ? attachment.getPk() : resource.getPk();
            // The task gets the file name, content type, row position, pk, the "Lectures" folder
            // name and the title, and is run with the resource URL.
            new DownloadFileAsync(context, resource.getOriginal_file_name(), resource.getCtype(),
                    progressPos, resourcePk, "Lectures", attachment.getTitle()).execute(resource.getUrl());
        });
    }
}
