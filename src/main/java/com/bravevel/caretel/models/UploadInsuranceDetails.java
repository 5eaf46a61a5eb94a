/*
 * Plain holder for one insurance upload's image string, file name and file size. It has no Gson
 * annotations and is neither Parcelable nor Serializable, so it cannot go into an Intent or Bundle
 * as an object. Unset fields read as null.
 */
package com.bravevel.caretel.models;

public class UploadInsuranceDetails {

   private String insuracanceImage;
   private String insuranceFilename;
   private String insuranceFileSize;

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
    }   }
