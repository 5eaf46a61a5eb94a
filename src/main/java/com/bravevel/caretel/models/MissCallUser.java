/*
 * One class serves as both the queue answer and each queued caller. writeToParcel writes the
 * nested queue first and then senderName. The Parcel constructor reads them in that order,
 * rebuilding each nested caller through this class's own CREATOR. For an entry whose list is null,
 * writeTypedList writes -1 and createTypedArrayList returns null, so the recursion stops there.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A caller in the doctor's call queue; the fetchScheduledCallList answer holds the queue, of this
 * same type, under "queued_list".
 */
public class MissCallUser implements Parcelable {
    @SerializedName("queued_list")
    ArrayList<MissCallUser> userArrayList;
    @SerializedName("sender_name")
    String senderName;

    /**
     * Keeps a no-argument constructor beside the Parcel one.
     */
    public MissCallUser() {
    }

    public ArrayList<MissCallUser> getUserArrayList() {
        return userArrayList;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.userArrayList);
        dest.writeString(this.senderName);
    }

    protected MissCallUser(Parcel in) {
        this.userArrayList = in.createTypedArrayList(MissCallUser.CREATOR);
        this.senderName = in.readString();
    }

    public static final Creator<MissCallUser> CREATOR = new Creator<MissCallUser>() {
        @Override
        public MissCallUser createFromParcel(Parcel source) {
            return new MissCallUser(source);
        }

        @Override
        public MissCallUser[] newArray(int size) {
            return new MissCallUser[size];
        }
    };
}
