/*
 * Bundles five strings (caller id, caller name, broadcast id, alert type and organisation name)
 * that are set through setters and passed between Android components as a Parcelable. Parceling
 * writes and reads them in a sequence that differs from the order in which they are declared, with
 * orgName last. The fields carry no JSON annotations.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupEvent implements Parcelable {
    /**
     * createFromParcel hands off to the protected Parcel constructor; newArray only allocates null
     * slots.
     */
    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel in) {
            return new GroupEvent(in);
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };
    String  callerId;
    String orgName;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    String  broadcastId;
    String  callerName;
    String alertType;

    /**
     * The order is callerId, broadcastId, callerName, alertType, orgName, and the Parcel
     * constructor reads the same order, so a new field must take the same slot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callerId);
        dest.writeString(broadcastId);
        dest.writeString(callerName);
        dest.writeString(alertType);
        dest.writeString(orgName);
    }
/**
 * Leaves all five fields null until the setters fill them.
 */
public GroupEvent(){

}
    protected GroupEvent(Parcel in) {
        callerId = in.readString();
        broadcastId = in.readString();
        callerName = in.readString();
        alertType = in.readString();
        orgName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
