/*
 * Shows one circular: its title, publish date, a description with clickable links, and a row for
 * each attachment. The circular comes from the launching intent, or is fetched by its key in
 * onPostCreate. The `circular` field is shared by updateView, the edit and text-to-speech click
 * handlers, and onRestart. It is set only after the circular is available. addAttachments builds
 * each row according to the attachment's source. When a child screen returns result code 213, the
 * edited values are passed back to this screen's caller and this screen closes.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ct7ct7ct7.androidvimeoplayer.model.VimeoThumbnail;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.Vimeo.VimeoHelper;
import com.renrira.ssms.common.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.common.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.common.youtube.YoutubeHelper;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Circular;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CircularDetailActivity extends BaseActivity {

    private TextView circularTitleView, circularDateView, circularDescriptionView;
    private LinearLayout attachments;
    /**
     * Null until onPostCreate stores the parcelable or the fetch succeeds; the text-to-speech
     * handler checks for null before reading it.
     */
    private Circular circular;
    private LinearLayout linearLayoutWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);
        setupGenericToolbar("Circular Detail", true, true);

        // Defaults to false, so the edit action stays hidden unless the caller passes "editable"
        // as true.
        boolean editable = getIntent().getBooleanExtra("editable", false);

        AppSetting appSetting = Util.getAppSetting(this);

        final TextView ttsAction = findViewById(R.id.tts_action);
        // Text to speech is initialized only when it is not disabled; speak() uses the base
        // textToSpeech, which is reached only through this visible button.
        if(!appSetting.isDisable_text_to_speech()) {
            ttsAction.setVisibility(View.VISIBLE);
            super.initializeTextToSpeech(appSetting.getText_to_speech_pitch(), appSetting.getText_to_speech_rate());
            // While the circular is still loading the tap does nothing, because the field is still
            // null.
            ttsAction.setOnClickListener(__ -> {
                if (this.circular != null) {
                    speak(this.circular.getDescription(), ttsAction);
                }
            });
        } else {
            ttsAction.setVisibility(View.GONE);
        }

        SSMSIconsTextView okAction = findViewById(R.id.ok_action);
        if (editable) {
            okAction.setVisibility(View.VISIBLE);
            okAction.setText(R.string.ssms_icon_pencil);
            okAction.setOnClickListener(__ -> {
                Intent intent = new Intent(this, AddNewCircularActivity.class);
                intent.putExtra("editMode", true);
                intent.putExtra("circular", circular);
                // onActivityResult checks only the result code, not this request code 203.
                startActivityForResult(intent, 203);
            });
        } else {
            okAction.setVisibility(View.GONE);
        }

        // These lookups must finish here, before onPostCreate calls updateView, which writes to
        // these views.
        circularDateView = findViewById(R.id.circular_date);
        circularTitleView = findViewById(R.id.circular_title);
        attachments = findViewById(R.id.attachments);
        circularDescriptionView = findViewById(R.id.webview_circular);
        linearLayoutWebView = findViewById(R.id.linear_layout_webview_circular);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns result code 213 triggers this branch. Each extra is copied into a
        // new intent and returned to this screen's caller with the same code. The screen then
        // finishes instead of redrawing with the new values. It assumes data is non-null whenever
        // the code is 213.
        if (resultCode == 213) {
            long circular_pk = data.getLongExtra("circular_pk", -1);
            String title = data.getStringExtra("title");
            String publish_date = data.getStringExtra("publish_date");
            boolean anyone = data.getBooleanExtra("public", false);
            String date = data.getStringExtra("date");
            String month = data.getStringExtra("month");
            String description = data.getStringExtra("description");

            Intent intent = new Intent();
            intent.putExtra("circular_pk", circular_pk);
            intent.putExtra("title", title);
            intent.putExtra("date", date);
            intent.putExtra("public", anyone);
            intent.putExtra("publish_date", publish_date);
            intent.putExtra("month", month);
            intent.putExtra("description", description);
            setResult(213, intent);
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // A parcelable passed by the caller avoids any network call; the fetch path below is used
        // only when it is absent.
        Circular circular = intent.getParcelableExtra("circular");
        if (circular != null) {
            updateView(circular);
            this.circular = circular;
        } else {
            // Retrieve circular element using circular_pk
            showProgress(true);

            // The key arrives as a string extra and is parsed with Long.parseLong; for example
            // "42" becomes 42L, and non-numeric text throws NumberFormatException.
            String circular_pk_str = getIntent().getStringExtra("circular_pk");
            if (circular_pk_str == null) {
                showProgress(false);
                Util.showToast(this, "Circular pk not defined.");
                return;
            }
            long circular_pk = Long.parseLong(circular_pk_str);
            User user = Util.getUser(this);
            AppService service = ServiceLoader.createService(AppService.class);
            // Both failure overrides only hide the progress indicator, so on error the views keep
            // their empty layout values.
            service.circular("mobile", user.getToken(), circular_pk, true)
                    .enqueue(new CallbackHandlerImpl<Circular>(this, true, true, Circular.class) {
                @Override
                protected void failure(Throwable t) {
                    showProgress(false);
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    showProgress(false);
                }

                @Override
                protected void success(Circular circular) {
                    showProgress(false);
                    // The field is stored before drawing, so the edit and speech handlers see the
                    // fetched copy.
                    CircularDetailActivity.this.circular = circular;
                    updateView(circular);
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        // When the user returns from another screen, the view is redrawn from the stored circular.
        // This is safe to repeat because addAttachments clears the container first.
        super.onRestart();
        if (this.circular != null) {
            updateView(this.circular);
        }
    }

    private void updateView(Circular circular) {
        circularDateView.setText(circular.getPublish_date());
        circularTitleView.setText(circular.getTitle());

        // A null or empty description hides the whole description block; no later branch makes it
        // visible again.
        if (circular.getDescription() != null && !circular.getDescription().isEmpty()) {
            circularDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            circularDescriptionView.setText(circular.getDescription());
        } else {
            linearLayoutWebView.setVisibility(View.GONE);
        }

        if (circular.getAttachments() != null && circular.getAttachments().length > 0) {
            attachments.setVisibility(View.VISIBLE);
            // A fresh album and image list on every call make gallery indices start again at 0 on
            // each redraw.
            Album album = new Album();
            List<AlbumImage> images = new ArrayList<>();
            addAttachments(this, attachments, circular.getAttachments(), album, images);
        } else {
            attachments.setVisibility(View.GONE);
            // Without attachments, the description block is stretched to MATCH_PARENT to fill the
            // space the attachment list would use.
            ViewGroup.LayoutParams layoutParams = linearLayoutWebView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(layoutParams);
        }
    }

    private void addAttachments(final Context context, final LinearLayout container,
                                final ResourceAttachment[] attachments, final Album album, final List<AlbumImage> images) {
        if (attachments == null) return;
        // Clearing first keeps rows from being duplicated when updateView runs again.
        container.removeAllViews();
        for (ResourceAttachment resourceAttachment : attachments) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.add_homework_attachment, container, false);
            ImageView imageView = convertView.findViewById(R.id.image);
            View imageViewLayout = convertView.findViewById(R.id.imageview_layout);
            TextView txtFileName = convertView.findViewById(R.id.file_name);
            TextView txtFileSize = convertView.findViewById(R.id.file_size);
            TextView fontIcon = convertView.findViewById(R.id.mime_type_icon);
            ImageButton downloadButton = convertView.findViewById(R.id.download_button);
            MaterialButton openButton = convertView.findViewById(R.id.button_open);
            View playIcon = convertView.findViewById(R.id.play_icon);
            String source = resourceAttachment.getSource();
            // A null or empty source becomes "", so the equalsIgnoreCase checks below cannot fail
            // on null; such rows fall through to the file branch.
            source = TextUtils.isEmpty(source) ? "" : source;

            // Matching ignores case, so "YouTube" and "youtube" both take this branch. Tapping
            // anywhere on the row opens the standalone player for the link.
            if (source.equalsIgnoreCase("youtube")) {

                String VIDEO_THUMB = YoutubeHelper.getYoutubeVideoThumbnailUrl(resourceAttachment.getLink());
                Glide.with(context).load(VIDEO_THUMB)
                        .placeholder(R.drawable.placeholder_image)
                        .into(imageView);

                playIcon.setVisibility(View.VISIBLE);
                fontIcon.setVisibility(View.GONE);

                txtFileName.setText(resourceAttachment.getTitle());
                txtFileSize.setVisibility(View.VISIBLE);
                // The size label is reused to show the source name, since a video has no file
                // size.
                txtFileSize.setText(resourceAttachment.getSource());
                convertView.setOnClickListener(v -> {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(context, resourceAttachment.getLink());
                    context.startActivity(intent);
                });

                openButton.setVisibility(View.GONE);
                imageViewLayout.setVisibility(View.VISIBLE);
                container.addView(convertView);
            } else if (source.equalsIgnoreCase("vimeo")) {


                // The Vimeo link must be a numeric video id, because it is parsed as a long; other
                // text throws NumberFormatException. The thumbnail arrives through a callback, and
                // the placeholder stays when it is null or has no URL.
                VimeoHelper.fetchThumbnail(this, Long.parseLong(resourceAttachment.getLink()), (VimeoThumbnail thumbnail) -> {
                    if(thumbnail != null && thumbnail.thumbnailUrl != null) {
                        Glide.with(context).load(thumbnail.thumbnailUrl)
                                .placeholder(R.drawable.placeholder_image)
                                .into(imageView);
                    }
                });

                playIcon.setVisibility(View.VISIBLE);
                fontIcon.setVisibility(View.GONE);

                txtFileName.setText(resourceAttachment.getTitle());
                txtFileSize.setVisibility(View.VISIBLE);
                txtFileSize.setText(resourceAttachment.getSource());
                convertView.setOnClickListener(v -> {
                    Intent intent = VimeoStandalonePlayer.createVideoIntent(context, resourceAttachment.getLink());
                    context.startActivity(intent);
                });

                openButton.setVisibility(View.GONE);
                imageViewLayout.setVisibility(View.VISIBLE);
                container.addView(convertView);
            } else if (source.equalsIgnoreCase("Link")) {
                fontIcon.setText(R.string.ssms_icon_weblink);
                playIcon.setVisibility(View.GONE);
                imageViewLayout.setVisibility(View.GONE);
                Intent intent = WebViewLinkActivity.getIntent(this, resourceAttachment.getLink());
                String fileName = resourceAttachment.getLink();
                fileName = TextUtils.isEmpty(resourceAttachment.getTitle()) ?
                        fileName : resourceAttachment.getTitle();
                txtFileName.setText(fileName);
                txtFileSize.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setOnClickListener((v) -> startActivity(intent));
                container.addView(convertView);

            } else if (source.equalsIgnoreCase("ExternalLink")) {
                fontIcon.setText(R.string.ssms_icon_weblink);
                playIcon.setVisibility(View.GONE);
                imageViewLayout.setVisibility(View.GONE);
                String fileName = resourceAttachment.getLink();
                fileName = TextUtils.isEmpty(resourceAttachment.getTitle()) ?
                        fileName : resourceAttachment.getTitle();
                txtFileName.setText(fileName);
                txtFileSize.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setOnClickListener((v) -> Util.openLink(this, resourceAttachment.getLink()));
                container.addView(convertView);

            } else {
                txtFileSize.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                imageViewLayout.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                txtFileName.setText("Empty Attachment");
                FileResource resource = Util.convert(resourceAttachment.getAttachment(), FileResource.class);
                if (resource != null) {

                    String ctype = resource.getCtype();
                    long pk = resource.getPk();
                    String fileName = resource.getOriginal_file_name();
                    String altFileName = resource.getOriginal_file_name();
                    String url = resource.getUrl();
                    // The current list size is the index this image will get in the gallery. For
                    // attachments [pdf, image, image], the first image gets 0 and the second gets
                    // 1, because the pdf is never added to the list.
                    int size = images.size();
                    Util.setIconByMimeType(context, fontIcon, ctype);

                    // The check uses contains, so a type such as "image/png" counts as an image.
                    if (ctype != null && ctype.contains("image")) {
                        imageViewLayout.setVisibility(View.VISIBLE);
                        // The listener reads the images list at tap time, so the album holds every
                        // image added by the end of the loop, including those in later rows.
                        imageViewLayout.setOnClickListener(v -> {
                            if (images.size() > 0) {
                                album.setImages(images);
                                Intent intent = new Intent(context, ScrollableGalleryViewActivity.class);
                                intent.putExtra("index", size);
                                intent.putExtra("album", album);
                                intent.putExtra("editable", false);
                                context.startActivity(intent);
                            }
                        });

                        AlbumImage albumImage = new AlbumImage();
                        albumImage.setImage(url);
                        albumImage.setImage_type(ctype);
                        albumImage.setPk(pk);
                        albumImage.setTitle(fileName);
                        albumImage.setIndex(size);
                        images.add(albumImage);


                        Glide.with(context).load(url)
                                .fitCenter()
                                .placeholder(R.drawable.placeholder_image)
                                .into(imageView);
                    } else {
                        imageViewLayout.setVisibility(View.GONE);
                    }
                    // If the file is already stored under "Homework_files", only Open is shown;
                    // otherwise only Download is shown. Both buttons use the same
                    // DownloadClickListener arguments, and the hidden button's listener is
                    // cleared.
                    if (FileFinder.findFile(context, fileName, ctype, pk, "Homework_files")) {
                        openButton.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        openButton.setOnClickListener(new DownloadClickListener(context, fileName, ctype,
                                pk, "Homework_files", url));
                        downloadButton.setOnClickListener(null);
                    } else {
                        downloadButton.setOnClickListener(new DownloadClickListener(context, fileName, ctype,
                                pk, "Homework_files", url));
                        openButton.setOnClickListener(null);
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                    }

                    fileName = TextUtils.isEmpty(altFileName) ? fileName : altFileName;
                    txtFileName.setText(fileName);
                }
                container.addView(convertView);
            }
        }
    }

    /**
     * Toggles playback. While speaking, it stops and restores the white volume-up icon. Otherwise,
     * for non-empty text, it shows the red stop icon, starts speech and launches the watcher
     * thread 500 ms later. If the watcher ran while isSpeaking was still false, it would restore
     * the icon at once. Null or empty text does nothing.
     */
    public void speak(String text, final TextView ttsAction) {

        if (super.textToSpeech.isSpeaking()) {
            super.textToSpeech.stop();
            ttsAction.setText(R.string.ssms_icon_volume_up);
            ttsAction.setTextColor(Util.getColor(this, R.color.white));
        } else {
            if (text != null && text.length() > 0) {
                ttsAction.setText(R.string.ssms_icon_stop);
                ttsAction.setTextColor(Util.getColor(this, R.color.material_red_500));
                speak(text);
                new Handler().postDelayed(() -> new TextToSpeechVerification(ttsAction).start(), 500);
            }
        }
    }

    /**
     * Polls isSpeaking every 200 ms off the main thread until speech ends. It then returns to the
     * UI thread, waits 100 ms and checks again. If speech has resumed, a new watcher starts;
     * otherwise the icon is reset. The button is changed only inside runOnUiThread because views
     * must be updated on the main thread.
     */
    private class TextToSpeechVerification extends Thread {
        private TextView ttsAction;

        TextToSpeechVerification(final TextView ttsAction) {
            this.ttsAction = ttsAction;
        }

        @Override
        public void run() {
            try {
                while (CircularDetailActivity.this.textToSpeech.isSpeaking()) {
                    sleep(200);
                }
            } catch (Exception ex) {
                // An interrupted sleep lands here; the finally block still runs, so the icon is
                // still restored or watched again.
                ex.printStackTrace();
            } finally {
                runOnUiThread(() -> new Handler().postDelayed(() -> {
                    if (!CircularDetailActivity.this.textToSpeech.isSpeaking()) {
                        ttsAction.setText(R.string.ssms_icon_volume_up);
                        ttsAction.setTextColor(Util.getColor(CircularDetailActivity.this, R.color.white));
                    } else {
                        new TextToSpeechVerification(ttsAction).start();
                    }
                }, 100));
            }
        }
    }
}
