/*
 * Shows one downloadable item, taken from the "download" parcel in the launching intent or, if
 * that is missing, fetched from the app service by the "download_pk" extra. Once the item is
 * known, updateView sets the title and picks one of four layouts by the item's source. The four
 * layout methods share one set of views, and each sets visibility on most of them, so a view added
 * to the layout must be handled in every method. Attachments go through FileFinder to pick an icon
 * and through DownloadFileAsync to fetch the file on tap. The download field is the only shared
 * state, and updateView must run only after it is set.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Download;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadDetailActivity extends BaseActivity {
    /**
     * Null until the intent extra or the fetch callback fills it; the click listeners read it
     * again at click time rather than capturing a copy.
     */
    private Download download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_detail);

        setupGenericToolbar("Download", true, true);

        download = getIntent().getParcelableExtra("download");

        // Without a parcel, "download_pk" must be present and hold a decimal number, or
        // Long.parseLong throws before any view is filled.
        if(download == null){
            String download_pk = getIntent().getStringExtra("download_pk");
            fetchData(Long.parseLong(download_pk));
        }else{
            updateView();
        }
    }

    private void updateView() {
        // Returns without touching the views when no item is set, for example if the fetch
        // callback hands back null.
        if(download == null) return;

        TextView titleTV = findViewById(R.id.title_view);
        titleTV.setText(download.getTitle());

        // update icon view
        String source = download.getSource();
        // A missing source is treated as an attachment.
        if(source == null){
            updateDownloadFileView();
        }else{
            // The source is matched case-insensitively, so "YouTube" and "youtube" both choose the
            // video layout; a value matching no case runs no layout method and leaves the views as
            // the layout file defines them.
            switch (source.toLowerCase()){
                case "youtube":
                    updateYoutubeVideoView();
                    break;
                case "vimeo":
                    updateVimeoVideoView();
                    break;
                case "link":
                    updateLinkView();
                    break;
                case "attachment":
                    updateDownloadFileView();
                    break;
            }
        }

    }

    /**
     * Link layout: only the open-link view stays visible, and tapping it opens the stored link
     * through Util.openLink.
     */
    private void updateLinkView() {
        @NonNull ImageView imageView = findViewById(R.id.youtube_thumbnail);
        imageView.setVisibility(View.GONE);

        @NonNull TextView downloadIconTV = findViewById(R.id.download_icon);
        downloadIconTV.setVisibility(View.GONE);

        @NonNull VimeoPlayerView vimeoPlayerView = findViewById(R.id.vimeoPlayer);
        vimeoPlayerView.setVisibility(View.GONE);

        @NonNull View mimeTypeIconLL = findViewById(R.id.mime_type_icon);
        mimeTypeIconLL.setVisibility(View.GONE);

        @NonNull TextView fileNameTV = findViewById(R.id.file_name);
        fileNameTV.setVisibility(View.GONE);

        @NonNull View openLinkView = findViewById(R.id.open_link_view);
        openLinkView.setVisibility(View.VISIBLE);
        // The link is checked at tap time; a null link only logs an error.
        openLinkView.setOnClickListener(v->{
            if(download.getLink() != null) {
                Util.openLink(this, download.getLink());
            }else{
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    /**
     * YouTube layout: shows a thumbnail that starts the standalone player when tapped.
     */
    private void updateYoutubeVideoView() {
        @NonNull ImageView imageView = findViewById(R.id.youtube_thumbnail);
        imageView.setVisibility(View.VISIBLE);

        @NonNull TextView downloadIconTV = findViewById(R.id.download_icon);
        downloadIconTV.setVisibility(View.GONE);

        @NonNull VimeoPlayerView vimeoPlayerView = findViewById(R.id.vimeoPlayer);
        vimeoPlayerView.setVisibility(View.GONE);

        @NonNull View openLinkView = findViewById(R.id.open_link_view);
        openLinkView.setVisibility(View.GONE);

        @NonNull View mimeTypeIconLL = findViewById(R.id.mime_type_icon);
        mimeTypeIconLL.setVisibility(View.GONE);

        @NonNull TextView fileNameTV = findViewById(R.id.file_name);
        fileNameTV.setVisibility(View.GONE);

        // The thumbnail URL is derived from the stored link by YoutubeHelper; no_thumbnail is
        // shown while the image loads.
        Glide.with(this)
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(download.getLink()))
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(imageView);

        imageView.setOnClickListener(v -> {
            if(download.getLink() != null) {
                // The stored link is passed unchanged to createVideoIntent.
                startActivity(YouTubeStandalonePlayer.createVideoIntent(this, download.getLink()));
            }else{
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    /**
     * Vimeo layout: shows an inline player with a fullscreen button.
     */
    private void updateVimeoVideoView() {
        @NonNull ImageView imageView = findViewById(R.id.youtube_thumbnail);
        imageView.setVisibility(View.GONE);

        @NonNull TextView downloadIconTV = findViewById(R.id.download_icon);
        downloadIconTV.setVisibility(View.GONE);

        @NonNull View openLinkView = findViewById(R.id.open_link_view);
        openLinkView.setVisibility(View.GONE);

        @NonNull VimeoPlayerView vimeoPlayerView = findViewById(R.id.vimeoPlayer);
        vimeoPlayerView.setVisibility(View.VISIBLE);
        // For Vimeo items the link must hold a decimal integer, since it is parsed with
        // Integer.parseInt; any other value throws here, before the listener's null check can run.
        vimeoPlayerView.initialize(true, Integer.parseInt(download.getLink()));

        @NonNull View mimeTypeIconLL = findViewById(R.id.mime_type_icon);
        mimeTypeIconLL.setVisibility(View.GONE);

        @NonNull TextView fileNameTV = findViewById(R.id.file_name);
        fileNameTV.setVisibility(View.GONE);

        vimeoPlayerView.setFullscreenVisibility(true);

        // Fullscreen starts VimeoPlayerActivity from the current player view, with automatic
        // orientation requested.
        vimeoPlayerView.setFullscreenClickListener(v -> {
            if(download.getLink() != null) {
                startActivity(VimeoPlayerActivity.createIntent(
                        this,
                        "REQUEST_ORIENTATION_AUTO",
                        vimeoPlayerView));
            }
            else{
                Log.e("Vimeo Video", "Video Id not found to play");
            }
        });
    }

    /**
     * Attachment layout: shows the file name and an icon that either downloads the file or marks
     * it as already found.
     */
    private void updateDownloadFileView(){
        @NonNull ImageView imageView = findViewById(R.id.youtube_thumbnail);
        imageView.setVisibility(View.GONE);

        @NonNull View openLinkView = findViewById(R.id.open_link_view);
        openLinkView.setVisibility(View.GONE);

        @NonNull VimeoPlayerView vimeoPlayerView = findViewById(R.id.vimeoPlayer);
        vimeoPlayerView.setVisibility(View.GONE);

        @NonNull View mimeTypeIconLL = findViewById(R.id.mime_type_icon);
        mimeTypeIconLL.setVisibility(View.VISIBLE);

        @NonNull TextView fileNameTV = findViewById(R.id.file_name);
        fileNameTV.setVisibility(View.VISIBLE);

        @NonNull TextView downloadIcon = findViewById(R.id.download_icon);
        @NonNull TextView fileName = findViewById(R.id.file_name);

        // Asset id comes from file_pk when present, else from the item's own pk; for example
        // file_pk "42" gives 42, and a null file_pk gives getPk().
        long assetId = download.getFile_pk() == null ? download.getPk() : Long.parseLong(download.getFile_pk());

        // A null result from Util.convert means there is no attachment and sends control to the
        // else branch.
        JsonObject attachment = Util.convert(download.getAttachment(), JsonObject.class);
        if(attachment != null) {
            // The attachment must carry original_file_name; JsonObject.get returns null for a
            // missing key, and getAsString would then throw.
            String name = attachment.get("original_file_name").getAsString();
            fileName.setText(name);
            JsonElement ctypeElem = attachment.get("ctype");
            // ctype is optional: an absent key or a JSON null both give a null type.
            String ctype = ctypeElem == null || ctypeElem.isJsonNull() ? null : ctypeElem.getAsString();
            // A true result from FileFinder for this name, type and asset id under "Downloads"
            // shows the open-folder icon; false shows the download icon.
            boolean isFile = FileFinder.findFile(this, name, ctype, assetId, "Downloads");
            if (isFile) downloadIcon.setText(R.string.ssms_icon_folder_open);
            else downloadIcon.setText(R.string.ssms_icon_download);
            downloadIcon.setOnClickListener(
                    v -> {
                        // The id, type and name are read again from the current download at tap
                        // time, repeating the steps above.
                        long id = download.getFile_pk() == null ? download.getPk() : Long.parseLong(download.getFile_pk());
                        JsonObject obj = Util.convert(download.getAttachment(), JsonObject.class);
                        JsonElement ctypeElem2 = obj.get("ctype");
                        String ctype2 = ctypeElem2 == null || ctypeElem2.isJsonNull() ? null : ctypeElem2.getAsString();

                        String name2 = obj.get("original_file_name").getAsString();
                        // The file URL is taken from the attachment's "url" key and handed to the
                        // task, along with the same name, type, id and folder that FileFinder
                        // used.
                        new DownloadFileAsync(
                                this, name2, ctype2, 10, id, "Downloads", download.getTitle())
                                .execute(obj.get("url").getAsString());
                    }
            );
        }else{
            //if no attachments found
            @NonNull View mimeTypeIcon= findViewById(R.id.mime_type_icon);
            // With no attachment, the file name and icon views are hidden and a toast tells the
            // user.
            mimeTypeIcon.setVisibility(View.GONE);

            @NonNull TextView fileNameTV1 = findViewById(R.id.file_name);
            fileNameTV1.setVisibility(View.GONE);

            @NonNull TextView downloadIconTV = findViewById(R.id.download_icon);
            downloadIconTV.setVisibility(View.GONE);

            Util.showToast(this, "No Attachment Found");
        }
    }

    /**
     * Requests one download by pk for the stored user's token on the "mobile" platform;
     * Util.getUser must return a user, or getToken fails.
     */
    private void fetchData(long download_pk){
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        String token = user.getToken();
        String platform = "mobile";
        Call<ZResponse> call = service.fetchDownload(platform, token, download_pk);
        showProgress(true);
        call.enqueue(
                new CallbackHandlerImpl<Download>(this, true, true, Download.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Download dwnld) {
                        showProgress(false);
                        // Stores the item before updateView, which reads the field.
                        download = dwnld;
                        updateView();
                    }
                }
        );
    }


}
