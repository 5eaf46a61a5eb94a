/*
 * Holds the app's server configuration as read by Gson: server, api and base addresses, a turn
 * address with its user name and password, a certificate path, project type, app code and country
 * list. appData, isUpdated and countryCode carry no SerializedName, so Gson matches them by field
 * name. The object also moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the same thirteen fields in the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppData implements Parcelable {


    /**
     * Rebuilds an instance through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel source) {
            return new AppData(source);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };
    /**
     * Has no SerializedName, so Gson fills it from a JSON key named appData.
     */
    private String appData;
    @SerializedName("server_url")
    private String baseUrl;
    @SerializedName("api")
    private String baseUrlNode;
    /**
     * Not annotated; in the parcel it travels as a single byte.
     */
    private boolean isUpdated;
    @SerializedName("base")
    private String socketUrl;
    @SerializedName("turn")
    private String turnUrl;
    @SerializedName("turnU")
    private String turnUsereName;
    @SerializedName("turnP")
    private String turnPassword;
    @SerializedName("cert_file_path")
    private String certificatePath;
    @SerializedName("project_type")
    private String projectType;

    @SerializedName("appCode")
    private String appCode;

    @SerializedName("country_list")
    private ArrayList<String> countryList;

    /**
     * Gson fills it only from a key named countryCode; otherwise it stays null until
     * setCountryCode is called.
     */
    private String countryCode;

    public ArrayList<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<String> countryList) {
        this.countryList = countryList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getBaseUrlNode() {
        return baseUrlNode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setBaseUrlNode(String baseUrlNode) {
        this.baseUrlNode = baseUrlNode;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getTurnUrl() {
        return turnUrl;
    }

    public void setTurnUrl(String turnUrl) {
        this.turnUrl = turnUrl;
    }

    public String getTurnUsereName() {
        return turnUsereName;
    }

    public void setTurnUsereName(String turnUsereName) {
        this.turnUsereName = turnUsereName;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    /**
     * Static accessor for the same CREATOR that Android finds through the public field.
     */
    public static Creator<AppData> getCREATOR() {
        return CREATOR;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * Used by Gson and plain callers; every field starts as null or false.
     */
    public AppData() {
    }


    /**
     * This write order is the read order of AppData(Parcel). A new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appData);
        dest.writeString(this.baseUrl);
        dest.writeString(this.baseUrlNode);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isUpdated ? (byte) 1 : (byte) 0);
        dest.writeString(this.socketUrl);
        dest.writeString(this.turnUrl);
        dest.writeString(this.turnUsereName);
        dest.writeString(this.turnPassword);
        dest.writeString(this.certificatePath);
        dest.writeString(this.projectType);
        dest.writeString(this.appCode);
        // writeStringList accepts a null list, and createStringArrayList then returns null for it.
        dest.writeStringList(this.countryList);
        dest.writeString(this.countryCode);

    }

    protected AppData(Parcel in) {
        this.appData = in.readString();
        this.baseUrl = in.readString();
        this.baseUrlNode = in.readString();
        // Any non-zero byte reads as true, matching the 1 written above.
        this.isUpdated = in.readByte() != 0;
        this.socketUrl = in.readString();
        this.turnUrl = in.readString();
        this.turnUsereName = in.readString();
        this.turnPassword = in.readString();
        this.certificatePath = in.readString();
        this.projectType = in.readString();
        this.appCode = in.readString();
        this.countryList = in.createStringArrayList();
        this.countryCode = in.readString();
    }


}
