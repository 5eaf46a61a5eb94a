/*
 * Upload and document callbacks: only showErrorMessage is abstract, while progress, completion,
 * document types and fetched documents default to no-ops.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Document;
import com.bravevel.caretel.models.SpinnerPreset;

import java.util.ArrayList;

public interface UploadView {
    public default void onUploadSuccess(){ }

    public default void onDocumentTypeSuccess( ArrayList<SpinnerPreset> documentTypes){ }

    public default void onFetchDocumentSuccess(ArrayList<Document> documentTypes){ }

    /**
     * Same signature as PatientRecordsView.onUploadProgress, which is abstract there rather than a
     * default.
     */
    public default void onUploadProgress(int percentage){ }

    public default void onImageUploadSuccess(String message){ }

    void showErrorMessage(String error);
}
