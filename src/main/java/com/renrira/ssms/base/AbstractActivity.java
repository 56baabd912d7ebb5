/*
 * Base activity that gives its subclasses a shared toolbar, a progress bar that alternates with
 * the main form, back navigation from the home button, and a record of which activity is in front.
 * onCreate sets the base URL and rebuilds the service loader if no URL is set yet, then registers
 * the activity as current. onResume registers it again, and onPause and onDestroy clear the record
 * only if it still points here. onPostCreate runs after the subclass has set its layout, so the
 * toolbar, progress bar and form are looked up there. Subclasses supply the toolbar texts by
 * overriding the two text methods.
 */
package com.renrira.ssms.base;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.R;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.AppInfo;
import com.renrira.ssms.util.Util;

public class AbstractActivity extends AppCompatActivity {

    private static final int MSG_RECREATE = 101;
    protected Toolbar toolbar;
    private View appForm;
    private ProgressBar mProgressView;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, here
     * the main thread. On the recreate message it drops the notification extra first, because
     * recreate builds the new instance from the same Intent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECREATE) {
                getIntent().removeExtra("notification_user_pk");
                recreate();
            }
        }
    };

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupDrawer();

        mProgressView = findViewById(R.id.progress_indicator);

        if (mProgressView != null) {

            // The two-argument getColor exists only from API 23 on; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryFast, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
            } else {
                mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryFast), PorterDuff.Mode.MULTIPLY);
            }
        }

        appForm = findViewById(R.id.app_form);
    }

    protected void setupDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            TextView subTitle = getSubtitleView();
            TextView title = getTitleView();

            if (title != null) {
                title.setText(getTitleText());
            }
            if (subTitle != null) {
                subTitle.setText(getSubtitleText());
            }

            // The built-in title and subtitle are blanked so that only the custom title TextViews
            // show text.
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    protected TextView getSubtitleView() {
        return (TextView) toolbar.findViewById(R.id.app_sub_title);
    }

    protected TextView getTitleView() {
        return (TextView) toolbar.findViewById(R.id.app_title);
    }


    /**
     * Does nothing when the layout has no progress bar. Otherwise the bar and the form are shown
     * alternately, never both.
     */
    protected void showProgress(boolean show) {
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            appForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void clearReferences() {
        // The check keeps a newer activity that has already registered itself from being cleared
        // when an older one pauses or is destroyed later.
        if (this.equals(AppInfo.INSTANCE.getCurrentActivity()))
            AppInfo.INSTANCE.setCurrentActivity(null);
    }

    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        AppInfo.INSTANCE.setCurrentActivity(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first activity in a process finds the URL unset. The loader is rebuilt after
        // setting it so the services it creates use that URL.
        if (Util.getBaseUrl() == null) {
            Util.setBaseUrl(getResources().getString(R.string.base_url));
            ServiceLoader.recreate();
        }

        AppInfo.INSTANCE.setCurrentActivity(this);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both text methods default to empty, so a subclass that does not override them shows blank
     * titles.
     */
    protected String getSubtitleText() {
        return "";
    }

    protected String getTitleText() {
        return "";
    }


}
