package com.bravevel.caretel.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a two-finger pinch (up to MAX_ZOOM times the shown size) and, while
 * zoomed, pans with one finger. The image starts as the set scale type shows it; zooming back
 * out to that size, or setting a new image, returns to that scale type.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private Matrix zoomMatrix;
    private ScaleType baseScaleType;
    private boolean zoomed;
    private float zoom;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        zoomMatrix = new Matrix();
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomed) {
                    // Start from the matrix the base scale type draws with.
                    zoomMatrix.set(getImageMatrix());
                    zoom = 1f;
                    zoomed = true;
                    TouchImageView.super.setScaleType(ScaleType.MATRIX);
                }
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (zoom <= 1f) {
                    resetZoom();
                } else {
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    private void resetZoom() {
        zoomed = false;
        super.setScaleType(baseScaleType);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A scale type set from outside ends any zoom and becomes the one to return to.
        zoomed = false;
        baseScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (zoomed) {
            resetZoom();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomed && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoomMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        // While zoomed, keep a surrounding pager or list from taking the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        return true;
    }
}
