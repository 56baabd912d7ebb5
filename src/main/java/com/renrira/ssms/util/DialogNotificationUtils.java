/*
 * Presents notifications as swipeable pages in a dialog, with a row of indicator dots and a Next
 * button that becomes Finish on the last page. showDialog builds a ViewPagerAdapter that shares
 * youtubeViewPageMap and the dialog. onPageSelected then keeps the dots, the buttons and the video
 * players in step with the visible page. The dismiss listener destroys every player held in the
 * map.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Notification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogNotificationUtils implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private AppCompatActivity activity;
    private Dialog mDialog;

    private ViewPagerAdapter mAdapter;
    private ViewPager intro_images;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageButton btnNext, btnFinish;
    private ImageView[] dots;

    /**
     * Holds the players, keyed by the string form of their page index as matched in
     * onPageSelected. Each show replaces it with an empty map.
     */
    private Map<String, YoutubeViewPage> youtubeViewPageMap;

    public DialogNotificationUtils(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showDialog(List<Notification> notifications) {

        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.CustomDialogTheme);
        }

        youtubeViewPageMap = new HashMap<>();

        mDialog.setContentView(R.layout.dialog_notifications);
        mDialog.setCancelable(true);
        // Set before show() so the opening uses this slide animation.
        mDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_slide_u2d;
        mDialog.show();

        intro_images = mDialog.findViewById(R.id.pager_introduction);
        btnNext = mDialog.findViewById(R.id.btn_next);
        btnFinish = mDialog.findViewById(R.id.btn_finish);
        pager_indicator = mDialog.findViewById(R.id.viewPagerCountDots);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        mAdapter = new ViewPagerAdapter(activity, notifications, youtubeViewPageMap, mDialog);
        // The page listener is attached only after page 0 is set, so onPageSelected does not run
        // for the first page. setUiPageViewController highlights dot 0 instead.
        mAdapter.setCurrentPage(0);
        intro_images.setAdapter(mAdapter);
        intro_images.setCurrentItem(0);
        intro_images.setOnPageChangeListener(this);

        mDialog.findViewById(R.id.layout).setOnClickListener((view) -> dismissDialog());
        setUiPageViewController();
        initDialogButtons();

        // With exactly one notification onPageSelected never fires, so Finish is switched on here.
        if (notifications != null && notifications.size() == 1) {
            btnNext.setVisibility(View.GONE);
            btnFinish.setVisibility(View.VISIBLE);
        }

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every player in the map is destroyed whenever the dialog closes, whether through
                // Finish, a tap on the outer layout, or cancelling.
                for (Map.Entry<String, YoutubeViewPage> viewPageEntry : youtubeViewPageMap.entrySet()) {
                    viewPageEntry.getValue().destroy();
                }
            }
        });
    }

    private void initDialogButtons() {
    }

    public void dismissDialog() {

        mDialog.dismiss();

    }

    private void setUiPageViewController() {
        // Adds one dot per adapter page. With no pages nothing is added and no dot is highlighted.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {

            dots[i] = new ImageView(activity);
            dots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        if (dots.length > 0)
            dots[0].setImageDrawable(activity.getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                // Advances one page. For example, on page 1 of 3 the pager moves to page 2.
                intro_images.setCurrentItem(intro_images.getCurrentItem() < dotsCount ? intro_images.getCurrentItem() + 1 : 0);
                break;

            case R.id.btn_finish:
                dismissDialog();
                break;

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mAdapter.setCurrentPage(i);
        for (int j = 0; j < dotsCount; j++)
            dots[j].setImageDrawable(activity.getResources().getDrawable(R.drawable.nonselecteditem_dot));
        dots[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.selecteditem_dot));

        // Example: with 3 pages, selecting index 2 gives 2 + 1 == 3, so Next is hidden and Finish
        // is shown. Going back to index 1 restores Next.
        if ((i + 1) == dotsCount) {
            btnNext.setVisibility(View.GONE);
            btnFinish.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.GONE);
        }

        // Only the player keyed by the selected index plays, and all others are paused, so at most
        // one video runs at a time.
        String currentPage = String.valueOf(i);
        for (Map.Entry<String, YoutubeViewPage> youtubePlayerViewEntry : youtubeViewPageMap.entrySet()) {
            if (currentPage.equalsIgnoreCase(youtubePlayerViewEntry.getKey())) {
                youtubePlayerViewEntry.getValue().playVideo();
            } else {
                youtubePlayerViewEntry.getValue().pauseVideo();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
