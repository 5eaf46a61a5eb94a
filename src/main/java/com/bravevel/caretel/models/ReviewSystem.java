/*
 * An IntakeQuestion subtype that overrides the Parcelable methods and supplies its own CREATOR.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewSystem extends IntakeQuestion {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public ReviewSystem() {
    }

    protected ReviewSystem(Parcel in) {
    }

    /**
     * Reading through this CREATOR yields a ReviewSystem instance rather than a plain
     * IntakeQuestion.
     */
    public static final Parcelable.Creator<ReviewSystem> CREATOR = new Parcelable.Creator<ReviewSystem>() {
        @Override
        public ReviewSystem createFromParcel(Parcel source) {
            return new ReviewSystem(source);
        }

        @Override
        public ReviewSystem[] newArray(int size) {
            return new ReviewSystem[size];
        }
    };
}
