/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnRenderListener of the PDF viewer library
 * com.github.barteksc:android-pdf-viewer (2.x API): that API is not served by the registry (only a
 * 3.x fork with other signatures), so the members the app calls are written here.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told once, when the document is first shown: its page count and the first page's size.
 */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
