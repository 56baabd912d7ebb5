package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Attachment;
import com.renrira.ssms.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

/**
 * One dispatched letter ("letter_pk"): sender, receiver and address, numbers, dates, file head,
 * description and its attachments to download or open.
 */
public class LetterDispatchDiaryDetailActivity extends BaseActivity {

    private final int[] backgrounds = {R.drawable.circle_view_blue, R.drawable.circle_view_green, R.drawable.circle_view_lime,
            R.drawable.circle_view_red, R.drawable.circle_view_teal, R.drawable.circle_view_yellow, R.drawable.circle_view_grey,
            R.drawable.circle_view_purple, R.drawable.circle_view_brown};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary_detail);
        setupGenericToolbar("");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long pk = getIntent().getLongExtra("letter_pk", -1);
        User user = Util.getUser(this);
        showProgress(true);
        ServiceLoader.createService(AppService.class).LetterDispatchDetail("mobile", user.getToken(), pk)
                .enqueue(new CallbackHandlerImpl<Letter>(this, false, true, Letter.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Letter letter) {
                        showProgress(false);
                        updateView(letter);
                    }
                });
    }

    private void updateView(Letter letter) {
        String[] words = letter.getSender().trim().split("\\s+", 2);
        String initials = words[0].isEmpty() ? "" : String.valueOf(words[0].charAt(0));
        if (words.length > 1) {
            initials += String.valueOf(words[1].charAt(0));
        }
        TextView icon = findViewById(R.id.icon);
        icon.setText(initials);
        icon.setBackgroundResource(backgrounds[getIntent().getIntExtra("backgroundID", 0) % backgrounds.length]);

        ((TextView) findViewById(R.id.letter_from)).setText(letter.getSender());
        ((TextView) findViewById(R.id.arrival_date)).setText(letter.getDate() + " " + letter.getMonth());
        ((TextView) findViewById(R.id.subject1)).setText(String.valueOf(letter.getSubject()));
        ((TextView) findViewById(R.id.sr_no)).setText(String.valueOf(letter.getSr_no()));
        ((TextView) findViewById(R.id.letter_no)).setText(String.valueOf(letter.getLetter_no()));
        ((TextView) findViewById(R.id.visitor_address)).setText("to " + letter.getLetter_from() + " (" + letter.getAddress() + ")");
        ((TextView) findViewById(R.id.file_head)).setText(String.valueOf(letter.getFile_head_name()));
        ((TextView) findViewById(R.id.letter_date)).setText(String.valueOf(letter.getLetter_date()));
        ((TextView) findViewById(R.id.description)).setText(letter.getDescription() == null ? "" : letter.getDescription());
        findViewById(R.id.is_replied).setVisibility(View.GONE);

        FlexboxLayout attachmentContainer = findViewById(R.id.attachments);
        attachmentContainer.removeAllViews();
        if (letter.getAttachments() == null) {
            return;
        }
        for (Attachment attachment : letter.getAttachments()) {
            View attachmentView = LayoutInflater.from(this).inflate(R.layout.letter_attachment_item, attachmentContainer, false);
            JsonObject file = Util.convert(attachment.getAttachment(), JsonObject.class);
            String ctype = file.has("ctype") && !file.get("ctype").isJsonNull() ? file.get("ctype").getAsString() : "";
            long pk = file.get("pk").getAsLong();
            String fileName = file.get("original_file_name").getAsString();
            String url = file.get("url").getAsString();

            if (ctype.contains("image")) {
                Glide.with(this).load(url).placeholder(R.drawable.imagepicker_image_placeholder).into((ImageView) attachmentView.findViewById(R.id.image));
            }
            ((TextView) attachmentView.findViewById(R.id.name)).setText(fileName);
            Button downloadBtn = attachmentView.findViewById(R.id.download);
            downloadBtn.setText(FileFinder.findFile(this, fileName, ctype, pk, "Letter Attachments") ? "Open" : "Download");
            downloadBtn.setOnClickListener(new DownloadClickListener(this, fileName, ctype, pk, "Letter Attachments", url));
            attachmentContainer.addView(attachmentView);
        }
    }
}
