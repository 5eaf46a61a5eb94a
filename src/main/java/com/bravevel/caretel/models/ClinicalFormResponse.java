/*
 * Holds clinical form data from Gson: favourite form and category lists, favourited forms, a
 * category name with its forms, and FormArray, a list of ClinicalFormResponse itself. A top-level
 * response can therefore hold one nested entry per category. The class is both Serializable and
 * Parcelable. Only categoryName, clinicalForms and the nested list go into a Parcel, so the three
 * favourite lists are null in an instance built from one.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ClinicalFormResponse implements Serializable, Parcelable {

    public static final Creator<ClinicalFormResponse> CREATOR = new Creator<ClinicalFormResponse>() {
        @Override
        public ClinicalFormResponse createFromParcel(Parcel source) {
            return new ClinicalFormResponse(source);
        }

        @Override
        public ClinicalFormResponse[] newArray(int size) {
            return new ClinicalFormResponse[size];
        }
    };
    /**
     * favFormArray, favCategoryArray and favaouritedFormArray have package access and are filled
     * only by Gson or the setters.
     */
    @SerializedName("form_data")
    ArrayList<SpinnerPreset> favFormArray;
    @SerializedName("category_data")
    ArrayList<SpinnerPreset> favCategoryArray;
    @SerializedName("favorite_data")
    ArrayList<FavouriteForm> favaouritedFormArray;
    @SerializedName("category_forms")
    private ArrayList<ClinicalForm> clinicalForms;
    @SerializedName("category")
    private String categoryName;
    /**
     * Nested responses of the same type; each can carry its own categoryName and clinicalForms.
     */
    @SerializedName("FormArray")
    ArrayList<ClinicalFormResponse> clinicalFormResponseArrayList;

    /**
     * Used by Gson; every list starts as null.
     */
    public ClinicalFormResponse() {
    }

    public ArrayList<ClinicalForm> getClinicalForms() {
        return clinicalForms;
    }

    public void setClinicalForms(ArrayList<ClinicalForm> clinicalForms) {
        this.clinicalForms = clinicalForms;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<ClinicalFormResponse> getClinicalFormResponseArrayList() {
        return clinicalFormResponseArrayList;
    }

    public void setClinicalFormResponseArrayList(ArrayList<ClinicalFormResponse> clinicalFormResponseArrayList) {
        this.clinicalFormResponseArrayList = clinicalFormResponseArrayList;
    }

    public ArrayList<SpinnerPreset> getFavCategoryArray() {
        return favCategoryArray;
    }

    public void setFavCategoryArray(ArrayList<SpinnerPreset> favCategoryArray) {
        this.favCategoryArray = favCategoryArray;
    }

    public ArrayList<SpinnerPreset> getFavFormArray() {
        return favFormArray;
    }

    public void setFavFormArray(ArrayList<SpinnerPreset> favFormArray) {
        this.favFormArray = favFormArray;
    }

    public ArrayList<FavouriteForm> getFavaouritedFormArray() {
        return favaouritedFormArray;
    }

    public void setFavaouritedFormArray(ArrayList<FavouriteForm> favaouritedFormArray) {
        this.favaouritedFormArray = favaouritedFormArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match ClinicalFormResponse(Parcel): name, then the typed form list,
        // then the nested list.
        dest.writeString(this.categoryName);
        dest.writeTypedList(this.clinicalForms);
        // writeList stores each element's class, so readList can rebuild the nested responses with
        // the class loader passed to it.
        dest.writeList(this.clinicalFormResponseArrayList);
    }

    protected ClinicalFormResponse(Parcel in) {
        this.categoryName = in.readString();
        this.clinicalForms = in.createTypedArrayList(ClinicalForm.CREATOR);
        // readList adds into a list that already exists, so the list is created first.
        this.clinicalFormResponseArrayList = new ArrayList<ClinicalFormResponse>();
        in.readList(this.clinicalFormResponseArrayList, ClinicalFormResponse.class.getClassLoader());
    }
}
