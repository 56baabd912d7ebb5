/*
 * Stores toolbar settings in fields and reapplies them each time setupDrawer runs, so the title,
 * back arrow and title visibility survive the parent's own toolbar setup. Up and back both go to
 * the main screen instead of the previous one when launchMainActivity is set. The class also runs
 * text to speech and asks for one runtime permission before calling a listener.
 */
package com.renrira.ssms.base;

import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.R;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.util.Locale;

/**
 * The screens' base: the generic toolbar (title, subtitle, image, back), the loader dialog and
 * the progress views that hide a screen's content while it loads.
 */
public class BaseActivity extends AbstractActivity implements IProgressIndicator {

    /**
     * Never null: each setter turns a null title into "".
     */
    private String titleText = "";
    private boolean showTitle = true;
    private boolean showBack = true;
    /**
     * Defaults to false. The shorter overloads pass the current value on, so once it is set to
     * true it stays true until the four-argument call changes it.
     */
    private boolean launchMainActivity;
    /**
     * Created on the first showProgress call that runs without a ProgressBar view.
     */
    private DialogProgressBarUtils progressBarUtils;
    private ProgressBar progressBarView;
    private View progressIndicator;
    private View hideableView;
    /**
     * Holds one pending listener only; a second request before the first result replaces it.
     */
    private OnPermissionGrantedListener permissionListener;

    protected void setupGenericToolbar(String title) {
        setupGenericToolbar(title, true);
    }

    protected void setupGenericToolbar(String title, boolean showTitle) {
        setupGenericToolbar(title, showTitle, true);
    }

    /**
     * @param showTitle false where the toolbar shows a selector of the screen's own instead of
     *                  the title
     * @param showBack  whether the toolbar has the back arrow
     */
    protected void setupGenericToolbar(String title, boolean showTitle, boolean showBack) {
        setupGenericToolbar(title, showTitle, showBack, launchMainActivity);
    }

    /**
     * @param launchMainActivity going back opens the main screen instead of the screen before
     */
    protected void setupGenericToolbar(String title, boolean showTitle, boolean showBack, boolean launchMainActivity) {
        this.titleText = title == null ? "" : title;
        this.showTitle = showTitle;
        this.showBack = showBack;
        this.launchMainActivity = launchMainActivity;
        setupDrawer();
    }

    /**
     * A toolbar with the title, a subtitle and the round image at R.id.image.
     */
    protected void setupGenericToolbar(String title, String subtitle, String imageUrl) {
        setupGenericToolbar(title, true, true);
        // toolbar is inherited and may still be null here, so the subtitle view is looked up only
        // when it exists.
        TextView subtitleView = toolbar != null ? getSubtitleView() : null;
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
            // TextUtils.isEmpty treats null and "" alike, and either one hides the view so no
            // blank line is left.
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }
        ImageView imageView = findViewById(R.id.image);
        if (imageView != null) {
            // Glide loads in the background and shows user_circle until the image is ready.
            Glide.with(this).load(imageUrl).placeholder(R.drawable.user_circle).into(imageView);
        }
    }

    @Override
    protected void setupDrawer() {
        // The layout's toolbar title is read before super.setupDrawer, so an empty titleText can
        // fall back to it afterwards.
        Toolbar bar = findViewById(R.id.toolbar);
        CharSequence barTitle = bar != null ? bar.getTitle() : null;
        super.setupDrawer();
        if (toolbar != null) {
            if (getTitleView() == null) {
                // Used only when the toolbar has no separate title view; otherwise that view
                // carries the title.
                toolbar.setTitle(titleText.isEmpty() ? barTitle : titleText);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
            TextView title = getTitleView();
            if (title != null) {
                title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Installs a toolbar directly as the action bar, skipping setupDrawer and the stored title
     * settings.
     */
    protected void setUpToolbarAsActionBar(Toolbar toolbar, boolean showBack) {
        this.toolbar = toolbar;
        this.showBack = showBack;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    protected void setToolbarTitle(String title) {
        titleText = title == null ? "" : title;
        // Writes to the toolbar's title view when there is one, and to the action bar otherwise.
        // titleText is updated either way, so a later setupDrawer keeps the new title.
        TextView titleView = toolbar != null ? getTitleView() : null;
        if (titleView != null) {
            titleView.setText(titleText);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleText);
        }
    }

    @Override
    protected String getTitleText() {
        return titleText;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes to the main screen only when launchMainActivity is set; otherwise the
        // parent handles it.
        if (item.getItemId() == android.R.id.home && launchMainActivity) {
            Util.openMainActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule, so both ways out of the screen lead to the same
        // place.
        if (launchMainActivity) {
            Util.openMainActivity(this);
        } else {
            super.onBackPressed();
        }
    }

    // ---- the loader ----

    protected void setProgressBarView(ProgressBar progressBarView) {
        this.progressBarView = progressBarView;
    }

    @Override
    public void showProgress(String message) {
        // A registered ProgressBar takes priority: the message is ignored and no dialog is made.
        if (progressBarView != null) {
            progressBarView.setVisibility(View.VISIBLE);
            return;
        }
        if (progressBarUtils == null) {
            progressBarUtils = new DialogProgressBarUtils(this);
        }
        // A dialog is not shown on an activity that is finishing, because its window is going
        // away.
        if (!isFinishing()) {
            progressBarUtils.show(message);
        }
    }

    @Override
    public void hideProgress() {
        // Both are hidden, since showProgress may have used either one, for example a dialog shown
        // before a ProgressBar was set.
        if (progressBarView != null) {
            progressBarView.setVisibility(View.GONE);
        }
        if (progressBarUtils != null) {
            progressBarUtils.hide();
        }
    }

    @Override
    public void callback(boolean success) {
    }

    // ---- reading a text aloud ----

    protected TextToSpeech textToSpeech;

    protected void initializeTextToSpeech(Float pitch, Float rate) {
        // Language, pitch and rate are set only when the engine reports SUCCESS. A failed start
        // leaves the engine's defaults.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.getDefault());
                textToSpeech.setPitch(pitch);
                textToSpeech.setSpeechRate(rate);
            }
        });
    }

    protected void speak(String text) {
        // initializeTextToSpeech must run first or the field is null. QUEUE_FLUSH cuts off
        // anything still being spoken.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity is destroyed.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    // ---- a progress view that takes the place of a view while it loads ----

    protected void setHideableView(View hideableView) {
        this.hideableView = hideableView;
    }

    protected void setUpProgressIndicator() {
        // The layout must contain R.id.progress_indicator; if it does not, showProgressIndicator
        // only toggles the hideable view.
        progressIndicator = findViewById(R.id.progress_indicator);
    }

    protected void showProgressIndicator(boolean show) {
        if (progressIndicator != null) {
            // The two views always take opposite states: show=true shows the indicator and hides
            // the content.
            progressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (hideableView != null) {
            hideableView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    // ---- a runtime permission, then the action that needs it ----

    public void checkPermission(String permission, OnPermissionGrantedListener listener) {
        // When the permission is already granted, the listener runs at once on this call and no
        // request is made.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else {
            permissionListener = listener;
            // The request code is always 1, and the result handler does not check it.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since one permission is requested at a time. A denial
        // runs nothing.
        if (permissionListener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionListener.onPermissionGranted();
        }
        // Cleared on every result, so an old listener cannot fire on a later request.
        permissionListener = null;
    }
}
