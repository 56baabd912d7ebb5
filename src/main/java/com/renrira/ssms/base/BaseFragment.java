package com.renrira.ssms.base;

import android.content.Context;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.util.DialogProgressBarUtils;

/**
 * The fragments' base: a title for the screen that holds it, the loader dialog and the progress
 * view (R.id.progress_indicator) that takes the place of the content (R.id.app_form, or the
 * view given to setHideableView) while it loads.
 */
public class BaseFragment extends Fragment implements IProgressIndicator {

    private String title;
    private View progressView;
    private View appForm;
    private View hideableView;
    protected DialogProgressBarUtils progressBarUtils;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected void init(View root) {
        progressView = root.findViewById(R.id.progress_indicator);
        appForm = root.findViewById(R.id.app_form);
    }

    protected void setHideableView(View hideableView) {
        this.hideableView = hideableView;
    }

    public void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (appForm != null) {
            appForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    protected void showProgressBar() {
        toggleProgressBar(true);
    }

    protected void hideProgressBar() {
        toggleProgressBar(false);
    }

    private void toggleProgressBar(boolean show) {
        if (progressView == null && getView() != null) {
            progressView = getView().findViewById(R.id.progress_indicator);
        }
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (hideableView != null) {
            hideableView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showProgress(String message) {
        if (getActivity() == null) {
            return;
        }
        if (progressBarUtils == null) {
            progressBarUtils = new DialogProgressBarUtils(getActivity());
        }
        progressBarUtils.show(message);
    }

    @Override
    public void hideProgress() {
        if (progressBarUtils != null) {
            progressBarUtils.hide();
        }
    }

    @Override
    public void callback(boolean success) {
    }

    /** The fragment's context, or its activity while it has one. */
    protected Context getValidContext() {
        Context context = getContext();
        if (context == null && getActivity() != null) {
            context = getActivity();
        }
        return context;
    }

    /** Runs the action with the holding screen, if the fragment still has one. */
    protected void runOnParentContext(Consumer<Context> action) {
        Context context = getValidContext();
        if (context != null) {
            action.accept(context);
        }
    }

    public interface OnFragmentInteractionListener {
        void finishActivity();
    }
}
