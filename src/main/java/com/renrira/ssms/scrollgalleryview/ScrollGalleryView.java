/*
 * Lays out a page pager over a row of thumbnails, both driven by the shared mediaInfos list:
 * addMedia and resetMedia change the list, and refresh rebuilds every thumbnail and makes the
 * pager recreate its pages. setFragmentManager must be called before any media is added, since it
 * creates the pager adapter that refresh uses. Each page is an ImageFragment that reads its
 * MediaInfo and the gallery's zoom flag, and sends its delete and title actions to dialogs or to
 * the hosting ScrollableGalleryViewActivity.
 */
package com.renrira.ssms.scrollgalleryview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.ScrollableGalleryViewActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.util.DialogDeleteAlbumImage;
import com.renrira.ssms.util.DialogSaveAlbum;
import com.renrira.ssms.util.DialogWarningSavingAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of an album, one page each, with a strip of thumbnails below that opens a page.
 * When the gallery is editable it has buttons that add images to the album and save it; a page
 * can delete its image and give a new image its title.
 */
public class ScrollGalleryView extends LinearLayout {

    /**
     * Pages and thumbnails are both indexed by position in this list.
     */
    private final List<MediaInfo> mediaInfos = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout thumbnailContainer;
    private final View editBar;
    private int thumbnailSize;
    private boolean zoom;
    private PagerAdapter pagerAdapter;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.scroll_gallery_view, this, true);
        viewPager = findViewById(R.id.gallery_pager);
        thumbnailContainer = findViewById(R.id.thumbnail_container);
        editBar = findViewById(R.id.edit_bar);
        // The add button casts the context, so it only works when the view is inflated in a
        // ScrollableGalleryViewActivity.
        findViewById(R.id.add_images).setOnClickListener(v -> ((ScrollableGalleryViewActivity) getContext()).selectMoreImages());
        findViewById(R.id.save_album).setOnClickListener(v -> {
            // An album with any unsaved image goes to the save dialog; otherwise the warning
            // dialog is shown.
            if (hasNewImages()) {
                new DialogSaveAlbum(getContext()).showDialog();
            } else {
                new DialogWarningSavingAlbum(getContext()).showDialog();
            }
        });
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        // Converts dp to pixels, truncating: 80 dp at density 2.0 gives 160 px. Call it before
        // media is added, since refresh reads this size.
        this.thumbnailSize = (int) (thumbnailSize * getResources().getDisplayMetrics().density);
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Replaces the pager adapter; editable only shows or hides the add and save bar.
     */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager, boolean editable) {
        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        editBar.setVisibility(editable ? VISIBLE : GONE);
        return this;
    }

    public void addMedia(List<MediaInfo> infos) {
        // Appends, then rebuilds all thumbnails rather than only the new ones.
        mediaInfos.addAll(infos);
        refresh();
    }

    public void resetMedia(List<MediaInfo> infos) {
        mediaInfos.clear();
        addMedia(infos);
    }

    public void setCurrentItem(int index) {
        // Jumps without the swipe animation.
        viewPager.setCurrentItem(index, false);
    }

    private boolean hasNewImages() {
        for (MediaInfo mediaInfo : mediaInfos) {
            // A pk of zero or less marks an image that is not yet saved.
            if (mediaInfo.getImage().getPk() <= 0) {
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page fragment from
        // the current list.
        pagerAdapter.notifyDataSetChanged();
        thumbnailContainer.removeAllViews();
        for (int i = 0; i < mediaInfos.size(); i++) {
            ImageView thumbnail = new ImageView(getContext());
            LayoutParams params = new LayoutParams(thumbnailSize, thumbnailSize);
            // Margins are raw pixels, not scaled by density as the size is.
            params.setMargins(2, 2, 2, 2);
            // Copied into a final local because the click lambda cannot capture the changing loop
            // variable.
            final int index = i;
            thumbnail.setOnClickListener(v -> viewPager.setCurrentItem(index, true));
            thumbnailContainer.addView(thumbnail, params);
            mediaInfos.get(i).getLoader().loadThumbnail(thumbnail);
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        PagerAdapter(FragmentManager fragmentManager) {
            // Only the visible page is moved to the resumed state; the neighbours the pager keeps
            // stay merely started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            // State is set on fields, not on arguments, so a fragment the system recreates by
            // itself has none of it.
            fragment.mediaInfo = mediaInfos.get(position);
            fragment.galleryView = ScrollGalleryView.this;
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tells the pager that no page keeps its position, so after any change each page is
            // recreated and deleted images do not linger.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mediaInfos.size();
        }
    }

    /**
     * One image, pinch-zoomable when the gallery zooms.
     */
    public static class ImageFragment extends BaseFragment {

        private MediaInfo mediaInfo;
        private ScrollGalleryView galleryView;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.scroll_gallery_page, container, false);
            // A page recreated without its fields shows the empty layout instead of failing.
            if (mediaInfo == null) {
                return root;
            }
            ImageView imageView = root.findViewById(R.id.image);
            TextView titleView = root.findViewById(R.id.title);
            View editButton = root.findViewById(R.id.edit_title);
            View deleteButton = root.findViewById(R.id.delete_image);

            mediaInfo.getLoader().loadMedia(imageView);
            titleView.setText(mediaInfo.getImage().getTitle());
            titleView.setVisibility(TextUtils.isEmpty(mediaInfo.getImage().getTitle()) ? View.GONE : View.VISIBLE);
            if (galleryView.zoom) {
                ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Scale is clamped to 1..4: at 2x a pinch factor of 1.5 gives 3x, and at
                        // 3x the 4.5 result becomes 4x.
                        float scale = Math.max(1f, Math.min(4f, imageView.getScaleX() * d.getScaleFactor()));
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
                imageView.setOnTouchListener((v, event) -> {
                    detector.onTouchEvent(event);
                    // While two fingers are down or the image is zoomed, the pager may not take
                    // over the gesture, so a pinch or a touch on a zoomed image does not turn the
                    // page.
                    v.getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || imageView.getScaleX() > 1f);
                    // Consumes every event; on ACTION_UP it reports a click so accessibility click
                    // handling still runs.
                    return event.getActionMasked() != MotionEvent.ACTION_UP || v.performClick();
                });
            }

            // Title editing is offered only for images not yet saved, and only when the page was
            // built to show the button.
            editButton.setVisibility(mediaInfo.isShowEditButton() && mediaInfo.getImage().getPk() <= 0 ? View.VISIBLE : View.GONE);
            editButton.setOnClickListener(v -> {
                EditText input = new EditText(getContext());
                input.setText(mediaInfo.getImage().getTitle());
                new MaterialAlertDialogBuilder(getContext())
                        .setTitle("Title")
                        .setView(input)
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // The entered title is trimmed and stored on the AlbumImage object
                            // that the MediaInfo holds.
                            mediaInfo.getImage().setTitle(input.getText().toString().trim());
                            titleView.setText(mediaInfo.getImage().getTitle());
                            titleView.setVisibility(View.VISIBLE);
                        })
                        .show();
            });

            deleteButton.setVisibility(mediaInfo.isEditable() ? View.VISIBLE : View.GONE);
            deleteButton.setOnClickListener(v -> {
                // Saved images need a confirming dialog; an unsaved one is removed at once by the
                // activity.
                if (mediaInfo.getImage().getPk() > 0) {
                    new DialogDeleteAlbumImage(getContext()).showDialog(mediaInfo, galleryView, this);
                } else {
                    ((ScrollableGalleryViewActivity) getContext()).deleteMedia(mediaInfo);
                }
            });
            return root;
        }
    }
}
