/*
 * Plain holder for one referral upload's file name, file size and image, all stored as strings and
 * accessed through getters and setters. It has no Gson annotations and is not Parcelable, and any
 * field left unset reads as null.
 */
package com.bravevel.caretel.models;

public class UploadRefferalDetails {

    private String refferalFilename;
    private String refferalFileSize;
    private String refferalImage;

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
