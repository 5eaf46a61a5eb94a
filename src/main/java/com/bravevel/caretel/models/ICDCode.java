/*
 * Holds one code record with code and title fields for several coding systems (ICD-9, ICD-10-CM,
 * SNOMED concept, HCPCS) plus local ids, flags and timestamps. Gson fills it from JSON, or one of
 * several constructors builds it, and it travels between Android components as a Parcelable.
 * Annotated fields map to their JSON keys and the rest map by field name. The items list lets one
 * instance wrap a list of further ICDCode records. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and nested items go through CREATOR in both
 * directions.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ICDCode implements Parcelable {

    String id;
    String code;
    String title;
    /**
     * Primitive, so it is false in every constructor that does not touch it and can never be null;
     * it is parcelled as a single byte.
     */
    boolean status;
    /**
     * Gson reads and writes this under the key kndg_code rather than the field name.
     */
    @SerializedName("kndg_code")
    String kndgCode;
    @SerializedName("kndg_title")
    String kndgTitle;
    String secondaryICD9Code1;
    String secondaryICD9Text1;
    /**
     * Gson accepts either sct_concept_id or sctconceptid when reading and writes sct_concept_id;
     * the ICD-10 code below follows the same pattern with icd10_code and icd10cm_code.
     */
    @SerializedName(alternate = {"sctconceptid"},value = "sct_concept_id")
    String sctConceptId;
    String snomedDescription;
    String relatioshipType;
    @SerializedName(alternate = {"icd10cm_code"},value = "icd10_code")
    String codeICD10CM;
    String titleICD10CM;
    String secondaryICD10Code1;
    String secondaryICD10Text1;
    /**
     * Boxed Booleans, so they stay null unless the no-arg constructor, a full constructor or a
     * setter assigns them; unboxing a null one throws NullPointerException.
     */
    Boolean isSelected, isFavourite;
    @SerializedName("hcpcs_code")
    String hcpcs_code;
    /**
     * Kept as text rather than a boolean; the no-arg constructor starts it as "false", so callers
     * compare strings.
     */
    String isPrimary;
    String createdOn;
    String serverId;
    String encounterId;
    String dbId;
    String userId;
    @SerializedName("fav_id")
    String favId;
    String createdAt;

    /**
     * Optional nested list under JSON key items, letting one object carry many ICDCode entries; it
     * stays null unless JSON, the setter or a parcel supplies it.
     */
    @SerializedName("items")
    private ArrayList<ICDCode> icdCodeArrayList;


    public String getHcpcs_code() {
        return hcpcs_code;
    }

    public void setHcpcs_code(String hcpcs_code) {
        this.hcpcs_code = hcpcs_code;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Gson uses this no-arg constructor when it creates instances, so any String key missing from
     * the JSON reads as empty text instead of null. hcpcs_code and the items list are not set here
     * and start as null.
     */
    public ICDCode() {
        this.id = "";
        this.code = "";
        this.title = "";
        this.kndgCode = "";
        this.kndgTitle = "";
        this.secondaryICD9Code1 = "";
        this.secondaryICD9Text1 = "";
        this.sctConceptId = "";
        this.snomedDescription = "";
        this.relatioshipType = "";
        this.codeICD10CM = "";
        this.titleICD10CM = "";
        this.secondaryICD10Code1 = "";
        this.secondaryICD10Text1 = "";
        this.isSelected = this.isFavourite = false;
        this.status=false;
        this.isPrimary = "false";
        this.createdOn = "";
        this.serverId = "";
        this.encounterId = "";
        this.dbId = "";
        this.userId = "";
        this.favId = "";
        this.createdAt = "";
    }

    /**
     * Sets the code and title fields for every coding system. isSelected, isFavourite, isPrimary,
     * the id and timestamp fields, hcpcs_code and items are left null, and status stays false.
     */
    public ICDCode(String id, String code, String title, String kndgCode, String kndgTitle,
                   String secondaryICD9Code1, String secondaryICD9Text1, String sctConceptId, String snomedDescription,
                   String relatioshipType, String codeICD10CM, String titleICD10CM, String secondaryICD10Code1,
                   String secondaryICD10Text1) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.kndgCode = kndgCode;
        this.kndgTitle = kndgTitle;
        this.secondaryICD9Code1 = secondaryICD9Code1;
        this.secondaryICD9Text1 = secondaryICD9Text1;
        this.sctConceptId = sctConceptId;
        this.snomedDescription = snomedDescription;
        this.relatioshipType = relatioshipType;
        this.codeICD10CM = codeICD10CM;
        this.titleICD10CM = titleICD10CM;
        this.secondaryICD10Code1 = secondaryICD10Code1;
        this.secondaryICD10Text1 = secondaryICD10Text1;
    }

    /**
     * Sets only six identifiers. Every other reference field, titles included, stays null, so
     * readers of instances built here must expect null rather than empty text.
     */
    public ICDCode(
            String id,
            String code,
            String title,
            String kndgCode,
            String sctConceptId,
            String codeICD10CM) {
        this.id = id;
        this.code = code;
        this.title = title;
        this.kndgCode = kndgCode;
        this.sctConceptId = sctConceptId;
        this.codeICD10CM = codeICD10CM;

    }

    /**
     * Adds the selection and favourite flags, the primary marker, the creation time and the
     * storage ids to the code fields. userId, favId, createdAt, hcpcs_code and items stay null.
     */
    public ICDCode(String id, String code, String title, String kndgCode, String kndgTitle,
                   String secondaryICD9Code1, String secondaryICD9Text1, String sctConceptId, String snomedDescription,
                   String relatioshipType, String codeICD10CM, String titleICD10CM, String secondaryICD10Code1,
                   String secondaryICD10Text1, Boolean isSelected, Boolean isFavourites, String isPrimary,
                   String createdOn, String serverId, String encounterId, String dbId) {

        this.id = id;
        this.code = code;
        this.title = title;
        this.kndgCode = kndgCode;
        this.kndgTitle = kndgTitle;
        this.secondaryICD9Code1 = secondaryICD9Code1;
        this.secondaryICD9Text1 = secondaryICD9Text1;
        this.sctConceptId = sctConceptId;
        this.snomedDescription = snomedDescription;
        this.relatioshipType = relatioshipType;
        this.codeICD10CM = codeICD10CM;
        this.titleICD10CM = titleICD10CM;
        this.secondaryICD10Code1 = secondaryICD10Code1;
        this.secondaryICD10Text1 = secondaryICD10Text1;

        this.isSelected = isSelected;
        this.isFavourite = isFavourites;
        this.isPrimary = isPrimary;
        this.createdOn = createdOn;
        this.serverId = serverId;
        this.encounterId = encounterId;
        this.dbId = dbId;
    }

    /**
     * Same as the 21-argument constructor plus userId and favId; createdAt, hcpcs_code and items
     * are still left null.
     */
    public ICDCode(String id, String code, String title, String kndgCode, String kndgTitle,
                   String secondaryICD9Code1, String secondaryICD9Text1, String sctConceptId, String snomedDescription,
                   String relatioshipType, String codeICD10CM, String titleICD10CM, String secondaryICD10Code1,
                   String secondaryICD10Text1, Boolean isSelected, Boolean isFavourites, String isPrimary,
                   String createdOn, String serverId, String encounterId, String dbId, String userId, String favId) {

        this.id = id;
        this.code = code;
        this.title = title;
        this.kndgCode = kndgCode;
        this.kndgTitle = kndgTitle;
        this.secondaryICD9Code1 = secondaryICD9Code1;
        this.secondaryICD9Text1 = secondaryICD9Text1;
        this.sctConceptId = sctConceptId;
        this.snomedDescription = snomedDescription;
        this.relatioshipType = relatioshipType;
        this.codeICD10CM = codeICD10CM;
        this.titleICD10CM = titleICD10CM;
        this.secondaryICD10Code1 = secondaryICD10Code1;
        this.secondaryICD10Text1 = secondaryICD10Text1;
        this.isSelected = isSelected;
        this.isFavourite = isFavourites;
        this.isPrimary = isPrimary;
        this.createdOn = createdOn;
        this.serverId = serverId;
        this.encounterId = encounterId;
        this.dbId = dbId;
        this.userId = userId;
        this.favId = favId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKndgCode() {
        return kndgCode;
    }

    public void setKndgCode(String kndgCode) {
        this.kndgCode = kndgCode;
    }

    public String getKndgTitle() {
        return kndgTitle;
    }

    public void setKndgTitle(String kndgTitle) {
        this.kndgTitle = kndgTitle;
    }

    public String getSecondaryICD9Code1() {
        return secondaryICD9Code1;
    }

    public void setSecondaryICD9Code1(String secondaryICD9Code1) {
        this.secondaryICD9Code1 = secondaryICD9Code1;
    }

    public String getSecondaryICD9Text1() {
        return secondaryICD9Text1;
    }

    public void setSecondaryICD9Text1(String secondaryICD9Text1) {
        this.secondaryICD9Text1 = secondaryICD9Text1;
    }

    public String getSctConceptId() {
        return sctConceptId;
    }

    public void setSctConceptId(String sctConceptId) {
        this.sctConceptId = sctConceptId;
    }

    public String getSnomedDescription() {
        return snomedDescription;
    }

    public void setSnomedDescription(String snomedDescription) {
        this.snomedDescription = snomedDescription;
    }

    public String getRelatioshipType() {
        return relatioshipType;
    }

    public void setRelatioshipType(String relatioshipType) {
        this.relatioshipType = relatioshipType;
    }

    public String getCodeICD10CM() {
        return codeICD10CM;
    }

    public void setCodeICD10CM(String codeICD10CM) {
        this.codeICD10CM = codeICD10CM;
    }

    public String getTitleICD10CM() {
        return titleICD10CM;
    }

    public void setTitleICD10CM(String titleICD10CM) {
        this.titleICD10CM = titleICD10CM;
    }

    public String getSecondaryICD10Code1() {
        return secondaryICD10Code1;
    }

    public void setSecondaryICD10Code1(String secondaryICD10Code1) {
        this.secondaryICD10Code1 = secondaryICD10Code1;
    }

    public String getSecondaryICD10Text1() {
        return secondaryICD10Text1;
    }

    public void setSecondaryICD10Text1(String secondaryICD10Text1) {
        this.secondaryICD10Text1 = secondaryICD10Text1;
    }

    /**
     * Returns the boxed field as is, so it can be null when the instance came from a constructor
     * that does not set it.
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Reads the isFavourite field despite the plural name. The field has no annotation, so its
     * JSON key is isFavourite.
     */
    public Boolean getIsFavourites() {
        return isFavourite;
    }

    public void setIsFavourites(Boolean isFavourites) {
        this.isFavourite = isFavourites;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<ICDCode> getIcdCodeArrayList() {
        return icdCodeArrayList;
    }

    public void setIcdCodeArrayList(ArrayList<ICDCode> icdCodeArrayList) {
        this.icdCodeArrayList = icdCodeArrayList;
    }

    /**
     * Rebuilds instances through the Parcel constructor, and is also passed to
     * createTypedArrayList to rebuild the nested items list.
     */
    public static final Creator<ICDCode> CREATOR = new Creator<ICDCode>() {
        @Override
        public ICDCode createFromParcel(Parcel source) {
            return new ICDCode(source);
        }

        @Override
        public ICDCode[] newArray(int size) {
            return new ICDCode[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports 0 because nothing written by writeToParcel is a file descriptor.
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one for one.
     * hcpcs_code comes right after kndgTitle rather than in declaration order. Adding or moving a
     * field here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.title);
        // Stores status as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.kndgCode);
        dest.writeString(this.kndgTitle);
        dest.writeString(this.hcpcs_code);
        dest.writeString(this.secondaryICD9Code1);
        dest.writeString(this.secondaryICD9Text1);
        dest.writeString(this.sctConceptId);
        dest.writeString(this.snomedDescription);
        dest.writeString(this.relatioshipType);
        dest.writeString(this.codeICD10CM);
        dest.writeString(this.titleICD10CM);
        dest.writeString(this.secondaryICD10Code1);
        dest.writeString(this.secondaryICD10Text1);
        // writeValue tags each value with its type, so a null Boolean survives the round trip
        // instead of being forced to false.
        dest.writeValue(this.isSelected);
        dest.writeValue(this.isFavourite);
        dest.writeString(this.isPrimary);
        dest.writeString(this.createdOn);
        dest.writeString(this.serverId);
        dest.writeString(this.encounterId);
        dest.writeString(this.dbId);
        dest.writeString(this.userId);
        dest.writeString(this.favId);
        dest.writeString(this.createdAt);
        // Each nested ICDCode is written by this same method, so items inside items are parcelled
        // to any depth.
        dest.writeTypedList(this.icdCodeArrayList);
    }

    /**
     * Must read in exactly the write order above. The same CREATOR rebuilds both this object's
     * nested list and every deeper level.
     */
    protected ICDCode(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.status = in.readByte() != 0;
        this.kndgCode = in.readString();
        this.kndgTitle = in.readString();
        this.hcpcs_code = in.readString();
        this.secondaryICD9Code1 = in.readString();
        this.secondaryICD9Text1 = in.readString();
        this.sctConceptId = in.readString();
        this.snomedDescription = in.readString();
        this.relatioshipType = in.readString();
        this.codeICD10CM = in.readString();
        this.titleICD10CM = in.readString();
        this.secondaryICD10Code1 = in.readString();
        this.secondaryICD10Text1 = in.readString();
        // readValue returns the tagged value, which may be null, so the result is cast to a boxed
        // Boolean rather than unboxed.
        this.isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isPrimary = in.readString();
        this.createdOn = in.readString();
        this.serverId = in.readString();
        this.encounterId = in.readString();
        this.dbId = in.readString();
        this.userId = in.readString();
        this.favId = in.readString();
        this.createdAt = in.readString();
        this.icdCodeArrayList = in.createTypedArrayList(CREATOR);
    }
}
