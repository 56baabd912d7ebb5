package com.renrira.ssms.extended;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While the list animates the removal of a row, fills the gap that the rows above
 * and below close with a colour, so the removed row's place doesn't flash empty.
 */
public class RecyclerViewAnimationItemDecor extends RecyclerView.ItemDecoration {

    private final ColorDrawable background;

    public RecyclerViewAnimationItemDecor(int color) {
        background = new ColorDrawable(color);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ItemAnimator animator = parent.getItemAnimator();
        if (animator == null || !animator.isRunning()) {
            super.onDraw(c, parent, state);
            return;
        }

        // the last row sliding down into place and the first row sliding up into place
        View lastViewComingDown = null;
        View firstViewComingUp = null;
        int childCount = parent.getLayoutManager() == null ? 0 : parent.getLayoutManager().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getLayoutManager().getChildAt(i);
            if (child.getTranslationY() < 0) {
                lastViewComingDown = child;
            } else if (child.getTranslationY() > 0 && firstViewComingUp == null) {
                firstViewComingUp = child;
            }
        }

        int top = 0, bottom = 0;
        if (lastViewComingDown != null && firstViewComingUp != null) {
            top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
            bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
        } else if (lastViewComingDown != null) {
            top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
            bottom = lastViewComingDown.getBottom();
        } else if (firstViewComingUp != null) {
            top = firstViewComingUp.getTop();
            bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
        }

        if (bottom > top) {
            background.setBounds(0, top, parent.getWidth(), bottom);
            background.draw(c);
        }
        super.onDraw(c, parent, state);
    }
}
