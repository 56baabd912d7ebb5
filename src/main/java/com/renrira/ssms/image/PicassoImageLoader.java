package com.renrira.ssms.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;

/**
 * Loads one image of a gallery, from its address on the server or from a file that the user has
 * just picked, into the gallery's page and its thumbnail.
 */
public class PicassoImageLoader {

    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    public void loadMedia(ImageView imageView) {
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.placeholder_image)
                .fitCenter()
                .into(imageView);
    }

    public void loadThumbnail(ImageView thumbnailView) {
        Glide.with(thumbnailView)
                .load(url)
                .placeholder(R.drawable.no_thumbnail)
                .centerCrop()
                .into(thumbnailView);
    }
}
