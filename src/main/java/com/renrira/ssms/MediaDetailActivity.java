/*
 * Shows one Media item passed as the "media" extra. Its text fields come straight from its
 * getters, the description is rendered as HTML, and Glide loads the attachment with a placeholder.
 * When the item has images, each one becomes a 96dp square thumbnail added to a container. Tapping
 * any thumbnail opens ScrollableMediaGalleryActivity with the whole item as the "album" extra.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.Media;

/**
 * A media gallery entry ("media" extra): its headline, source, date, description and clipping;
 * its photos open the scrollable view.
 */
public class MediaDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        setupGenericToolbar(getString(R.string.MEDIA_GALLERY_MENU));

        // The extra is read without a null check, so callers must always supply a Media under
        // "media".
        Media media = getIntent().getParcelableExtra("media");
        ((TextView) findViewById(R.id.title)).setText(media.getSubject());
        ((TextView) findViewById(R.id.source)).setText(media.getSource());
        ((TextView) findViewById(R.id.date)).setText(media.getDate());
        ((TextView) findViewById(R.id.description)).setText(media.getDescription() != null ? Html.fromHtml(media.getDescription()) : "");
        Glide.with(this).load(media.getAttachment()).placeholder(R.drawable.no_thumbnail).into((ImageView) findViewById(R.id.image));

        // With no image list the screen keeps only the header part, and the thumbnail container
        // stays empty.
        if (media.getImages() == null) {
            return;
        }
        LinearLayout container = findViewById(R.id.images_container);
        // Converts 96 dp to pixels, so a density of 2.0 gives 192 px. The margins below are raw
        // pixels and are not scaled.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (AlbumImage image : media.getImages()) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            container.addView(imageView, params);
            new PicassoImageLoader(image.getImage()).loadThumbnail(imageView);
            // Every thumbnail opens the same gallery with the whole item, and which thumbnail was
            // tapped is not passed on.
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(this, ScrollableMediaGalleryActivity.class);
                intent.putExtra("album", media);
                startActivity(intent);
            });
        }
    }
}
