/*
 * Gson fills a PatientRecord from JSON field by field, using the snake_case keys in the
 * annotations and the field names for title and description. Each getter returns its field as
 * stored, or null when the key was absent.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An uploaded record of a patient; the upload history holds the records, of this same type, under
 * "records".
 */
public class PatientRecord {
    /**
     * Null when the JSON has no records key, as in the entry for a single record.
     */
    @SerializedName("records")
    ArrayList<PatientRecord> recordArrayList;
    @SerializedName("record_id")
    String recordId;
    String title;
    String description;
    @SerializedName("record_url")
    String recordUrl;
    @SerializedName("upload_date")
    String uploadDate;
    /**
     * Starts as the empty string, so it stays "" rather than null when document_type is absent
     * from the JSON.
     */
    @SerializedName("document_type")
    String documentType = "";

    public ArrayList<PatientRecord> getRecordArrayList() {
        return recordArrayList;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getDocumentType() {
        return documentType;
    }
}
