/*
 * Describes a rating form entry with an id, a heading, the question text, a question type and a
 * type. Further CallRating entries nest under form_items, so one entry can hold child items of the
 * same type. Gson fills it from JSON, and Parcelable lets a whole tree of entries be handed
 * between Android components.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallRating implements Parcelable {
    private String id;
    @SerializedName("question_head")
    private String questionHead;
    @SerializedName("question")
    private String question;
    @SerializedName("question_type")
    private String questionType;
    /**
     * question_type and type are kept as separate raw strings; nothing in this class relates one
     * to the other.
     */
    @SerializedName("type")
    private String type;
    /**
     * Nested form items, left null when the key is missing. getFormItems and setFormItems read and
     * write this list directly.
     */
    @SerializedName("form_items")
    private ArrayList<CallRating> ArraylistformItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionHead() {
        return questionHead;
    }

    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<CallRating> getFormItems() {
        return ArraylistformItems;
    }

    public void setFormItems(ArrayList<CallRating> ArraylistformItems) {
        this.ArraylistformItems = ArraylistformItems;
    }

    public static Creator<CallRating> getCREATOR() {
        return CREATOR;
    }

    public CallRating() {
    }

    /**
     * Reads the six values in the same order writeToParcel writes them. The nested list comes
     * last, and each item is rebuilt through CREATOR, recursing as deep as it was written.
     */
    protected CallRating(Parcel in) {
        id = in.readString();
        questionHead = in.readString();
        question = in.readString();
        questionType = in.readString();
        type = in.readString();
        ArraylistformItems = in.createTypedArrayList(CallRating.CREATOR);
    }

    public static final Creator<CallRating> CREATOR = new Creator<CallRating>() {
        @Override
        public CallRating createFromParcel(Parcel in) {
            return new CallRating(in);
        }

        @Override
        public CallRating[] newArray(int size) {
            return new CallRating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionHead);
        dest.writeString(question);
        dest.writeString(questionType);
        dest.writeString(type);
        dest.writeTypedList(ArraylistformItems);
    }
}
