/*
 * Plain in-memory holder for one uploaded document row: file name, image, title, notes, document
 * type, update date and update time. It also has insurance and referral image, file-name and
 * file-size fields, named like the ones in the separate upload holders. Every value is a String
 * set through its setter. The class has no JSON annotations or Parcelable support, so any field
 * left unset reads as null.
 */
package com.bravevel.caretel.models;

public class UploadLabList {

    private String filename;
    private String image;
    /**
     * The field is spelled Title. setTitle assigns it without "this.", which works because the
     * lowercase parameter title does not shadow it.
     */
    private String Title;
    private String notes;
    private String documentType;
    /**
     * Date and time are two separate strings with no parsing or validation, so their format is
     * whatever the caller stores.
     */
    private String updatedDate;
    private String updatedTime;
    /**
     * These fields are independent of the separate insurance and referral upload holders. This
     * class copies no values to or from them.
     */
    private String insuracanceImage;
    private String insuranceFilename;
    private String insuranceFileSize;
    private String refferalFilename;
    private String refferalFileSize;
    private String refferalImage;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getInsuracanceImage() {
        return insuracanceImage;
    }

    public void setInsuracanceImage(String insuracanceImage) {
        this.insuracanceImage = insuracanceImage;
    }  public String getInsuranceFilename() {
        return insuranceFilename;
    }

    public void setInsuranceFilename(String insuranceFilename) {
        this.insuranceFilename = insuranceFilename;
    }

    public String getInsuranceFileSize() {
        return insuranceFileSize;
    }

    public void setInsuranceFileSize(String insuranceFileSize) {
        this.insuranceFileSize = insuranceFileSize;
    }

    public String getRefferalFilename() {
        return refferalFilename;
    }

    public void setRefferalFilename(String refferalFilename) {
        this.refferalFilename = refferalFilename;
    }

    public String getRefferalFileSize() {
        return refferalFileSize;
    }

    public void setRefferalFileSize(String refferalFileSize) {
        this.refferalFileSize = refferalFileSize;
    }

    public String getRefferalImage() {
        return refferalImage;
    }

    public void setRefferalImage(String refferalImage) {
        this.refferalImage = refferalImage;
    }   }
