package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Country choice for spinners. As the fetchCountryList answer it carries the country list under
 * "preset_data".
 */
public class Country extends SpinnerPreset {
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> spinnerPresets;

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }
}
