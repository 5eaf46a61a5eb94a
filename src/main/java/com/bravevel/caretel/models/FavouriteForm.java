/*
 * Groups favourite form entries under a category heading: an id, a heading string and a list of
 * category detail objects, all mapped from JSON by Gson.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavouriteForm implements Parcelable {
    /**
     * No annotation, so Gson maps it from the JSON key "id".
     */
    String id;
    @SerializedName("category_head")
    String categoryHead;

    /**
     * The key spelling must match the JSON exactly for Gson to fill this list.
     */
    @SerializedName("category_detalis")
    ArrayList<FavouriteCategoryDetails> categoryDetalis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryHead() {
        return categoryHead;
    }

    public void setCategoryHead(String categoryHead) {
        this.categoryHead = categoryHead;
    }

    public ArrayList<FavouriteCategoryDetails> getCategoryDetalis() {
        return categoryDetalis;
    }

    public void setCategoryDetalis(ArrayList<FavouriteCategoryDetails> categoryDetalis) {
        this.categoryDetalis = categoryDetalis;
    }

    /**
     * Starts with empty strings and an empty list. When Gson builds the object through this
     * no-argument constructor, any key absent from the JSON keeps these defaults instead of
     * becoming null.
     */
    public FavouriteForm() {
        this.id = "";
        this.categoryHead = "";
        this.categoryDetalis = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected FavouriteForm(Parcel in) {
    }

    /**
     * Must keep this name and stay static for Android's Parcelable lookup.
     */
    public static final Parcelable.Creator<FavouriteForm> CREATOR = new Parcelable.Creator<FavouriteForm>() {
        @Override
        public FavouriteForm createFromParcel(Parcel source) {
            return new FavouriteForm(source);
        }

        @Override
        public FavouriteForm[] newArray(int size) {
            return new FavouriteForm[size];
        }
    };
}
