/*
 * Holds one coding entry whose fields are named after ICD-9, ICD-10 and SNOMED codes and titles,
 * together with an id, a code, a title, selection and favourite flags, a primary marker, a
 * creation time, and an optional nested list of entries of the same type. Gson fills it through
 * the no-argument constructor, which first sets every string to empty, both flags to false and
 * isPrimary to 0, so keys absent from the JSON keep those defaults instead of null. Several fields
 * accept either of two JSON key names. As a Parcelable it writes and reads its fields in one
 * shared order, recursing into the nested list.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ICDCPTCode implements Parcelable {

    String id;
    String code;
    String title;
    @SerializedName("kndg_code")
    String kndgcode;
    /**
     * Gson writes and prefers the value name, but also accepts each alternate when reading; if
     * more than one is present, the last one in the JSON wins.
     */
    @SerializedName(value = "kndgtitle", alternate = "kndg_title")
    String kndgtitle;
    @SerializedName(value = "icd9_code", alternate = "SECONDARY_ICD9_CODE1")
    String secondaryicd9code1;
    String secondaryicd9text1;
    @SerializedName(value = "snomed_ct", alternate = "SCT_CONCEPT_ID")
    String sctconceptid;
    @SerializedName(value = "SNOMED_DESCRIPTION")
    String snomeddescription;
    String relatioshiptype;
    @SerializedName(value = "ICD10CM_CODE", alternate = "icd10_code")
    String codeicd10cm;
    @SerializedName(value = "ICD10CM_TITLE")
    String titleicd10cm;
    String secondaryicd10code1;
    String secondaryicd10text1;
    /**
     * These are boxed Booleans, so they can be null when set that way; the parcel code uses
     * writeValue and readValue, which keep null distinct from false.
     */
    Boolean  isselected;
    Boolean  isfavourited;
    /**
     * Child entries of the same type. The constructor gives this list no default, so it stays null
     * when the key is absent.
     */
    @SerializedName("search_data")
    ArrayList<ICDCPTCode> icdCodeArrayList;

    public ArrayList<ICDCPTCode> getIcdCodeArrayList() {
        return icdCodeArrayList;
    }

    public void setIcdCodeArrayList(ArrayList<ICDCPTCode> icdCodeArrayList) {
        this.icdCodeArrayList = icdCodeArrayList;
    }

    /**
     * Static accessor for the same CREATOR instance declared below.
     */
    public static Creator<ICDCPTCode> getCREATOR() {
        return CREATOR;
    }

    /**
     * createFromParcel calls the protected Parcel constructor, so nested children are rebuilt
     * through this same creator.
     */
    public static final Creator<ICDCPTCode> CREATOR = new Creator<ICDCPTCode>() {
        @Override
        public ICDCPTCode createFromParcel(Parcel in) {
            return new ICDCPTCode(in);
        }

        @Override
        public ICDCPTCode[] newArray(int size) {
            return new ICDCPTCode[size];
        }
    };

    /**
     * These defaults matter for Gson, which keeps them for any key the JSON omits; they also make
     * getCombinedId return an empty string for an untouched object.
     */
    public ICDCPTCode() {
        id ="";
        code ="";
        title ="";
        kndgcode ="";
        kndgtitle ="";
        secondaryicd9code1 ="";
        secondaryicd9text1 ="";
        sctconceptid ="";
        snomeddescription ="";
        relatioshiptype ="";
        codeicd10cm ="";
        titleicd10cm ="";
        secondaryicd10code1 ="";
        secondaryicd10text1 ="";
        // The chained assignment sets both flags to Boolean.FALSE.
        isfavourited = isselected = false;
        isPrimary = 0;
        createdat ="";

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

    /**
     * Decodes HTML entities and drops tags on each call, so a stored "A &amp; B" comes back as "A
     * & B". setTitle, getCombinedId and the parcel all work with the raw stored text.
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKndgcode() {
        return kndgcode;
    }

    public void setKndgcode(String kndgcode) {
        this.kndgcode = kndgcode;
    }

    public String getKndgtitle() {
        return kndgtitle;
    }

    public void setKndgtitle(String kndgtitle) {
        this.kndgtitle = kndgtitle;
    }

    public String getSecondaryicd9code1() {
        return secondaryicd9code1;
    }

    public void setSecondaryicd9code1(String secondaryicd9code1) {
        this.secondaryicd9code1 = secondaryicd9code1;
    }

    public String getSecondaryicd9text1() {
        return secondaryicd9text1;
    }

    public void setSecondaryicd9text1(String secondaryicd9text1) {
        this.secondaryicd9text1 = secondaryicd9text1;
    }

    public String getSctconceptid() {
        return sctconceptid;
    }

    public void setSctconceptid(String sctconceptid) {
        this.sctconceptid = sctconceptid;
    }

    public String getSnomeddescription() {
        return snomeddescription;
    }

    public void setSnomeddescription(String snomeddescription) {
        this.snomeddescription = snomeddescription;
    }

    public String getRelatioshiptype() {
        return relatioshiptype;
    }

    public void setRelatioshiptype(String relatioshiptype) {
        this.relatioshiptype = relatioshiptype;
    }

    public String getCodeicd10cm() {
        return codeicd10cm;
    }

    public void setCodeicd10cm(String codeicd10cm) {
        this.codeicd10cm = codeicd10cm;
    }

    public String getTitleicd10cm() {
        return titleicd10cm;
    }

    public void setTitleicd10cm(String titleicd10cm) {
        this.titleicd10cm = titleicd10cm;
    }

    public String getSecondaryicd10code1() {
        return secondaryicd10code1;
    }

    public void setSecondaryicd10code1(String secondaryicd10code1) {
        this.secondaryicd10code1 = secondaryicd10code1;
    }

    public String getSecondaryicd10text1() {
        return secondaryicd10text1;
    }

    public void setSecondaryicd10text1(String secondaryicd10text1) {
        this.secondaryicd10text1 = secondaryicd10text1;
    }

    public Boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(Boolean isselected) {
        this.isselected = isselected;
    }

    public Boolean getIsfavourited() {
        return isfavourited;
    }

    public void setIsfavourited(Boolean isfavourited) {
        this.isfavourited = isfavourited;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    /**
     * A primitive int with JSON key is_primary, so it is never null; it defaults to 0 from the
     * constructor.
     */
    @SerializedName(value = "is_primary")
    int isPrimary;
    String createdat;

    /**
     * Concatenates the raw title, the ICD-10 code, the ICD-9 code and the SNOMED id with no
     * separator; String.format prints a null field as the text "null". For example, title "X",
     * ICD-10 "A1", ICD-9 "" and SNOMED "7" give "XA17".
     */
    public String getCombinedId(){
        return String.format("%s%s%s%s", title, codeicd10cm, secondaryicd9code1, sctconceptid);
    }

    /**
     * The order is fourteen strings from id to secondaryicd10text1, then the two Booleans,
     * isPrimary, createdat, and last the nested list, which the Parcel constructor must read in
     * exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(kndgcode);
        dest.writeString(kndgtitle);
        dest.writeString(secondaryicd9code1);
        dest.writeString(secondaryicd9text1);
        dest.writeString(sctconceptid);
        dest.writeString(snomeddescription);
        dest.writeString(relatioshiptype);
        dest.writeString(codeicd10cm);
        dest.writeString(titleicd10cm);
        dest.writeString(secondaryicd10code1);
        dest.writeString(secondaryicd10text1);
        // writeValue tags each value with its type, so a null Boolean survives the round trip as
        // null.
        dest.writeValue(isselected);
        dest.writeValue(isfavourited);
       dest.writeInt(isPrimary);
       dest.writeString(createdat);
        // A null list is written as a marker that reads back as null; each child is written by
        // calling this same method on it.
        dest.writeTypedList(icdCodeArrayList);
    }

    /**
     * Mirrors writeToParcel field for field; any mismatch in order would misassign every later
     * value.
     */
    protected ICDCPTCode(Parcel in) {
        id = in.readString();
        code = in.readString();
        title = in.readString();
        kndgcode = in.readString();
        kndgtitle = in.readString();
        secondaryicd9code1 = in.readString();
        secondaryicd9text1 = in.readString();
        sctconceptid = in.readString();
        snomeddescription = in.readString();
        relatioshiptype = in.readString();
        codeicd10cm = in.readString();
        titleicd10cm = in.readString();
        secondaryicd10code1 = in.readString();
        secondaryicd10text1 = in.readString();
        // readValue needs a class loader to resolve the tagged type; the cast expects that slot to
        // hold a Boolean or null.
        isselected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isfavourited = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPrimary = in.readInt();
        createdat = in.readString();
        // Rebuilds each child through CREATOR, which runs this constructor again for every nested
        // entry.
        icdCodeArrayList = in.createTypedArrayList(ICDCPTCode.CREATOR);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents(){
        return 0;
    }
}
