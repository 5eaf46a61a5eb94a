/*
 * Holds one uploaded secondary insurance file as three strings: the document string that
 * SecondaryInsuranceUploadAdapter checks for a PDF MIME type and opens, plus the file name and
 * size shown in its row.
 */
package com.bravevel.caretel.activities.starhealth;

public class SecondaryInsuranceDetails {

    private String secondaryDocuments;
    private String secondaryFilename;
    private String secondaryFileSize;

    public String getSecondaryDocuments() {
        return secondaryDocuments;
    }

    public void setSecondaryDocuments(String secondaryDocuments) {
        this.secondaryDocuments = secondaryDocuments;
    }

    public String getSecondaryFilename() {
        return secondaryFilename;
    }

    public void setSecondaryFilename(String secondaryFilename) {
        this.secondaryFilename = secondaryFilename;
    }

    public String getSecondaryFileSize() {
        return secondaryFileSize;
    }

    public void setSecondaryFileSize(String secondaryFileSize) {
        this.secondaryFileSize = secondaryFileSize;
    }
}
