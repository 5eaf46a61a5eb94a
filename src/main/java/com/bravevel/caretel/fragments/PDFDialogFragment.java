/*
 * Shows a chat attachment in a full-screen dialog, either as a PDF or as a zoomable image. The
 * constructor stores the location and type, onSaveInstanceState keeps them, and onActivityCreated
 * restores them, wires the close button and picks a path by type. A "ChatPDF" type downloads the
 * file through FileLoader and renders it with PDFView; any other type loads the location with
 * Glide into the TouchImageView. The progress bar is shown at the start of either path and hidden
 * when loading ends, whether it succeeds or fails. onResume stretches the dialog window to fill
 * the screen.
 */
package com.bravevel.caretel.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.R;
import com.bravevel.caretel.utilities.TouchImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.button.MaterialButton;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;

public class PDFDialogFragment extends DialogFragment {
    private View view;
    private PDFView pdfView;
    private MaterialButton btnClose;
    /**
     * pdfPath is the location given to FileLoader or Glide; docType selects which one is used.
     */
    private String pdfPath, docType;
    private TouchImageView imageViews;
    private ProgressBar progressBar;

    /**
     * pdfPath and docType are kept in the saved state, so the dialog comes back with them when the
     * framework rebuilds it.
     */
    public PDFDialogFragment(String pdfPath, String docType) {
        this.pdfPath = pdfPath;
        this.docType = docType;
    }

    /**
     * Used by the system when it recreates the dialog.
     */
    public PDFDialogFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pdf_path", pdfPath);
        outState.putString("doc_type", docType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container without attaching it, as a fragment's view must be.
        view = inflater.inflate(R.layout.dialog_pdf_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The constructor value serves as the default, so a missing key keeps what the
            // fragment already holds.
            pdfPath = savedInstanceState.getString("pdf_path", pdfPath);
            docType = savedInstanceState.getString("doc_type", docType);
        }
        pdfView = view.findViewById(R.id.pdfView);
        btnClose = view.findViewById(R.id.btnClose);
        progressBar = view.findViewById(R.id.progressBar);
        imageViews = view.findViewById(R.id.imageViews);

        btnClose.setOnClickListener(view -> dismiss());

        // PDF documents go to the PDF viewer, everything else is shown as an image
        if (docType.contentEquals("ChatPDF")) {
            showPdfData();
        } else {
            showImage();
        }
    }

    private void showImage() {
        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        // Both callbacks return false, so Glide still delivers the result or error to the image
        // view after the progress bar is hidden.
        Glide.with(this).load(pdfPath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageViews);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Runs on each resume so the dialog window fills the screen, centred.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    private void showPdfData() {

        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // If the fragment has no activity, no download starts and the progress bar stays visible.
        if(getActivity()!=null){
            FileLoader.with(getActivity())
                    .load(pdfPath)
                    .asFile(new FileRequestListener<File>() {
                        @Override
                        public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                            Log.d("starhealthsocket", "onLoad: ");
                            progressBar.setVisibility(View.GONE);
                            // The downloaded file is what the viewer renders.
                            File pdfFile = response.getBody();

                            // No password, opening on the first page, with vertical swiping and
                            // double-tap zoom.
                            pdfView.fromFile(pdfFile)
                                    .password(null)
                                    .defaultPage(0)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .onDraw(new OnDrawListener() {
                                        @Override
                                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                                        }
                                    })
                                    .onPageError(new OnPageErrorListener() {
                                        @Override
                                        public void onPageError(int page, Throwable t) {

                                            Log.d("starhealthsocket", "onPageError: ");
                                        }
                                    })
                                    .onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {
                                            Log.d("starhealthsocket", "onPageChanged: ");
                                        }
                                    })
                                    .onTap(new OnTapListener() {
                                        @Override
                                        public boolean onTap(MotionEvent e) {
                                            // Returning false leaves taps to the viewer's own
                                            // handling.
                                            return false;
                                        }
                                    })

                                    .onRender(new OnRenderListener() {
                                        @Override
                                        public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

                                        }
                                    })
                                    .enableAnnotationRendering(true)
                                    .invalidPageColor(Color.WHITE)
                                    .load();
                        }

                        @Override
                        public void onError(FileLoadRequest request, Throwable t) {

                            Log.d("starhealthsocket", "onError: ");
                            // A failed download hides the progress bar and tells the user.
                            progressBar.setVisibility(View.GONE);
                            // The toast uses the dialog view's context, since the download may end
                            // after the fragment has lost its activity.
                            Toast.makeText(view.getContext(), R.string.loading_error, Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }
}
