/*
 * Builds a row of outlined dots inside a FrameLayout and lays a filled, rounded view over them
 * whose position and width are recomputed from the pager's scroll. setViewPager must be called
 * first. It hooks page scrolls to moveWorm and adapter swaps to watch, which moves the single data
 * set observer from the old adapter to the new one. Every adapter change or data change rebuilds
 * the dots through refreshDots, which then puts the worm back on the current page.
 */
package com.renrira.ssms.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.R;

/**
 * One dot for each page of a ViewPager; a filled "worm" over the dots follows the pager as it
 * scrolls, stretching to the next dot before its tail catches up. Tapping a dot opens its page.
 */
public class WormDotsIndicator extends FrameLayout {

    private final LinearLayout dotsLayout;
    private final View worm;
    /**
     * Sizes are in pixels: 10dp and 4dp, cut down to whole pixels by the casts.
     */
    private final int dotSize;
    private final int dotSpacing;
    private final int color;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    /**
     * One shared observer instance, so that watch can unregister the same object it registered
     * earlier.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshDots();
        }
    };

    public WormDotsIndicator(Context context) {
        this(context, null);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (10 * density);
        dotSpacing = (int) (4 * density);
        color = ContextCompat.getColor(context, R.color.colorAccent);

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The dots are added before the worm, so the worm, as the later child, draws on top of
        // them.
        addView(dotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        worm = new View(context);
        worm.setBackground(shape(true));
        // Starts one dot wide at the left edge; moveWorm then shifts it with translationX and
        // changes its width.
        addView(worm, new LayoutParams(dotSize, dotSize, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveWorm(position, positionOffset);
            }
        });
        // Follows later adapter swaps; the call below picks up the adapter already set, which may
        // be null.
        pager.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> watch(newAdapter));
        watch(pager.getAdapter());
    }

    /**
     * Only the current adapter stays observed; with a null adapter the count is 0, no dots are
     * built and the worm is hidden.
     */
    private void watch(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshDots();
    }

    private void refreshDots() {
        int count = adapter == null ? 0 : adapter.getCount();
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackground(shape(false));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSpacing, 0, dotSpacing, 0);
            // Copied into a final local so that each click listener opens its own page.
            final int page = i;
            dot.setOnClickListener(v -> viewPager.setCurrentItem(page, true));
            dotsLayout.addView(dot, params);
        }
        worm.setVisibility(count > 0 ? VISIBLE : GONE);
        // An offset of 0 puts the worm exactly over the current dot, one dot wide.
        moveWorm(viewPager == null ? 0 : viewPager.getCurrentItem(), 0);
    }

    /**
     * In the first half of a scroll the worm's head stretches to the next dot, in the second
     * half its tail follows.
     */
    private void moveWorm(int position, float offset) {
        // The step is the distance between dot starts: one dot plus a margin on each side. With
        // dotSize 10 and dotSpacing 4, step is 18, so page 2 starts at 4 + 36 = 40.
        int step = dotSize + 2 * dotSpacing;
        float start = dotSpacing + position * step;
        float left, right;
        // On page 0 at offset 0.25, left is 4 and right is 4 + 10 + 9 = 23. At 0.75, left is 13
        // and right is 32. Both branches give width 28 at 0.5, so the worm does not jump between
        // halves.
        if (offset < 0.5f) {
            left = start;
            right = start + dotSize + step * offset * 2;
        } else {
            left = start + step * (offset - 0.5f) * 2;
            right = start + step + dotSize;
        }
        worm.setTranslationX(left);
        LayoutParams params = (LayoutParams) worm.getLayoutParams();
        // A new layout is requested only when the whole-pixel width changes, because translation
        // alone needs no layout pass.
        if (params.width != (int) (right - left)) {
            params.width = (int) (right - left);
            worm.setLayoutParams(params);
        }
    }

    @NonNull
    private GradientDrawable shape(boolean filled) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A radius of half the size turns the square dot into a circle and rounds the ends of the
        // stretched worm.
        drawable.setCornerRadius(dotSize / 2f);
        if (filled) {
            drawable.setColor(color);
        } else {
            // The outline is a fifth of the dot wide and at least 1 pixel: a 20px dot gets a 4px
            // ring.
            drawable.setStroke(Math.max(1, dotSize / 5), color);
        }
        return drawable;
    }
}
