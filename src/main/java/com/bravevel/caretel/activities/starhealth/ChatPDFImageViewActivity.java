/*
 * Shows a chat attachment full screen, either as a PDF or as an image, depending on the
 * "isChatPDF" intent extra. onCreate reads "filePath" and picks one of two paths. showImage loads
 * the path straight into the zoomable image view with Glide. showPdfData first downloads the path
 * to a local file with FileLoader and then renders that file in the PDF view. In both paths the
 * progress bar is shown before loading starts and hidden in the success and failure callbacks.
 * Only the view for the chosen path is made visible.
 */
package com.bravevel.caretel.activities.starhealth;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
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

public class ChatPDFImageViewActivity extends BaseActivity {

    private PDFView pdfView;
    /**
     * Set only when the "filePath" extra is present, otherwise null. It is used as given as the
     * load source for Glide or FileLoader.
     */
    private String filePath;
    private MaterialButton btnClose;
    private ProgressBar progressBar;
    private TouchImageView imageViews;
    private String from_waiting_room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pdfimage_view);
        pdfView = findViewById(R.id.pdfView);
        btnClose = findViewById(R.id.btnClose);
        progressBar = findViewById(R.id.progressBar);
        imageViews = findViewById(R.id.imageViews);

        // The close button only finishes the activity and does nothing to stop a load that is
        // still running.
        btnClose.setOnClickListener(v -> finish());
        // No early exit here, so if the extra is missing the chosen loader is still started with a
        // null filePath.
        if (getIntent().hasExtra("filePath")) {
            filePath = getIntent().getStringExtra("filePath");
        }

        // getBooleanExtra defaults to false, so a missing extra or one set to false both lead to
        // the image branch, and only an explicit true shows a PDF.
        if (getIntent().hasExtra("isChatPDF") && getIntent().getBooleanExtra("isChatPDF", false)) {
            showPdfData();
        } else {
            showImage();

        }


    }

    private void showImage() {
        // Visibility is toggled before the request so the spinner covers the whole load and the
        // PDF view takes no space.
        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);

        Glide.with(this)
                .load(filePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("filetypes1", "filetypes1" + filePath);
                        progressBar.setVisibility(View.GONE);
                        // Returning false leaves the failure to Glide's default handling. This
                        // listener only hides the spinner and logs the path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into imageViews itself, and
                        // the listener only hides the spinner.
                        return false;
                    }
                })

                .into(imageViews);
    }

    private void showPdfData() {
        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // The file is downloaded first and the PDF is built only in onLoad, so pdfView never gets
        // a remote path directly.
        FileLoader.with(this)
                .load(filePath) // file url
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        Log.d("starhealthsocket", "onLoad: ");
                        progressBar.setVisibility(View.GONE);
                        Log.d("filetypes1", "filetypes1" + filePath);
                        // The downloaded File in the response body is the source handed to the PDF
                        // view.
                        File loadedFile = response.getBody();
                        pdfView.fromFile(loadedFile)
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
                                        showToast(getResources().getString(R.string.loading_error));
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
                                        // Returning false leaves the tap unconsumed, so the
                                        // viewer's own tap handling still runs.
                                        return false;
                                    }
                                })
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {

                                    }
                                })
                                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                                .invalidPageColor(Color.WHITE) // only used when displaying a page fails
                                .load();

                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        Log.d("starhealthsocket", "onError: ");
                        progressBar.setVisibility(View.GONE);
                        showToast(getResources().getString(R.string.loading_error));

                    }
                });
    }
}
