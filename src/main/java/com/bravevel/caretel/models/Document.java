/*
 * Gson maps the "document_types" array onto a list of SpinnerPreset entries; if the answer lacks
 * that key, the list stays null.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Document types of the upload screens (fetchdocumentTypes).
 */
public class Document {
    @SerializedName("document_types")
    private ArrayList<SpinnerPreset> documentTypes;

    public ArrayList<SpinnerPreset> getDocumentTypes() {
        return documentTypes;
    }
}
