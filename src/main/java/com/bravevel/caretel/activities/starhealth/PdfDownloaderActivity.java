/*
 * Shows one PDF for the selected patient (a visit, prescription or referral document) and lets the
 * user save it to the public Downloads folder. The PDF URL either arrives in the launching intent
 * or comes from the history presenter, whose success callbacks store it in visitPdfPath and switch
 * between the viewer and the no-data text. showPdfData fetches that URL into a local file and
 * renders it in the PDFView. downloadFile hands the same URL to the system DownloadManager, and a
 * receiver registered in onCreate and removed in onDestroy toasts when a download completes. An
 * edit button, shown only for the terms flow, forwards the form id and header to the dynamic edit
 * screen.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.EditDynamicActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.presenters.PatientHistoryPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientHistoryView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class PdfDownloaderActivity extends BaseActivity implements PatientHistoryView {
    private PatientHistoryPresenter historyPresenter;

    private ImageButton imgDownload;
    /**
     * Shared by showPdfData and downloadFile; set either from the "pdf_view_url" extra or from a
     * presenter success callback.
     */
    private String visitPdfPath = "";
    private PDFView pdfView;
    private TextView txtNoData;
    private ProgressBar progressBar;
    private MaterialButton btnEdit;
    /**
     * saveToDisk reports each chunk through this task's doProgress, so it must refer to the task
     * that is running saveToDisk.
     */
    private DownloadZipFileTask downloadZipFileTask;
    private DynamicFormActivity dynamicFormActivity;
    private ArrayList<TermsAndCondition> termsDynamicArrayList = new ArrayList<>();
    /**
     * formid and header are copied from the intent only for the terms flow and passed on by the
     * edit button.
     */
    private String formid = "";
    private String header = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_downloader);
        imgDownload = findViewById(R.id.imgDownload);
        pdfView = findViewById(R.id.pdfView);
        txtNoData = findViewById(R.id.txtNoData);
        progressBar = findViewById(R.id.progressBar);
        btnEdit = findViewById(R.id.btnEdits);
        setBottomNavigation(0);

        dynamicFormActivity=new DynamicFormActivity();
        historyPresenter = new PatientHistoryPresenter(this);
        // Registered on every launch, before any download can be queued, so onDestroy can always
        // unregister it.
        registerReceiver(downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The edit button is made visible only for launches marked with "fromDownloadTerms";
        // otherwise it keeps its layout visibility.
        if(getIntent().hasExtra("fromDownloadTerms")) {
            btnEdit.setVisibility(View.VISIBLE);
             formid = getIntent().getStringExtra("formId");
             header = getIntent().getStringExtra("header");
             Log.d("ww", "ww" + termsDynamicArrayList);
            termsDynamicArrayList=getIntent().getParcelableArrayListExtra("formId");
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The edit screen receives a "newFromPdf" marker, the form id under the key
                    // "formListid", and the header.
                    Intent intent = new Intent(PdfDownloaderActivity.this, EditDynamicActivity.class);
                    intent.putExtra("newFromPdf", "newFromPdf");
                    intent.putExtra("formListid", formid);
                    intent.putExtra("header",header);
                    startActivity(intent);

                }
            });
        }
        imgDownload.setOnClickListener(view -> downloadFile());
        // A ready URL skips the network request entirely; without one, the presenter fetch
        // supplies it through onFetchVisitPdfSuccess or onFetchReferralSuccess.
        if (getIntent().hasExtra("pdf_view_url")){
            visitPdfPath = getIntent().getStringExtra("pdf_view_url");
            showPdfData();
        }else {
            fetchPdfData();
        }
    }
    /**
     * Shows the completion toast for each ACTION_DOWNLOAD_COMPLETE broadcast it receives, whatever
     * download id the broadcast carries.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                showToast(getResources().getString(R.string.download_completed));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Builds the request from the session's user and selected patient, then picks the endpoint
     * from the intent extras. For example, extras prescription_only_id "p1" and visit_id "v1" send
     * user_id, patient_id, prescription_only_id and visit_id to downloadVisitDetails. With neither
     * id, combined_view "1" is sent instead.
     */
    private void fetchPdfData() {

        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("user_id", Session.getUserId());
        queryMap.put("patient_id", Session.getSelectedPatientId());

        // Only a true "from_history" flag selects the referral request; a false or missing flag
        // falls through to the visit request.
        if (getIntent().hasExtra("from_history") && getIntent().getBooleanExtra("from_history", false)) {
            historyPresenter.downloadReferralDetails(queryMap);
        } else {
            if (getIntent().hasExtra("prescription_only_id")) {
                queryMap.put("prescription_only_id", getIntent().getStringExtra("prescription_only_id"));
                // visit_id is optional alongside a prescription id; it is added only when the
                // extra exists.
                if (getIntent().hasExtra("visit_id")) {
                    queryMap.put("visit_id", getIntent().getStringExtra("visit_id"));
                }
            } else if (getIntent().hasExtra("visit_id")) {
                queryMap.put("visit_id", getIntent().getStringExtra("visit_id"));
            } else {
                queryMap.put("combined_view", "1");
            }

            historyPresenter.downloadVisitDetails(queryMap);
        }
    }

    /**
     * A null or empty path puts the screen in its no-data state. Otherwise the viewer and download
     * button are shown, and the spinner stays up until showPdfData's loader reports back.
     */
    @Override
    public void onFetchVisitPdfSuccess(PatientHistory patientHistory) {
        visitPdfPath = patientHistory.getVisitPdfPath();
        if (TextUtils.isEmpty(visitPdfPath)) {
            pdfView.setVisibility(View.GONE);
            imgDownload.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            pdfView.setVisibility(View.VISIBLE);
            imgDownload.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            showPdfData();
        }
    }

    /**
     * Handles a referral result exactly as onFetchVisitPdfSuccess handles a visit result.
     */
    @Override
    public void onFetchReferralSuccess(PatientHistory patientHistory) {
        visitPdfPath = patientHistory.getVisitPdfPath();
        if (TextUtils.isEmpty(visitPdfPath)) {
            pdfView.setVisibility(View.GONE);
            imgDownload.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            pdfView.setVisibility(View.VISIBLE);
            imgDownload.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            showPdfData();
        }

    }

    /**
     * After the base handling and a toast, hides the download button and spinner; the viewer's
     * visibility is left as it was.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        showToast(message);
        imgDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("starhealthsocket", "onStop: ");
    }

    /**
     * FileLoader fetches visitPdfPath into a local File asynchronously. On success the spinner is
     * hidden and the file is rendered from page 0, scrolling vertically, with swipe, double-tap
     * zoom and annotations enabled, and white for pages that fail to render.
     */
    private void showPdfData() {
        FileLoader.with(this)
                .load(visitPdfPath)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest fileLoadRequest, FileResponse<File> response) {
                        Log.d("starhealthsocket", "onLoad: ");
                        progressBar.setVisibility(View.GONE);
                        File myFile = response.getBody();
                        // The document is opened without a password; the draw, page-error,
                        // page-change and render listeners below only log or do nothing.
                        pdfView.fromFile(myFile)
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
                                .enableAnnotationRendering(true)
                                .invalidPageColor(Color.WHITE)
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest fileLoadRequest, Throwable t) {
                        Log.d("starhealthsocket", "onError: ");
                        progressBar.setVisibility(View.GONE);
                        pdfView.setVisibility(View.GONE);
                        imgDownload.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Queues visitPdfPath with the system DownloadManager. The download is allowed over Wi-Fi and
     * mobile data but not while roaming, and a notification stays visible after completion. The
     * file goes to Downloads/<app name>/<current date>.pdf, named with Utils.getCurrentDate.
     */
    private void downloadFile() {


        showToast(getResources().getString(R.string.downloading));
        // The "downloading" toast is shown before the request is built, so it also appears when
        // the service lookup below returns null.
        Uri uri = Uri.parse(visitPdfPath);

        DownloadManager downloadManager = (DownloadManager) TiaPerpheralApp.appContext.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);   //Set if download is allowed on Wifi, mobile data or both networks
        request.setAllowedOverRoaming(false);   //Set if download is allowed on roaming network
        // The MIME type is derived from the URL text by Utils.getMimeType.
        request.setMimeType(Utils.getMimeType(uri.toString()));
        request.setTitle(getResources().getString(R.string.app_name));  //Set the title of this download, to be displayed in notifications
        request.setVisibleInDownloadsUi(true);  //Set if this download is visible in UI under download tab
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + getResources().getString(R.string.app_name) + "/" + Utils.getCurrentDate() + ".pdf");    //Set the local destination for the downloaded file to a path within the public external storage directory
        // If the download service is unavailable, nothing is queued and no further message is
        // shown.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Streams a response body into a date-named .pdf under the external storage root, in 4096-byte
     * chunks. After each chunk it publishes (bytes so far as int, total content length). For a
     * 10000-byte body whose reads fill the buffer, that gives (4096,10000), (8192,10000) and
     * (10000,10000), then the end marker (100,100). An IOException while copying publishes (-1,-1)
     * instead. Both streams are closed in finally, and a failing close is caught by the outer
     * catch.
     */
    private void saveToDisk(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File publicDir = new File(Environment.getExternalStorageDirectory() + "/" + "StarHealth");
            File pdfFile = new File(publicDir + Utils.getCurrentDate() + ".pdf");

            try {
                byte[] fileReader = new byte[4096];

                // Per OkHttp, contentLength is -1 when the length is unknown, so the second value
                // of every progress pair is then -1.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(pdfFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;

                    Pair<Integer, Long> pairs = new Pair<>((int) fileSizeDownloaded, fileSize);

                    // update progress
                    downloadZipFileTask.doProgress(pairs);
                }

                outputStream.flush();

                Pair<Integer, Long> pairs = new Pair<>(100, (long) 100);
                downloadZipFileTask.doProgress(pairs);

            } catch (IOException e) {
                e.printStackTrace();

                Pair<Integer, Long> pairs = new Pair<>(-1, (long) -1);
                downloadZipFileTask.doProgress(pairs);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the permission is not yet granted, requests it with the given code; the same request is
     * made whether or not a rationale should be shown.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(PdfDownloaderActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(PdfDownloaderActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(PdfDownloaderActivity.this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(PdfDownloaderActivity.this, new String[]{permission}, requestCode);
            }
        } else if (ContextCompat.checkSelfPermission(PdfDownloaderActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the current state of the first requested permission rather than grantResults, so
     * permissions must be non-empty. When it is granted, only request code 101 gets a toast; any
     * other code is silent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 101:
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    break;

            }
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Background task that takes a ResponseBody, publishes (count, total) pairs and returns a
     * String result. doInBackground writes only the first body passed in and always returns null.
     */
    private class DownloadZipFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Do the long-running work in here
        @Override
        protected String doInBackground(ResponseBody... url) {

            saveToDisk(url[0]);

            return null;
        }

        // This is called each time you call publishProgress()
        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {
            Log.d("starhealthsocket", "onProgressUpdate: sasd");

            // Logs a percentage only when the first value is exactly 100 and the total is
            // positive. The end marker (100,100) logs 100, and a mid-stream pair (100,400) logs
            // 25.
            if (progress[0].first == 100 && progress[0].second > 0) {
                Log.d("starhealthsocket", "onProgressUpdate: " + (int) ((double) progress[0].first / progress[0].second * 100));
            }

            // The end marker (100) and the failure marker (-1) are told apart here, but no branch
            // acts on them yet.
            switch (progress[0].first) {
                case 100:
                    break;

                case -1:
                    break;

                default:
            }
        }

        /**
         * Nasty mechanism to invoke progress publishing method
         */
        public void doProgress(Pair<Integer, Long> pairs) {
            // publishProgress is protected, so this public wrapper lets saveToDisk, running on the
            // task's worker thread, queue updates; AsyncTask delivers them to onProgressUpdate on
            // the main thread.
            publishProgress(pairs);
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(String result) {
        }
    }
}
