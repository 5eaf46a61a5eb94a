/*
 * Models an alert message as it arrives in JSON and as it is passed between Android components
 * through a Parcel. Gson fills the fields by their @SerializedName keys, or by the field name
 * itself for id, subject, content, title and footer. An alert can carry a list of further
 * AlertModel objects under alert_messages, so one instance may be a container whose children have
 * the same shape, nested as deep as the JSON goes. writeToParcel and the Parcel constructor must
 * handle the thirteen fields in the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertModel implements Parcelable {


    String id;

    /**
     * Nested alerts of the same type, null when the key is missing. The Parcel round trip keeps
     * that null, because writeTypedList writes a -1 marker that createTypedArrayList turns back
     * into null.
     */
    @SerializedName("alert_messages")
    ArrayList<AlertModel> alertMessageArray;

    @SerializedName("from_user_id")
    String fromUserId;

    @SerializedName("parent_id")
    String parentId;

    @SerializedName("seen_status")
    String seenStatus;

    @SerializedName("organization_id")
    String organizationId;

    /**
     * The seen_datetime key lands in seenDate. Like the other time and count fields, it is held as
     * an unparsed string.
     */
    @SerializedName("seen_datetime")
    String seenDate;

    String subject;

    String content;

    String title;

    @SerializedName("created_at")
    String createdAt;

    String footer;

    /**
     * The count arrives as a string, so callers that need a number must parse it and handle null
     * or non-numeric text themselves.
     */
    @SerializedName("total_messages")
    String totalMessages;

    public String getTotalMessages() {
        return totalMessages;
    }

    public void setTotalMessages(String totalMessages) {
        this.totalMessages = totalMessages;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public ArrayList<AlertModel> getAlertMessageArray() {
        return alertMessageArray;
    }

    public void setAlertMessageArray(ArrayList<AlertModel> alertMessageArray) {
        this.alertMessageArray = alertMessageArray;
    }

    public static Creator<AlertModel> getCREATOR() {
        return CREATOR;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }



    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel holds no field names,
     * so swapping or adding a read here without the matching write shifts every later value into
     * the wrong field.
     */
    protected AlertModel(Parcel in) {
        id = in.readString();
        // Each nested element is rebuilt through CREATOR, which calls this constructor again, so
        // the whole tree is read recursively.
        alertMessageArray = in.createTypedArrayList(AlertModel.CREATOR);
        fromUserId = in.readString();
        parentId = in.readString();
        seenStatus = in.readString();
        organizationId = in.readString();
        seenDate = in.readString();
        subject = in.readString();
        content = in.readString();
        title = in.readString();
        createdAt = in.readString();
        footer = in.readString();
        totalMessages = in.readString();
    }

    public static final Creator<AlertModel> CREATOR = new Creator<AlertModel>() {
        @Override
        public AlertModel createFromParcel(Parcel in) {
            return new AlertModel(in);
        }

        @Override
        public AlertModel[] newArray(int size) {
            return new AlertModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(alertMessageArray);
        dest.writeString(fromUserId);
        dest.writeString(parentId);
        dest.writeString(seenStatus);
        dest.writeString(organizationId);
        dest.writeString(seenDate);
        dest.writeString(subject);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(createdAt);
        dest.writeString(footer);
        dest.writeString(totalMessages);
    }
}
