/*
 * Holds two Contact lists, allList and group_array, set and read through plain accessors. Its
 * parcel methods write and read no fields, so an instance rebuilt from a Parcel has both lists
 * null.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactResponse implements Parcelable{
    private ArrayList<Contact> allList;
    private ArrayList<Contact> group_array;

    public ContactResponse(){

    }
    public ArrayList<Contact> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<Contact> allList) {
        this.allList = allList;
    }

    public ArrayList<Contact> getGroup_array() {
        return group_array;
    }

    public void setGroup_array(ArrayList<Contact> group_array) {
        this.group_array = group_array;
    }
    /**
     * Rebuilds through ContactResponse(Parcel), which takes nothing from the parcel.
     */
    public static final Creator<ContactResponse> CREATOR = new Creator<ContactResponse>() {
        @Override
        public ContactResponse createFromParcel(Parcel in) {
            return new ContactResponse(in);
        }

        @Override
        public ContactResponse[] newArray(int size) {
            return new ContactResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ContactResponse(Parcel in){}
}
