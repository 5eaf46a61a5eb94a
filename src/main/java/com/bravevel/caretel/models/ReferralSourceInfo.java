/*
 * Holds referral-source details from JSON: primary care provider and referring physician, each
 * with an address and a phone or fax, how the patient heard about the service, a file path and an
 * image size. The "referral_data" list nests records of the same class. A Parcel carries only id,
 * filepath and filesize, written and read in that order. Every other field, including the nested
 * list, is null in an object rebuilt from a Parcel.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReferralSourceInfo implements Parcelable {

    @SerializedName("pcp") String pcp;
    @SerializedName("pcp_address") String pcpAddress;
    @SerializedName("pcp_phone_or_fax") String pcpPhoneOrFax;
    @SerializedName("ref_physician") String refPhysician;
    @SerializedName("ref_address") String refAddress;
    @SerializedName("ref_phone_or_fax") String refPhoneOrFax;
    @SerializedName("hear_about") String hearAbout;
    /**
     * Gson fills each element recursively as another ReferralSourceInfo, using the same key
     * mapping as the outer object.
     */
    @SerializedName("referral_data") ArrayList<ReferralSourceInfo> referraldata;
    @SerializedName("id") String id;
    @SerializedName("file_path") String filepath;
    /**
     * These three fields have no annotation, so Gson would match only JSON keys spelled exactly
     * like the field names. Otherwise they are set through their setters.
     */
    String refFileName;
    String refSize;
    String refImage;
    @SerializedName("image_size") String filesize;



    public ArrayList<ReferralSourceInfo> getReferraldata() {
        return referraldata;
    }

    public void setReferraldata(ArrayList<ReferralSourceInfo> referraldata) {
        this.referraldata = referraldata;
    }

    public String getRefImage() {
        return refImage;
    }

    public void setRefImage(String refImage) {
        this.refImage = refImage;
    }

    public String getRefSize() {
        return refSize;
    }

    public void setRefSize(String refSize) {
        this.refSize = refSize;
    }

    public String getRefFileName() {
        return refFileName;
    }

    public void setRefFileName(String refFileName) {
        this.refFileName = refFileName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }


    public String getPcp() {
        return pcp;
    }

    public void setPcp(String pcp) {
        this.pcp = pcp;
    }

    public String getPcpAddress() {
        return pcpAddress;
    }

    public void setPcpAddress(String pcpAddress) {
        this.pcpAddress = pcpAddress;
    }

    public String getPcpPhoneOrFax() {
        return pcpPhoneOrFax;
    }

    public void setPcpPhoneOrFax(String pcpPhoneOrFax) {
        this.pcpPhoneOrFax = pcpPhoneOrFax;
    }

    public String getRefPhysician() {
        return refPhysician;
    }

    public void setRefPhysician(String refPhysician) {
        this.refPhysician = refPhysician;
    }

    public String getRefAddress() {
        return refAddress;
    }

    public void setRefAddress(String refAddress) {
        this.refAddress = refAddress;
    }

    public String getRefPhoneOrFax() {
        return refPhoneOrFax;
    }

    public void setRefPhoneOrFax(String refPhoneOrFax) {
        this.refPhoneOrFax = refPhoneOrFax;
    }

    public String getHearAbout() {
        return hearAbout;
    }

    public void setHearAbout(String hearAbout) {
        this.hearAbout = hearAbout;
    }

    public static Creator<ReferralSourceInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads exactly three strings in the order writeToParcel writes them. It is the only
     * constructor, so Gson has no no-argument constructor to call and allocates instances without
     * running any constructor.
     */
    protected ReferralSourceInfo(Parcel in) {
        id = in.readString();
        filepath = in.readString();
        filesize = in.readString();
    }

    public static final Creator<ReferralSourceInfo> CREATOR = new Creator<ReferralSourceInfo>() {
        @Override
        public ReferralSourceInfo createFromParcel(Parcel in) {
            return new ReferralSourceInfo(in);
        }

        @Override
        public ReferralSourceInfo[] newArray(int size) {
            return new ReferralSourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, filepath and filesize in that order. A field added here must be read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(filepath);
        dest.writeString(filesize);
    }
}
