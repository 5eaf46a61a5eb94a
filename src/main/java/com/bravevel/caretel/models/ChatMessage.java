/*
 * Gson fills either a page wrapper or a single message. A wrapper has its nested messages and the
 * count set, and its own message fields are left null. Setters on sender, message and timestamp
 * let a message also be built locally. The Parcel form writes six strings, then the nested list as
 * a typed list, then the count, and the Parcel constructor reads them back in that order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A single chat message, or the wrapper of a fetched chat page whose messages, of this same type,
 * sit under "chat_data" with the total under "total_count".
 */
public class ChatMessage implements Parcelable {
    String sender;
    @SerializedName("sender_name")
    String senderName;
    @SerializedName("receiver_user_id")
    String receiverUserId;
    @SerializedName("broadcast_id")
    String broadcastId;
    String message;
    /**
     * Milliseconds since the epoch, kept as the string the server sends.
     */
    String timestamp;
    /**
     * Each entry is a full ChatMessage, so when a page is parceled, its entries are parceled
     * through the same writeToParcel.
     */
    @SerializedName("chat_data")
    ArrayList<ChatMessage> messageArrayList;
    /**
     * The total is kept as the server's string, not a number, so a caller must parse it before
     * doing any arithmetic.
     */
    @SerializedName("total_count")
    String dataCount;

    /**
     * No-argument constructor for Gson, and for building a message locally through the setters.
     */
    public ChatMessage() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<ChatMessage> getMessageArrayList() {
        return messageArrayList;
    }

    public String getDataCount() {
        return dataCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverUserId);
        dest.writeString(this.broadcastId);
        dest.writeString(this.message);
        dest.writeString(this.timestamp);
        // writeTypedList writes each nested message through its own writeToParcel, and marks a
        // null list so that it reads back as null.
        dest.writeTypedList(this.messageArrayList);
        dest.writeString(this.dataCount);
    }

    protected ChatMessage(Parcel in) {
        this.sender = in.readString();
        this.senderName = in.readString();
        this.receiverUserId = in.readString();
        this.broadcastId = in.readString();
        this.message = in.readString();
        this.timestamp = in.readString();
        // createTypedArrayList rebuilds each nested entry with CREATOR, so nesting at any depth
        // round-trips.
        this.messageArrayList = in.createTypedArrayList(ChatMessage.CREATOR);
        this.dataCount = in.readString();
    }

    /**
     * Also used directly by createTypedArrayList above to rebuild the nested messages.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
