/*
 * Maps a JSON response of six preset lists onto Java fields through Gson's SerializedName, so the
 * Java names can differ from the snake_case keys. Each list holds SpinnerPreset items and is
 * exposed through a getter and setter pair. The class does no checking or copying of its own.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedicationSigResponse {

    /**
     * There is no initializer, so a key missing from the response leaves its list null rather than
     * empty; callers check each getter before iterating.
     */
    @SerializedName("sig_action")
    ArrayList<SpinnerPreset> sigAction;

    @SerializedName("sig_dose")
    ArrayList<SpinnerPreset> sigDose;

    @SerializedName("sig_route")
    ArrayList<SpinnerPreset> sigRoute;

    @SerializedName("sig_dose_unit")
    ArrayList<SpinnerPreset> sigDoseUnit;

    @SerializedName("sig_dose_timing")
    ArrayList<SpinnerPreset> sigDoseTiming;

    @SerializedName("sig_dose_other")
    ArrayList<SpinnerPreset> sigDoseOther;

    public ArrayList<SpinnerPreset> getSigAction() {
        return sigAction;
    }

    public void setSigAction(ArrayList<SpinnerPreset> sigAction) {
        this.sigAction = sigAction;
    }

    public ArrayList<SpinnerPreset> getSigDose() {
        return sigDose;
    }

    public void setSigDose(ArrayList<SpinnerPreset> sigDose) {
        this.sigDose = sigDose;
    }

    public ArrayList<SpinnerPreset> getSigRoute() {
        return sigRoute;
    }

    public void setSigRoute(ArrayList<SpinnerPreset> sigRoute) {
        this.sigRoute = sigRoute;
    }

    public ArrayList<SpinnerPreset> getSigDoseUnit() {
        return sigDoseUnit;
    }

    public void setSigDoseUnit(ArrayList<SpinnerPreset> sigDoseUnit) {
        this.sigDoseUnit = sigDoseUnit;
    }

    public ArrayList<SpinnerPreset> getSigDoseTiming() {
        return sigDoseTiming;
    }

    public void setSigDoseTiming(ArrayList<SpinnerPreset> sigDoseTiming) {
        this.sigDoseTiming = sigDoseTiming;
    }

    public ArrayList<SpinnerPreset> getSigDoseOther() {
        return sigDoseOther;
    }

    public void setSigDoseOther(ArrayList<SpinnerPreset> sigDoseOther) {
        this.sigDoseOther = sigDoseOther;
    }
}
