package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * A contact or a contact group, as sent in the userGroupContacts answer. Group entries are listed
 * by name in the category picker.
 */
public class Contact {
    String id;
    @SerializedName("doctor_name")
    String doctorName;
    String phone;
    String scheduled;
    @SerializedName("group_id")
    String groupId;
    @SerializedName("group_name")
    String groupName;

    public String getId() {
        return id;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPhone() {
        return phone;
    }

    public String getScheduled() {
        return scheduled;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The category picker shows toString, so this is the group name.
     */
    @Override
    public String toString() {
        return groupName;
    }
}
