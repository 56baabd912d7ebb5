/*
 * Shows the details of one letter. onPostCreate fetches the letter whose id is given in the
 * "letter_pk" extra, keeps the result in letter and renders it with updateView. onRestart renders
 * the kept letter again without fetching it. updateView rebuilds one row per attachment: image
 * attachments are loaded with Glide and gathered into the shared album for the gallery, while
 * other types get a thumbnail downloaded in the background. Each row's button reads Open or
 * Download depending on whether the file is already on the device.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Album;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Attachment;
import com.renrira.ssms.model.Letter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LetterDiaryDetailActivity extends BaseActivity {

    private TextView subject, srNo, letterNo, icon, letterFrom, arrivalDate, address, reply, fileHead, letterDate, des;
    /**
     * The "backgroundID" extra indexes this palette, so it must lie between 0 and 8.
     */
    private int[] backgrounds = {R.drawable.circle_view_blue, R.drawable.circle_view_green, R.drawable.circle_view_lime,
            R.drawable.circle_view_red, R.drawable.circle_view_teal, R.drawable.circle_view_yellow, R.drawable.circle_view_grey,
            R.drawable.circle_view_purple, R.drawable.circle_view_brown};
    private View appForm;
    private ProgressBar mProgressView;
    private Letter letter;
    private FlexboxLayout attachmentContainer;
    /**
     * Read by the thumbnail click listeners when a thumbnail is clicked, so they see the image
     * list that updateView stores once its loop has finished.
     */
    private Album album = new Album();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_diary_detail);
        setupGenericToolbar("");
        appForm = findViewById(R.id.app_form);
        subject = findViewById(R.id.subject1);
        srNo = findViewById(R.id.sr_no);
        letterNo = findViewById(R.id.letter_no);
        icon = findViewById(R.id.icon);
        letterFrom = findViewById(R.id.letter_from);
        arrivalDate = findViewById(R.id.arrival_date);
        address = findViewById(R.id.visitor_address);
        reply = findViewById(R.id.is_replied);
        fileHead = findViewById(R.id.file_head);
        letterDate = findViewById(R.id.letter_date);
        des = findViewById(R.id.description);
        attachmentContainer = findViewById(R.id.attachments);
        mProgressView = findViewById(R.id.progress_indicator);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            mProgressView.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rendering again repeats the FileFinder check, so a file saved while the screen was away
        // changes its button from Download to Open.
        if(letter!=null){
            updateView(letter);
        }
    }

    protected void showProgressView(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        // If the extra is absent, -1 is sent as the id.
        long pk = getIntent().getLongExtra("letter_pk", -1);

        if (showProgress)
            showProgressView(true);

        String locale = "mobile";

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> letterCall = service.LetterDetail(locale, user.getToken(), pk);

        letterCall.enqueue(new CallbackHandlerImpl<Letter>(this, true,true, Letter.class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgressView(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    showProgressView(false);
            }

            @Override
            protected void success(Letter letter) {
                if (showProgress)
                    showProgressView(false);
                // Kept so that onRestart can render the letter again without another request.
                LetterDiaryDetailActivity.this.letter=letter;
                updateView(letter);
            }
        });
    }

    private void updateView(Letter letter) {
        // Clearing first keeps a repeated render from adding the attachment rows a second time.
        attachmentContainer.removeAllViews();
        int pos = getIntent().getIntExtra("backgroundID", 0);
        // initials from the first two words of the sender name
        String[] nameParts = letter.getLetter_from().trim().split("\\s+", 2);
        // trim removes outer spaces and split with limit 2 gives at most two parts. For example,
        // "Alpha Beta Gamma" gives "AB" and "Alpha" gives "A". A blank name gives [""], which
        // produces empty initials.
        String name = nameParts[0].isEmpty() ? "" : String.valueOf(nameParts[0].charAt(0));
        if (nameParts.length > 1)
            name += String.valueOf(nameParts[1].charAt(0));

        subject.setText(String.valueOf(letter.getSubject()));
        srNo.setText(String.valueOf(letter.getSr_no()));
        letterNo.setText(String.valueOf(letter.getLetter_no()));
        icon.setText(name);
        icon.setBackgroundResource(backgrounds[pos]);
        letterFrom.setText(String.valueOf(letter.getLetter_from()));
        arrivalDate.setText(letter.getDate()+ " "+letter.getMonth());
        address.setText(String.valueOf(letter.getAddress()));
        // The reply label is hidden when no reply is required. Otherwise it is blue once the
        // letter is replied or marked done, and grey while the reply is pending.
        if (letter.isReply_required()) {
            reply.setVisibility(View.VISIBLE);
            if ((letter.isReplied_done()) || (letter.isReplied())) {
                reply.setTextColor(ContextCompat.getColor(this, R.color.material_light_blue_400));
            } else {
                reply.setTextColor(ContextCompat.getColor(this, R.color.material_grey_400));
            }
        } else reply.setVisibility(View.GONE);
        fileHead.setText(String.valueOf(letter.getFile_head_name()));
        letterDate.setText(String.valueOf(letter.getLetter_date()));
        // A null or empty description shows as blank text.
        if ((letter.getDescription() != null) && (!letter.getDescription().isEmpty())) {
            des.setText(letter.getDescription());
        } else {
            des.setText("");
        }

        // index counts image attachments only, so each image's index matches its position in the
        // album list.
        List<AlbumImage> images = new ArrayList<>();
        Attachment[] attachments = letter.getAttachments();
        int index = 0;
        for (final Attachment attachment : attachments) {
            final View attachmentView = LayoutInflater.from(this).inflate(R.layout.letter_attachment_item, attachmentContainer, false);
            ImageView thumbnail = attachmentView.findViewById(R.id.image);
            TextView nameTv = attachmentView.findViewById(R.id.name);
            Button downloadBtn = attachmentView.findViewById(R.id.download);

            // A missing or JSON-null ctype becomes "", which sends the attachment to the non-image
            // branch. pk is parsed from the element's JSON text, so 42 becomes 42.
            JsonObject jsonObject = Util.convert(attachment.getAttachment(), JsonObject.class);
            JsonElement ctypEl = jsonObject.get("ctype");
            String ctype = ctypEl != null && !ctypEl.isJsonNull() ? ctypEl.getAsString() : "";
            long pk = Long.valueOf(jsonObject.get("pk").toString());

            String fileName = jsonObject.get("original_file_name").getAsString();
            String url = jsonObject.get("url").getAsString();
            // A content type such as "image/png" contains "image".
            if (ctype.contains("image")) {
                AlbumImage image = new AlbumImage();
                image.setImage(url);
                image.setImage_type(ctype);
                image.setPk(pk);
                image.setTitle(fileName);
                image.setIndex(index++);
                images.add(image);
                // The thumbnail is loaded at a 500x500 override, scaled with fitCenter, and shows
                // the placeholder until it arrives.
                Glide.with(this)
                        .load(jsonObject.get("url").getAsString())
                        .fitCenter()
                        .placeholder(R.drawable.imagepicker_image_placeholder)
                        .override(500, 500)
                        .into(thumbnail);
            } else {
                // For other types, the file at url is fetched in the background and decoded
                // through Util.decodeSampledBitmapFromStream with 80x60 and RGB_565. On an
                // IOException the result is null and the thumbnail is left as it was. The stream
                // is closed by try-with-resources and the connection in finally.
                new AsyncTask<String, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        URL u;
                        try {
                            u = new URL(params[0]);
                            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                            try {
                                connection.setDoInput(true);
                                connection.connect();
                                try (InputStream in = connection.getInputStream()) {
                                    return Util.decodeSampledBitmapFromStream(in, 80, 60, Bitmap.Config.RGB_565);
                                }
                            } finally {
                                connection.disconnect();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            thumbnail.setImageBitmap(null);
                            thumbnail.setImageBitmap(result);
                        }
                    }
                }.execute(url);
            }

            // Uses the same "Letter Attachments" folder as DownloadClickListener, so the label
            // matches where that listener stores the file.
            if (FileFinder.findFile(this, fileName, ctype, pk, "Letter Attachments")) {
                downloadBtn.setText("Open");
            } else {
                downloadBtn.setText("Download");
            }


            // A click on any thumbnail, including one for a non-image file, opens the gallery for
            // the whole album, but only if the album holds at least one image.
            thumbnail.setOnClickListener(v -> {
                if (album.getImages().size() > 0) {
                    Intent gallery = new Intent(this, ScrollableGalleryViewActivity.class);
                    gallery.putExtra("album", album);
                    gallery.putExtra("editable", false);
                    startActivity(gallery);
                }
            });

            nameTv.setText(fileName);

            downloadBtn.setOnClickListener(new DownloadClickListener(this, fileName, ctype, pk, "Letter Attachments", url));

            attachmentContainer.addView(attachmentView);
        }

        // Stored after the loop, so that the album reflects every image of this render.
        album.setImages(images);
        album.setCount(images.size());

    }

}
