/*
 * Draws freehand strokes onto an off-screen bitmap laid over the view's background. A touch-down
 * starts a Path and moves extend it, and onDraw paints that path live on top of the bitmap. On
 * touch-up the path is committed onto the bitmap through drawCanvas and reset. Colour, brush width
 * and eraser mode all sit on the one drawPaint, so a change applies to the stroke in progress and
 * later ones, never to strokes already committed.
 */
package com.renrira.ssms.helper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A canvas over the image (its background) that the finger draws on with the chosen colour
 * and brush size, or erases with the eraser.
 */
public class DrawingView extends View {

    /**
     * Holds only the stroke being drawn; it is empty between strokes.
     */
    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);
    private int paintColor = Color.RED;
    private Canvas drawCanvas;
    /**
     * Holds every committed stroke; a new bitmap replaces it on each size change, so earlier
     * drawing is lost then.
     */
    private Bitmap canvasBitmap;
    private float brushSize, lastBrushSize;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would make createBitmap throw, so the old bitmap is kept instead.
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        }
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // Before the first layout there is no canvas, and the stroke is dropped by the
                // reset below.
                if (drawCanvas != null) {
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                drawPath.reset();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /** Sets the colour given as a colour string such as "#FF0000". */
    public void setColor(String newColor) {
        invalidate();
        // parseColor throws IllegalArgumentException for a string it cannot read, and in that case
        // the paint keeps its old colour.
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }

    /** Sets the brush size in dp. */
    public void setBrushSize(float newSize) {
        // Converts dp to pixels, e.g. 10 dp on a screen of density 2.0 gives a 20 px stroke.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        drawPaint.setStrokeWidth(brushSize);
        // lastBrushSize stores the dp value, not pixels; only the first call fills it, and later
        // changes go through setLastBrushSize.
        if (lastBrushSize == 0) {
            lastBrushSize = newSize;
        }
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        // With CLEAR, a committed stroke wipes bitmap pixels to transparent so the background
        // shows through; null restores normal drawing.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** Clears what was drawn; the image underneath stays. */
    public void startNew() {
        if (drawCanvas != null) {
            // Wipes every bitmap pixel to transparent; a stroke still in progress stays in
            // drawPath.
            drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }
}
