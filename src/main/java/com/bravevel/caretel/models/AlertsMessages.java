package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Alert message list returned by the alert messages call; the entries under "notifications" are of
 * this same type.
 */
public class AlertsMessages {
    @SerializedName("notifications")
    ArrayList<AlertsMessages> notificationsArray;

    public ArrayList<AlertsMessages> getNotificationsArray() {
        return notificationsArray;
    }
}
