/*
 * The thumbnail preview follows each edit of the link field, and the OK button checks both fields
 * before handing them back to the caller. YoutubeHelper does all the work of turning the text into
 * a video id and a thumbnail address.
 */
package com.renrira.ssms.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.youtube.YoutubeHelper;

/**
 * The user pastes a YouTube link (or a video id) and gives the video a title; the screen ends with
 * RESULT_OK and the extras "video_id" and "video_title".
 */
public class VideoIdSelectorActivity extends BaseActivity {

    private TextInputLayout linkInputLayout;
    private TextInputLayout titleInputLayout;
    private ImageView thumbnailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_id_selector);
        setupGenericToolbar("YouTube Video");

        linkInputLayout = findViewById(R.id.link_input_layout);
        titleInputLayout = findViewById(R.id.title_input_layout);
        thumbnailView = findViewById(R.id.thumbnail);
        MaterialButton okButton = findViewById(R.id.ok_action);

        linkInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the link error left by a failed OK.
                linkInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The thumbnail is reloaded after every edit, and the placeholder image shows
                // while it loads.
                String url = YoutubeHelper.getYoutubeVideoThumbnailUrl(s.toString());
                Glide.with(VideoIdSelectorActivity.this)
                        .load(url)
                        .placeholder(R.drawable.no_thumbnail)
                        .into(thumbnailView);
            }
        });
        okButton.setOnClickListener(v -> selectVideo());
    }

    private void selectVideo() {
        String videoId = YoutubeHelper.getVideoId(linkInputLayout.getEditText().getText().toString());
        // A title of only spaces trims to empty and is rejected.
        String title = titleInputLayout.getEditText().getText().toString().trim();
        // Both errors are set before returning, so the user sees every problem at once; a null id
        // means the text could not be read as a YouTube video.
        linkInputLayout.setError(videoId == null ? "Enter a YouTube link" : null);
        titleInputLayout.setError(TextUtils.isEmpty(title) ? getString(R.string.error_field_required) : null);
        if (videoId == null || TextUtils.isEmpty(title)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("video_id", videoId);
        data.putExtra("video_title", title);
        setResult(RESULT_OK, data);
        finish();
    }
}
