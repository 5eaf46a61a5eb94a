/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), and its PDFium renderer is native. This PDFView is a plain view:
 * load() reads the file off the main thread (it must be a PDF), finds its page count and first page
 * size, then on the main thread calls onRender and onPageChange, or onPageError if the file can't be
 * read. It draws the current page as a white sheet (no page content), pages by swipe, zooms on
 * double tap, and passes single taps to onTap.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint();
    private final GestureDetector gestureDetector;
    private Configurator configurator;
    private int loadGeneration;
    private boolean loaded;
    private boolean failed;
    private int pageCount;
    private int currentPage;
    private float pageWidth;
    private float pageHeight;
    private float zoom = 1f;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pagePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return loaded;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return configurator != null && configurator.onTapListener != null
                        && configurator.onTapListener.onTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!loaded || !configurator.enableDoubletap) {
                    return false;
                }
                // Double tap toggles between 1 and 2.5 and there is no pinch zoom, unlike the
                // library, which also zooms with two fingers.
                zoom = zoom == 1f ? DOUBLE_TAP_ZOOM : 1f;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!loaded || !configurator.enableSwipe) {
                    return false;
                }
                float velocity = configurator.swipeHorizontal ? velocityX : velocityY;
                // Each fling moves exactly one page and drags do not scroll, whereas the library
                // scrolls the document as the finger moves.
                int page = velocity < 0 ? currentPage + 1 : currentPage - 1;
                if (page < 0 || page >= pageCount) {
                    return false;
                }
                showPage(page);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Options and listeners of one document load.
     */
    public class Configurator {
        private final File file;
        private String password;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private int invalidPageColor = Color.WHITE;
        private OnDrawListener onDrawListener;
        private OnPageErrorListener onPageErrorListener;
        private OnPageChangeListener onPageChangeListener;
        private OnTapListener onTapListener;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /**
         * Annotations are page content, which this view does not draw.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator invalidPageColor(int invalidPageColor) {
            this.invalidPageColor = invalidPageColor;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    private void load(final Configurator config) {
        configurator = config;
        loaded = false;
        failed = false;
        zoom = 1f;
        final int generation = ++loadGeneration;
        invalidate();
        new Thread(() -> {
            try {
                final float[] info = readPdf(config.file);
                mainHandler.post(() -> {
                    if (generation == loadGeneration) {
                        onDocumentLoaded(config, info);
                    }
                });
            } catch (final IOException | RuntimeException e) {
                Log.d(TAG, "Cannot load " + config.file + ": " + e);
                mainHandler.post(() -> {
                    if (generation == loadGeneration) {
                        failed = true;
                        invalidate();
                        if (config.onPageErrorListener != null) {
                            // A document that cannot be opened is reported here through
                            // onPageError with the default page. The library reports load failures
                            // through its separate onError listener.
                            config.onPageErrorListener.onPageError(config.defaultPage, e);
                        }
                    }
                });
            }
        }, "PDFView-decoding").start();
    }

    private void onDocumentLoaded(Configurator config, float[] info) {
        pageCount = (int) info[0];
        pageWidth = info[1];
        pageHeight = info[2];
        currentPage = Math.max(0, Math.min(config.defaultPage, pageCount - 1));
        loaded = true;
        invalidate();
        // The password is only logged and never used to open the file, unlike the library, which
        // passes it to its renderer to open encrypted documents.
        Log.d(TAG, "Loaded " + config.file.getName() + ": " + pageCount + " pages"
                + (config.password != null ? " (password given)" : "")
                + (config.annotationRendering ? ", annotations on" : ""));
        if (config.onRenderListener != null) {
            // The first page as shown: fitted to the view's width once the view has one.
            float shownWidth = getWidth() > 0 ? getWidth() : pageWidth;
            config.onRenderListener.onInitiallyRendered(pageCount, shownWidth, shownWidth * pageHeight / pageWidth);
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void showPage(int page) {
        currentPage = page;
        zoom = 1f;
        invalidate();
        if (configurator.onPageChangeListener != null) {
            configurator.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (configurator == null) {
            return;
        }
        if (failed) {
            // A failed load fills the whole view with invalidPageColor; in the library that color
            // marks pages that failed to render.
            canvas.drawColor(configurator.invalidPageColor);
            return;
        }
        if (!loaded || getWidth() == 0) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        float width = getWidth() * zoom;
        float height = width * pageHeight / pageWidth;
        float left = (getWidth() - width) / 2f;
        float top = Math.max(0f, (getHeight() - height) / 2f);
        canvas.drawRect(new RectF(left, top, left + width, top + height), pagePaint);
        if (configurator.onDrawListener != null) {
            canvas.save();
            canvas.translate(left, top);
            configurator.onDrawListener.onLayerDrawn(canvas, width, height, currentPage);
            canvas.restore();
        }
    }

    /**
     * Page count and first page size (in points) of a PDF file: pages are the "/Type /Page"
     * objects, looked for in the file and in its Flate-compressed object streams; the size is
     * the first MediaBox (US Letter when there is none).
     */
    private static float[] readPdf(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("File not found: " + file);
        }
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = readAll(in);
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("Not a PDF document: " + file.getName());
        }
        StringBuilder all = new StringBuilder(text);
        int pages = count(PAGE, text);
        if (pages == 0 || !MEDIA_BOX.matcher(text).find()) {
            String inflated = inflateStreams(bytes, text);
            all.append(inflated);
            if (pages == 0) {
                pages = count(PAGE, inflated);
            }
        }
        if (pages == 0) {
            Matcher count = COUNT.matcher(all);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        if (pages == 0) {
            throw new IOException("No pages in " + file.getName());
        }
        float width = 612f;
        float height = 792f;
        Matcher box = MEDIA_BOX.matcher(all);
        if (box.find()) {
            float w = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
            float h = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            if (w > 0 && h > 0) {
                width = w;
                height = h;
            }
        }
        return new float[]{pages, width, height};
    }

    private static int count(Pattern pattern, CharSequence text) {
        int count = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    private static String inflateStreams(byte[] bytes, String text) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            int start = text.indexOf("stream", from);
            if (start < 0) {
                break;
            }
            int dataStart = start + 6;
            if (dataStart < text.length() && text.charAt(dataStart) == '\r') {
                dataStart++;
            }
            if (dataStart < text.length() && text.charAt(dataStart) == '\n') {
                dataStart++;
            }
            int end = text.indexOf("endstream", dataStart);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(bytes, dataStart, end - dataStart);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream inflated = new ByteArrayOutputStream();
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    inflated.write(buffer, 0, n);
                }
                out.append(new String(inflated.toByteArray(), StandardCharsets.ISO_8859_1)).append('\n');
            } catch (DataFormatException e) {
                // Not a Flate stream (an image, for example): nothing to read in it.
            } finally {
                inflater.end();
            }
            from = end + 9;
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
