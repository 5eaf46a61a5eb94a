/*
 * Every method is abstract, so implementers must handle upload completion, fetched records, upload
 * progress and errors.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.PatientRecord;

import java.util.ArrayList;

public interface PatientRecordsView {
    public void onImageUploadSuccess(String response);
    public void onImagefetchsuccess(ArrayList<PatientRecord> response);
    public void onUploadProgress(int percentage);

    public void showErrorMessage(String error);
}
