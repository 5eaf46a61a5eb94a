package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Country and dialling code, e.g. "India" and "+91", read from the country_codes.json asset.
 */
public class CountryCodes {
    String name;
    @SerializedName("dial_code")
    String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
