package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A viral screening question, or the answer of the viral calls: the fetched questions, of this same
 * type, sit under "symptoms"; a save returns the record id and the status call its id and status.
 */
public class CovidSymptoms extends IntakeQuestion {
    @SerializedName("symptoms")
    ArrayList<CovidSymptoms> symptomsArrayList;
    String name;
    @SerializedName("viral_map_id")
    String mapId;
    @SerializedName("viral_master_id")
    String masterId;
    String status;

    public ArrayList<CovidSymptoms> getSymptomsArrayList() {
        return symptomsArrayList;
    }

    public String getName() {
        return name;
    }

    public String getMapId() {
        return mapId;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getStatus() {
        return status;
    }
}
