package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A medicine found by the medicine search; the wrapper holds the results, of this same type, under
 * "medicines".
 */
public class Medicine {
    @SerializedName("medicines")
    ArrayList<Medicine> medicinesList;
    String id;
    @SerializedName("medicine_name")
    String medicineName;
    @SerializedName("chemical_name")
    String chemicalName;

    public ArrayList<Medicine> getMedicinesList() {
        return medicinesList;
    }

    public String getId() {
        return id;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getChemicalName() {
        return chemicalName;
    }
}
