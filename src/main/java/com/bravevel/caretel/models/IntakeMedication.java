/*
 * Extends Medication with intake fields that Gson maps from JSON. Action, dose unit, route, dose
 * timing and dose other each come as an id field with a matching display-name field, and there are
 * also a dose id, an rcopia_id value and an end date. When parcelled, the parent's data is written
 * first through super.writeToParcel and read back first through super(in). The class's own fields
 * then follow in one fixed order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntakeMedication extends Medication {

    /**
     * Read from and written as JSON key rcopia_id; the no-arg constructor leaves it null.
     */
    @SerializedName("rcopia_id")
    String rcopiaId;
    @SerializedName("action_id")
    String actionId;
    /**
     * Each name field holds display text beside its id field. The no-arg constructor leaves the
     * names null but sets the ids to empty text.
     */
    @SerializedName("action")
    String actionName;
    @SerializedName("dose_id")
    String doseId;
    @SerializedName("dose_unit_id")
    String unitId;
    @SerializedName("dose_unit")
    String unitName;
    @SerializedName("route_code_id")
    String routeId;
    @SerializedName("route_code")
    String routeName;
    @SerializedName("dose_timing_id")
    String doseTimingId;
    @SerializedName("dose_timing")
    String doseTimingName;
    @SerializedName("dose_other_id")
    String doseOtherId;
    @SerializedName("dose_other")
    String doseOtherName;
    @SerializedName("end_date")
    String endDate;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getDoseTimingName() {
        return doseTimingName;
    }

    public void setDoseTimingName(String doseTimingName) {
        this.doseTimingName = doseTimingName;
    }

    public String getDoseOtherName() {
        return doseOtherName;
    }

    public void setDoseOtherName(String doseOtherName) {
        this.doseOtherName = doseOtherName;
    }

    /**
     * The implicit super() call runs Medication's no-arg constructor first. Then the id fields and
     * endDate get empty text so they are non-null before Gson or setters fill them, while rcopiaId
     * and the name fields stay null.
     */
    public IntakeMedication() {
        this.actionId = "";
        this.doseId = "";
        this.unitId = "";
        this.routeId = "";
        this.doseTimingId = "";
        this.doseOtherId = "";
        this.endDate = "";
    }

    public String getRcopiaId() {
        return rcopiaId;
    }

    public void setRcopiaId(String rcopiaId) {
        this.rcopiaId = rcopiaId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoseId() {
        return doseId;
    }

    public void setDoseId(String doseId) {
        this.doseId = doseId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getDoseTimingId() {
        return doseTimingId;
    }

    public void setDoseTimingId(String doseTimingId) {
        this.doseTimingId = doseTimingId;
    }

    public String getDoseOtherId() {
        return doseOtherId;
    }

    public void setDoseOtherId(String doseOtherId) {
        this.doseOtherId = doseOtherId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Builds IntakeMedication rather than Medication, so an intake entry comes back as this
     * subclass when this CREATOR does the reading.
     */
    public static final Creator<IntakeMedication> CREATOR = new Creator<IntakeMedication>() {
        @Override
        public IntakeMedication createFromParcel(Parcel source) {
            return new IntakeMedication(source);
        }

        @Override
        public IntakeMedication[] newArray(int size) {
            return new IntakeMedication[size];
        }
    };

    /**
     * Reports 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent fields must go first because the Parcel constructor calls super(in) before it reads
     * any field of this class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.rcopiaId);
        dest.writeString(this.actionId);
        dest.writeString(this.actionName);
        dest.writeString(this.doseId);
        dest.writeString(this.unitId);
        dest.writeString(this.unitName);
        dest.writeString(this.routeId);
        dest.writeString(this.routeName);
        dest.writeString(this.doseTimingId);
        dest.writeString(this.doseTimingName);
        dest.writeString(this.doseOtherId);
        dest.writeString(this.doseOtherName);
        dest.writeString(this.endDate);
    }

    protected IntakeMedication(Parcel in) {
        // Consumes Medication's part of the parcel, so the next read starts at rcopiaId.
        super(in);
        this.rcopiaId = in.readString();
        this.actionId = in.readString();
        this.actionName = in.readString();
        this.doseId = in.readString();
        this.unitId = in.readString();
        this.unitName = in.readString();
        this.routeId = in.readString();
        this.routeName = in.readString();
        this.doseTimingId = in.readString();
        this.doseTimingName = in.readString();
        this.doseOtherId = in.readString();
        this.doseOtherName = in.readString();
        // This is the last value read. A new field has to be appended at the same position in both
        // writeToParcel and this constructor.
        this.endDate = in.readString();
    }
}
