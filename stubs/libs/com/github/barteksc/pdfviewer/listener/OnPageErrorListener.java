/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), so the members the app calls are written here.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when a page (or, here, the document holding it) can't be shown.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
