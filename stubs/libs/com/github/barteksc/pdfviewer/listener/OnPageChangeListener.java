/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), so the members the app calls are written here.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told the page shown (0-based) and the page count, on load and on every page change.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
