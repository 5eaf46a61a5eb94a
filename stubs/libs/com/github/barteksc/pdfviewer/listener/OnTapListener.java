/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnTapListener of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), so the members the app calls are written here.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/**
 * Told of a single tap on the view; true means the tap was handled.
 */
public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
