/*
 * Holds one recent thread as ten strings from the server, filled by Gson from their keys. Both
 * sides of the thread are carried: the doctor's id and name, and the member's id and name. The
 * Parcel form writes the ten strings in a fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One recent chat thread with its last message. The list arrives under "chat_recent".
 */
public class ChatRecent implements Parcelable {
    @SerializedName("broadcast_id")
    String broadcastId;
    @SerializedName("doctor_id")
    String doctorId;
    /**
     * The JSON key is doctor_name; the getter for it is getDocName.
     */
    @SerializedName("doctor_name")
    String docName;
    @SerializedName("member_id")
    String memberId;
    @SerializedName("member_name")
    String memberName;
    String message;
    /**
     * type and fileName are kept as received; nothing in this class interprets them.
     */
    String type;
    @SerializedName("file_name")
    String fileName;
    /**
     * The creation time is stored as the server's string and is not parsed here.
     */
    @SerializedName("created_at")
    String createdAt;
    /**
     * The profile image value is only held; nothing in this class loads it.
     */
    @SerializedName("profile_image")
    String profileImage;

    public ChatRecent() {
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDocName() {
        return docName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getProfileImage() {
        return profileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay in step with the Parcel constructor's reads, or the values
        // would land in the wrong fields.
        dest.writeString(this.broadcastId);
        dest.writeString(this.doctorId);
        dest.writeString(this.docName);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.fileName);
        dest.writeString(this.createdAt);
        dest.writeString(this.profileImage);
    }

    /**
     * Reads the ten strings in the same order writeToParcel wrote them.
     */
    protected ChatRecent(Parcel in) {
        this.broadcastId = in.readString();
        this.doctorId = in.readString();
        this.docName = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.fileName = in.readString();
        this.createdAt = in.readString();
        this.profileImage = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds a ChatRecent from a Parcel.
     */
    public static final Creator<ChatRecent> CREATOR = new Creator<ChatRecent>() {
        @Override
        public ChatRecent createFromParcel(Parcel source) {
            return new ChatRecent(source);
        }

        @Override
        public ChatRecent[] newArray(int size) {
            return new ChatRecent[size];
        }
    };
}
