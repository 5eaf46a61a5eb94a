/*
 * Holds a chat request record from JSON as strings: a broadcast id, a user id and name, a member
 * id and name, and a creation time. The chat_requests key nests further ChatRequest objects, so
 * one instance can hold a list of requests as children. writeToParcel and the Parcel constructor
 * handle the seven fields in one fixed order, so a request and its nested list can be passed
 * between Android components.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatRequest implements Parcelable {

    @SerializedName("broadcast_id")
    String broadcastId;

    /**
     * The JSON key user_id is stored in docId, and user_name below goes into docName. A search for
     * the JSON name will not find the Java name, or the other way round.
     */
    @SerializedName("user_id")
    String docId;

    @SerializedName("user_name")
    String docName;

    @SerializedName("member_id")
    String memberId;

    @SerializedName("member_name")
    String memberName;

    @SerializedName("created_at")
    String createdAt;

    /**
     * A missing chat_requests key leaves this null, and the Parcel round trip keeps null as null.
     */
    @SerializedName("chat_requests")
    ArrayList<ChatRequest> chatRequestArrayList;

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<ChatRequest> getChatRequestArrayList() {
        return chatRequestArrayList;
    }

    public void setChatRequestArrayList(ArrayList<ChatRequest> chatRequestArrayList) {
        this.chatRequestArrayList = chatRequestArrayList;
    }

    public static Creator<ChatRequest> getCREATOR() {
        return CREATOR;
    }

    public ChatRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(broadcastId);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(createdAt);
        dest.writeTypedList(chatRequestArrayList);
    }


    /**
     * Field order must match writeToParcel exactly, since a Parcel holds bare values with no
     * names. Nested requests are rebuilt last, through CREATOR.
     */
    protected ChatRequest(Parcel in) {
        broadcastId = in.readString();
        docId = in.readString();
        docName = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        createdAt = in.readString();
        chatRequestArrayList = in.createTypedArrayList(ChatRequest.CREATOR);
    }

    public static final Creator<ChatRequest> CREATOR = new Creator<ChatRequest>() {
        @Override
        public ChatRequest createFromParcel(Parcel in) {
            return new ChatRequest(in);
        }

        @Override
        public ChatRequest[] newArray(int size) {
            return new ChatRequest[size];
        }
    };
}
