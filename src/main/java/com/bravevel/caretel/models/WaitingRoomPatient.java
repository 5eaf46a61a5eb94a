package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * The ID proof the patient uploaded in the waiting room: its file and proof type.
 */
public class WaitingRoomPatient {
    @SerializedName("upload_path")
    String uploadPath;
    @SerializedName("proof_type_id")
    String proofTypeId;

    public String getUploadPath() {
        return uploadPath;
    }

    public String getProofTypeId() {
        return proofTypeId;
    }
}
