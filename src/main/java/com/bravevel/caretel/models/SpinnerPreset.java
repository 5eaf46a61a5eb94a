/*
 * A generic id-and-name choice for pickers. Used as a whole response, it can also carry nested
 * lists of itself (consultation modes, blood groups, presets). toString returns the name, so a
 * list of these renders by name wherever toString is used for display.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpinnerPreset {
    /**
     * Both start as empty strings, so an instance made by the no-arg constructor has a non-null id
     * and name until something sets them.
     */
    String id = "";
    String name = "";

    public SpinnerPreset(){

    }
    /**
     * Builds a preset from values already known, without going through Gson.
     */
    public SpinnerPreset(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ArrayList<SpinnerPreset> getConsultationMOdes() {
        return consultationMOdes;
    }

    public void setConsultationMOdes(ArrayList<SpinnerPreset> consultationMOdes) {
        this.consultationMOdes = consultationMOdes;
    }

    public ArrayList<SpinnerPreset> getBloodGroups() {
        return bloodGroups;
    }

    public void setBloodGroups(ArrayList<SpinnerPreset> bloodGroups) {
        this.bloodGroups = bloodGroups;
    }

    @SerializedName("consultation_modes")
    private ArrayList<SpinnerPreset> consultationMOdes;

    @SerializedName("blood_groups")
    private ArrayList<SpinnerPreset> bloodGroups;

    /**
     * The reasons-for-visit and insurance payer answers list their choices here.
     */
    @SerializedName("preset_list")
    private ArrayList<SpinnerPreset> presetArrayList;

    /**
     * Fee text of a doctor's case, shown when the case is picked.
     */
    @SerializedName("doctor_fee_message")
    private String doctorFeeMessage;

    /**
     * Local check state of the reasons-for-visit list.
     */
    private boolean selected;

    public ArrayList<SpinnerPreset> getPresetArrayList() {
        return presetArrayList;
    }

    public String getDoctorFeeMessage() {
        return doctorFeeMessage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns name as is, so an instance whose name was set to null yields null here.
     */
    @Override
    public String toString() {
        return name;
    }
}
