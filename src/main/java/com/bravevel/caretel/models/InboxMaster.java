/*
 * Holds one inbox entry as Gson parses it from JSON, and lets it pass between Android components
 * as a Parcelable. The same class also acts as the response wrapper: its three lists and the
 * saveData field hold further InboxMaster objects, so a parsed reply forms a tree of this one
 * type. Gson fills the fields by their @SerializedName keys. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them, so the two methods must change
 * together. Every scalar value, counts and flags included, is kept as a String.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxMaster implements Parcelable {

    /**
     * Nested InboxMaster items. Gson leaves a list null when its key is absent, and
     * writeTypedList/createTypedArrayList carry that null through a Parcel as a length of -1.
     */
    @SerializedName("inbox_messages")
    ArrayList<InboxMaster> inboxMsgArrayList;
    @SerializedName("reply_messages")
    ArrayList<InboxMaster> inboxReplyList;
    @SerializedName("message_details")
    ArrayList<InboxMaster> messageDetailsArrayList;

    @SerializedName("receiver_name")
    String receiverName;
    @SerializedName("sender_name")
    String senderName;
    @SerializedName("subject")
    String subject;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("content")
    String content;
    @SerializedName("message_id")
    String messageId;
    @SerializedName("favourite")
    String favourite;
    @SerializedName("from_user_id")
    String fromUserId;
    @SerializedName("to_user_id")
    String toUserId;
    @SerializedName("speciality")
    String speciality;
    @SerializedName("attachments")
    String attachments;
    private String filepath;
    @SerializedName("total_messages")
    String totalMessagesCount;
    /**
     * A single nested InboxMaster rather than a list. It is parceled with writeParcelable, which
     * records the class name so readParcelable can rebuild it; a null value goes through as null.
     */
    @SerializedName("save_data")
    InboxMaster saveData;
    @SerializedName("mrn")
    String mrn;
    @SerializedName("seen_status")
    String seenStatus;
    @SerializedName("is_from_doctor")
    String isFromDoctor;
    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;
    @SerializedName("message")
    String message;
    String signature;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public String getIsFromDoctor() {
        return isFromDoctor;
    }

    public void setIsFromDoctor(String isFromDoctor) {
        this.isFromDoctor = isFromDoctor;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    public String getMrn() {
        return mrn;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public InboxMaster getSaveData() {
        return saveData;
    }

    public void setSaveData(InboxMaster saveData) {
        this.saveData = saveData;
    }

    public String getTotalMessagesCount() {
        return totalMessagesCount;
    }

    public void setTotalMessagesCount(String totalMessagesCount) {
        this.totalMessagesCount = totalMessagesCount;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public ArrayList<InboxMaster> getMessageDetailsArrayList() {
        return messageDetailsArrayList;
    }

    public void setMessageDetailsArrayList(ArrayList<InboxMaster> messageDetailsArrayList) {
        this.messageDetailsArrayList = messageDetailsArrayList;
    }

    public ArrayList<InboxMaster> getInboxReplyList() {
        return inboxReplyList;
    }

    public void setInboxReplyList(ArrayList<InboxMaster> inboxReplyList) {
        this.inboxReplyList = inboxReplyList;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<InboxMaster> getInboxMsgArrayList() {
        return inboxMsgArrayList;
    }

    public void setInboxMsgArrayList(ArrayList<InboxMaster> inboxMsgArrayList) {
        this.inboxMsgArrayList = inboxMsgArrayList;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Rebuilds instances from a Parcel. The constructor also passes this CREATOR to
     * createTypedArrayList, so nested lists are rebuilt recursively by the same code.
     */
    public static final Parcelable.Creator<InboxMaster> CREATOR = new Parcelable.Creator<InboxMaster>() {
        @Override
        public InboxMaster createFromParcel(Parcel in) {
            return new InboxMaster(in);
        }

        @Override
        public InboxMaster[] newArray(int size) {
            return new InboxMaster[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: three typed lists, thirteen strings
     * (receiverName through totalMessagesCount), the nested saveData, then six strings (mrn
     * through signature). Adding, removing or reordering a field on only one side shifts every
     * later read onto the wrong value.
     */
    protected InboxMaster(Parcel in) {
        this.inboxMsgArrayList = in.createTypedArrayList(CREATOR);
        this.inboxReplyList = in.createTypedArrayList(CREATOR);
        this.messageDetailsArrayList = in.createTypedArrayList(CREATOR);
        this.receiverName = in.readString();
        this.senderName = in.readString();
        this.subject = in.readString();
        this.createdAt = in.readString();
        this.content = in.readString();
        this.messageId = in.readString();
        this.favourite = in.readString();
        this.fromUserId = in.readString();
        this.toUserId = in.readString();
        this.speciality = in.readString();
        this.attachments= in.readString();
        this.filepath = in.readString();
        this.totalMessagesCount= in.readString();
        // Uses InboxMaster's class loader so the class name stored by writeParcelable can be
        // resolved.
        this.saveData = in.readParcelable(InboxMaster.class.getClassLoader());
        this.mrn =in.readString();
        this.seenStatus = in.readString();
        this.isFromDoctor= in.readString();
        this.inboxUnreadCount = in.readString();
        this.message = in.readString();
        this.signature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel, so an entry's own lists and
        // saveData are written depth-first before this object's next field.
        dest.writeTypedList(inboxMsgArrayList);
        dest.writeTypedList(inboxReplyList);
        dest.writeTypedList(messageDetailsArrayList);
        dest.writeString(receiverName);
        dest.writeString(senderName);
        dest.writeString(subject);
        dest.writeString(createdAt);
        dest.writeString(content);
        dest.writeString(messageId);
        dest.writeString(favourite);
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(speciality);
        dest.writeString(attachments);
        dest.writeString(filepath);
        dest.writeString(totalMessagesCount);
        // The flags received here are passed on to the nested object; this method uses them for
        // nothing else.
        dest.writeParcelable(saveData, flags);
        dest.writeString(mrn);
        dest.writeString(seenStatus);
        dest.writeString(isFromDoctor);
        dest.writeString(inboxUnreadCount);
        dest.writeString(message);
        dest.writeString(signature);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
