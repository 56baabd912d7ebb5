package com.renrira.ssms.scrollgalleryview;

import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.model.AlbumImage;

/**
 * One page of a ScrollGalleryView: the album image, its loader, whether the page may delete it and
 * whether it shows the button that edits a new image's title.
 */
public class MediaInfo {

    private final PicassoImageLoader loader;
    private final AlbumImage image;
    private final boolean editable;
    private final boolean showEditButton;

    private MediaInfo(PicassoImageLoader loader, AlbumImage image, boolean editable, boolean showEditButton) {
        this.loader = loader;
        this.image = image;
        this.editable = editable;
        this.showEditButton = showEditButton;
    }

    public static MediaInfo mediaLoader(PicassoImageLoader loader, AlbumImage image, boolean editable, boolean showEditButton) {
        return new MediaInfo(loader, image, editable, showEditButton);
    }

    public PicassoImageLoader getLoader() {
        return loader;
    }

    public AlbumImage getImage() {
        return image;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isShowEditButton() {
        return showEditButton;
    }
}
