/*
 * Holds one terms-and-conditions or form entry, with every value kept as a string from JSON:
 * order, form id, content, path, form list id, header, contents and file path. A
 * "terms_and_condition" list nests entries of the same class, so a response wrapper and its items
 * share one type. All nine fields cross a Parcel: the eight strings first and the nested list
 * last, in the same order in writeToParcel and the Parcel constructor.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TermsAndCondition implements Parcelable {

    /**
     * order is a String, so comparing two values sorts them as text: "10" comes before "2".
     */
    @SerializedName("order") String order;
    @SerializedName("form_id") String formId;
    /**
     * "content" and "contents" are distinct JSON keys mapped to distinct fields, and nothing in
     * this class copies one into the other.
     */
    @SerializedName("content") String content;
    @SerializedName("path") String path;
    @SerializedName("forms_list_id") String formListId;
    @SerializedName("header") String header;
    @SerializedName("contents") String contents;
    @SerializedName("file_path") String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFormListId() {
        return formListId;
    }

    public void setFormListId(String formListId) {
        this.formListId = formListId;
    }

    @SerializedName("terms_and_condition") ArrayList<TermsAndCondition> termsAndConditionList;

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TermsAndCondition> getTermsAndConditionList() {
        return termsAndConditionList;
    }

    public void setTermsAndConditionList(ArrayList<TermsAndCondition> termsAndConditionList) {
        this.termsAndConditionList = termsAndConditionList;
    }

    /**
     * Only constructor, so Gson allocates instances without calling it. It reads eight strings and
     * then the nested list through this class's CREATOR. The list must stay last because
     * writeToParcel writes it last.
     */
    protected TermsAndCondition(Parcel in) {
        order = in.readString();
        formId = in.readString();
        content = in.readString();
        path = in.readString();
        formListId = in.readString();
        header = in.readString();
        contents = in.readString();
        filePath = in.readString();
        termsAndConditionList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<TermsAndCondition> CREATOR = new Creator<TermsAndCondition>() {
        @Override
        public TermsAndCondition createFromParcel(Parcel in) {
            return new TermsAndCondition(in);
        }

        @Override
        public TermsAndCondition[] newArray(int size) {
            return new TermsAndCondition[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first, in declaration-like order, and the nested list goes last. Any reordering
     * must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(order);
        parcel.writeString(formId);
        parcel.writeString(content);
        parcel.writeString(path);
        parcel.writeString(formListId);
        parcel.writeString(header);
        parcel.writeString(contents);
        parcel.writeString(filePath);
        parcel.writeTypedList(termsAndConditionList);
    }
}
