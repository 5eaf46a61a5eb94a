/*
 * Carries a call alert from Gson: alert type, broadcast id, sender name and sender user id, all
 * strings with plain getters and setters.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

public class CallEvent{

    @SerializedName("alert_type")
    String alert_type;

    @SerializedName("broadcast_id")
    String broadcastId;

    @SerializedName("sender_name")
    String senderName;

    /**
     * The JSON key sender_user_id is stored in sender and read through getSender.
     */
    @SerializedName("sender_user_id")
    String sender;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAlert_type() {
        return alert_type;
    }

    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }
}
