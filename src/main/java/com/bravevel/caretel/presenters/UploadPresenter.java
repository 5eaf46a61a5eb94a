/*
 * Each upload builds the same form fields and file parts, then hands them to a DataManager call
 * whose callback reports back to the single UploadView. fetchDocumentTypes follows the same
 * callback pattern but sends no body. Both uploads read the session id and patient at call time,
 * and every error from any call goes to showErrorMessage.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Document;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.UploadView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for the upload screens: loads the document types and uploads results and discharge
 * summaries for the session's patient, reporting to UploadView.
 */
public class UploadPresenter {

    /**
     * The view receives every success and error; it is set once in the constructor and never
     * checked for null.
     */
    private UploadView uploadView;

    public UploadPresenter(UploadView uploadView) {
        this.uploadView = uploadView;
    }

    public void fetchDocumentTypes() {
        DataManager.getDataManager().fetchDocumentTypes(new RetrofitCallback<Document>() {
            @Override
            public void onSuccess(Document response) {
                // Only the document type list reaches the view, not the whole Document response.
                uploadView.onDocumentTypeSuccess(response.getDocumentTypes());
            }

            @Override
            public void onError(String errorMessage) {
                uploadView.showErrorMessage(errorMessage);
            }
        });
    }

    public void uploadResult(String title, String doctorName, String date, String documentType, ArrayList<String> filePaths) {
        DataManager.getDataManager().uploadResult(getUploadParams(title, doctorName, date, documentType), getFileParts(filePaths), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The server's answer string is not passed on; the view is only told that the
                // upload succeeded.
                uploadView.onUploadSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                uploadView.showErrorMessage(errorMessage);
            }
        });
    }

    public void uploadDischargeSummary(String title, String doctorName, String date, String documentType, ArrayList<String> filePaths) {
        // Differs from uploadResult only in the DataManager call it makes; the params, files and
        // callbacks are the same.
        DataManager.getDataManager().uploadDischargeSummary(getUploadParams(title, doctorName, date, documentType), getFileParts(filePaths), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                uploadView.onUploadSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                uploadView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * One "file_upload[]" part per path, in order; an empty or null path leaves its slot null, so
     * that file is not sent.
     */
    private MultipartBody.Part[] getFileParts(ArrayList<String> filePaths) {
        // Sized to the list, so a slot stays null wherever its path is empty. For example, the
        // paths a.jpg, "", b.pdf give three slots with the middle one null. An empty list gives a
        // zero-length array, and a null list fails at size().
        MultipartBody.Part[] fileParts = new MultipartBody.Part[filePaths.size()];
        for (int index = 0; index < filePaths.size(); index++) {
            if (!TextUtils.isEmpty(filePaths.get(index))) {
                // Each body is told the total file count, but all its callbacks are empty, so no
                // progress or failure count reaches the view.
                ProgressRequestBody progressRequestBody = new ProgressRequestBody(filePaths.size(), new File(filePaths.get(index)), new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int percent) {

                    }

                    @Override
                    public void onProgressTitle(int filesFailed) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
                // Every part shares the name file_upload[], and each one stays at the same index
                // as its path.
                fileParts[index] = Utils.prepareFilePart("file_upload[]", filePaths.get(index), progressRequestBody);
            }
        }
        return fileParts;
    }

    /**
     * The record belongs to the session's patient, like the records lists it is shown in.
     */
    private static HashMap<String, RequestBody> getUploadParams(String title, String doctorName, String date, String documentType) {
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        hashMap.put("session_id", RequestBody.create(MultipartBody.FORM, Session.getSessionId()));
        hashMap.put("patient_id", RequestBody.create(MultipartBody.FORM, Session.getPatientId()));
        // Each argument is sent as a plain form text part under its own key.
        hashMap.put("title", RequestBody.create(MultipartBody.FORM, title));
        hashMap.put("doctor_name", RequestBody.create(MultipartBody.FORM, doctorName));
        hashMap.put("date", RequestBody.create(MultipartBody.FORM, date));
        hashMap.put("document_type", RequestBody.create(MultipartBody.FORM, documentType));
        return hashMap;
    }
}
