/*
 * Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC Android library: the library's native
 * media engine and its GL renderer can't load in the JVM. A plain view that takes frames as a
 * VideoSink and draws where the video sits (by frame size, scaling type and mirroring) on black.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceViewRenderer extends View implements VideoSink {
    private static final String TAG = "SurfaceViewRenderer";

    private final Paint videoPaint = new Paint();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean initialized;
    private boolean mirror;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private long framesRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
        videoPaint.setColor(Color.DKGRAY);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoPaint.setColor(Color.DKGRAY);
    }

    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
        framesRendered = 0;
        frameWidth = 0;
        frameHeight = 0;
        Logging.d(TAG, "Initialized with shared context " + sharedContext);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        postInvalidate();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        postInvalidate();
    }

    /**
     * The real renderer sizes its GL surface to the frame; this view has no surface to scale.
     */
    public void setEnableHardwareScaler(boolean enabled) {
        Logging.d(TAG, "Hardware scaler " + (enabled ? "on" : "off") + " (no GL surface here)");
    }

    /**
     * The real renderer puts its surface above other surfaces; a plain view is drawn in view order.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        Logging.d(TAG, "Media overlay " + isMediaOverlay + " (drawn in view order here)");
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
        Logging.d(TAG, "Released after " + framesRendered + " frames");
    }

    /**
     * Frames come on capture threads; a renderer that is not initialised (or released) drops them.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            first = framesRendered == 0;
            resized = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
                    || frame.getRotation() != frameRotation;
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            framesRendered++;
            events = rendererEvents;
        }
        if (events != null) {
            if (first) {
                events.onFirstFrameRendered();
            }
            if (resized) {
                events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
        }
        if (first || resized) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        int w;
        int h;
        synchronized (this) {
            w = frameWidth;
            h = frameHeight;
        }
        if (w == 0 || h == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scaleX = (float) getWidth() / w;
        float scaleY = (float) getHeight() / h;
        float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        float drawnW = w * scale;
        float drawnH = h * scale;
        float left = (getWidth() - drawnW) / 2f;
        float top = (getHeight() - drawnH) / 2f;
        canvas.save();
        if (mirror) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        canvas.drawRect(new RectF(left, top, left + drawnW, top + drawnH), videoPaint);
        canvas.restore();
    }
}
