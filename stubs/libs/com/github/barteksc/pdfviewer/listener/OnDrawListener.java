/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnDrawListener of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), so the members the app calls are written here.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/**
 * Draws over the shown page, after the page itself.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
