/*
 * Loads a patient's stored records and uploads one record file at a time with its metadata,
 * reporting results to the PatientRecordsView given at construction. The upload wraps the file in
 * a ProgressRequestBody so that percent updates reach the view while the request runs. It then
 * sends the file with the form fields from getUploadRecordsParams. The same upload path both adds
 * and updates a record, chosen by the type argument.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.models.PatientRecord;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientRecordsView;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PatientRecordPresenter {
    PatientRecordsView patientsView;

    public PatientRecordPresenter(PatientRecordsView patientsView) {
        this.patientsView = patientsView;

    }

    /**
     * The caller supplies the whole request map; the view receives only the record list taken from
     * the response.
     */
    public void fetchPatientRecords(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchPatientRecords(hashMap, new RetrofitCallback<PatientRecord>() {
            @Override
            public void onSuccess(PatientRecord response) {

                patientsView.onImagefetchsuccess(response.getRecordArrayList());
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    public void uploadRecordDatas(final String patientId, final String description, final String title, final String filePaths, final String recordId, final String type, final String documentType) {
        // There is room for exactly one file part; with an empty path no body is built and the
        // slot stays null.
        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePaths)) {

            ProgressRequestBody progressRequestBody = new ProgressRequestBody(1, new File(filePaths), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percent) {
                    // Only progress is forwarded to the view; the title and finish callbacks do
                    // nothing.
                    patientsView.onUploadProgress(percent);
                }

                @Override
                public void onProgressTitle(int filesFailed) {

                }

                @Override
                public void onFinish() {
                }
            });
            fileParts[0] = Utils.prepareFilePart("file_upload[]", filePaths, progressRequestBody);

        }
        DataManager.getDataManager().uploadRecords(getUploadRecordsParams(title, patientId, description, recordId, type, documentType), fileParts, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientsView.onImageUploadSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    private static HashMap<String, RequestBody> getUploadRecordsParams(String title, String patientId, String description, String recordId, String type, String documentType) {
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        hashMap.put("patient_id", RequestBody.create(MultipartBody.FORM, patientId));
        hashMap.put("title", RequestBody.create(MultipartBody.FORM, title));
        hashMap.put("description", RequestBody.create(MultipartBody.FORM, description));
        // upload_date is Utils.getDateTime() passed through Utils.convertDateToUTC, using the
        // yyyy-MM-dd HH:mm:ss pattern on both sides.
        hashMap.put("upload_date", RequestBody.create(MultipartBody.FORM, Utils.convertDateToUTC("yyyy-MM-dd HH:mm:ss", Utils.getDateTime(), "yyyy-MM-dd HH:mm:ss")));
        hashMap.put("document_type", RequestBody.create(MultipartBody.FORM, documentType));
        hashMap.put("type", RequestBody.create(MultipartBody.FORM, type));
        // Only type "update" adds upload_id, and for any other type recordId is ignored. type must
        // be non-null because contentEquals is called on it.
        if (type.contentEquals("update")) {
            hashMap.put("upload_id", RequestBody.create(MultipartBody.FORM, recordId));
        }
        return hashMap;
    }

}
