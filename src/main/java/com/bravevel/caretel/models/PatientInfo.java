/*
 * Gson parses the detailed registration answer into PatientInfo twice over. The first pass fills
 * the patient's details. The second fills each uploaded proof, where only the keys present in that
 * entry's JSON are set and the rest stay null. The parcel carries twenty-two strings, then the
 * proof list, then id and filePath, and the Parcel constructor must read them in that same order.
 * Because the list sits in the middle of the stream, a new field on either side of it means
 * changing both methods at the matching place.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Patient details of the detailed registration form, listed under "patient_info" of
 * PatientMasterInfoDetails. The uploaded ID proofs are entries of this same type (id and file_path)
 * under "proof_details".
 */
public class PatientInfo implements Parcelable {
    String name;
    String dob;
    String age;
    String gender;
    String ssn;
    String email;
    String address;
    String zip;
    /**
     * Read from the _id keys, so these four fields carry identifiers as strings rather than
     * display names.
     */
    @SerializedName("country_id")
    String countryId;
    @SerializedName("state_id")
    String stateId;
    @SerializedName("city_id")
    String cityId;
    @SerializedName("race_id")
    String raceId;
    /**
     * The JSON key "phone" fills mobile_no, while "home_phone" fills homePhone; the two are kept
     * as separate numbers.
     */
    @SerializedName("phone")
    String mobile_no;
    @SerializedName("home_phone")
    String homePhone;
    @SerializedName("voicemail")
    String voiceMail;
    @SerializedName("text_msg")
    String txtMsg;
    String language;
    /**
     * The three emergency contact fields are independent strings; nothing here requires them, so
     * any of them may be null.
     */
    @SerializedName("emergency_contact_name")
    String emergencyContactName;
    @SerializedName("emergency_contact_phone")
    String emergencyContactPhone;
    @SerializedName("emergency_contact_relation")
    String emergencyContactRelation;
    @SerializedName("proof_type_id")
    String proofTypeId;
    @SerializedName("pro_image_path")
    String proImagePath;
    /**
     * The entries are PatientInfo objects, so each one holds every patient field as null except
     * those its JSON supplies. Each entry is parceled recursively through PatientInfo.CREATOR.
     */
    @SerializedName("proof_details")
    ArrayList<PatientInfo> proofArrayList;
    /**
     * Written after the list in writeToParcel, so their reads must also come after
     * createTypedArrayList.
     */
    String id;
    @SerializedName("file_path")
    String filePath;

    /**
     * Gives the class a no-argument constructor alongside the Parcel one.
     */
    public PatientInfo() {
    }

    public String getName() {
        return name;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getSsn() {
        return ssn;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getRaceId() {
        return raceId;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getVoiceMail() {
        return voiceMail;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public String getLanguage() {
        return language;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public String getEmergencyContactRelation() {
        return emergencyContactRelation;
    }

    public String getProofTypeId() {
        return proofTypeId;
    }

    public String getProImagePath() {
        return proImagePath;
    }

    public ArrayList<PatientInfo> getProofArrayList() {
        return proofArrayList;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.dob);
        dest.writeString(this.age);
        dest.writeString(this.gender);
        dest.writeString(this.ssn);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.countryId);
        dest.writeString(this.stateId);
        dest.writeString(this.cityId);
        dest.writeString(this.raceId);
        dest.writeString(this.mobile_no);
        dest.writeString(this.homePhone);
        dest.writeString(this.voiceMail);
        dest.writeString(this.txtMsg);
        dest.writeString(this.language);
        dest.writeString(this.emergencyContactName);
        dest.writeString(this.emergencyContactPhone);
        dest.writeString(this.emergencyContactRelation);
        dest.writeString(this.proofTypeId);
        dest.writeString(this.proImagePath);
        // A null list is written as -1 and read back as null, while an empty list is written as 0
        // and read back as an empty list. The two cases stay distinct after a parcel trip.
        dest.writeTypedList(this.proofArrayList);
        dest.writeString(this.id);
        dest.writeString(this.filePath);
    }

    /**
     * Reads the twenty-two strings, then the list, then id and filePath, which is the order
     * writeToParcel used.
     */
    protected PatientInfo(Parcel in) {
        this.name = in.readString();
        this.dob = in.readString();
        this.age = in.readString();
        this.gender = in.readString();
        this.ssn = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.zip = in.readString();
        this.countryId = in.readString();
        this.stateId = in.readString();
        this.cityId = in.readString();
        this.raceId = in.readString();
        this.mobile_no = in.readString();
        this.homePhone = in.readString();
        this.voiceMail = in.readString();
        this.txtMsg = in.readString();
        this.language = in.readString();
        this.emergencyContactName = in.readString();
        this.emergencyContactPhone = in.readString();
        this.emergencyContactRelation = in.readString();
        this.proofTypeId = in.readString();
        this.proImagePath = in.readString();
        this.proofArrayList = in.createTypedArrayList(PatientInfo.CREATOR);
        this.id = in.readString();
        this.filePath = in.readString();
    }

    /**
     * The framework finds this exact name to rebuild objects from a parcel; newArray gives an
     * array of nulls for it to fill.
     */
    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel source) {
            return new PatientInfo(source);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };
}
