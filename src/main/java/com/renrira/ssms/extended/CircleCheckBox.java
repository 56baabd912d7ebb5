/*
 * Draws a round check box itself and keeps its checked state in one boolean. setChecked redraws
 * only on a real change and does not call the listener. The click listener set in the constructor
 * toggles and then reports the new state, so only taps reach the listener, and replacing that
 * click listener removes the toggle. The wanted size is 24dp each way, and drawing fits the circle
 * to the actual bounds.
 */
package com.renrira.ssms.extended;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;

/**
 * A round check box: an outlined circle when unchecked, a filled circle with a tick when
 * checked. A tap toggles it and tells the listener; setChecked does not.
 */
public class CircleCheckBox extends View implements Checkable {

    private boolean checked;
    private Listener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    public CircleCheckBox(Context context) {
        this(context, null);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and converted with density; for example, 2dp is 6px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.GRAY);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2.5f * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
        setClickable(true);
        // Toggles first so the listener receives the new state.
        setOnClickListener(v -> {
            toggle();
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls with the same value skip invalidate, so no redraw happens.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24dp, which is 48px at density 2; resolveSize keeps that size unless the
        // parent's spec fixes the size or caps it lower.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by a full stroke width so the outline, which reaches half a stroke past the
        // radius, is not clipped. For example, a 48px view at density 2 has a 4px stroke and a
        // radius of 24 - 4 = 20.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        if (checked) {
            // The fill is grown by half a stroke to reach the same outer edge the outline has, so
            // with radius 20 and stroke 4 it is 22.
            canvas.drawCircle(cx, cy, radius + strokePaint.getStrokeWidth() / 2, fillPaint);
            tickPath.reset();
            // The tick points scale with the radius: from the left middle down to a low point,
            // then up to the right. At radius 20 the path runs from (cx-9, cy) to (cx-2, cy+7) to
            // (cx+9, cy-6).
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    public interface Listener {
        void onCheckedChanged(boolean checked);
    }
}
