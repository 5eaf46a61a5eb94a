/*
 * Holds a waiting-room intake form: a question head, a question type, a question, an id, a
 * message, and the "form_items" list of IntakeQuestion entries, all as Gson maps them from JSON.
 * The "data" field nests another object of this class, so an outer response carrying a message can
 * wrap the form itself. Parcelling writes the five strings, then data as a nested Parcelable, then
 * the question list. The Parcel constructor reads them back in that same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WaitingIntakeFormData implements Parcelable {

    @SerializedName("question_head")
    String questionHead;
    @SerializedName("question_type")
    String questionType;

    /**
     * question and id have no annotation, so Gson maps them from JSON keys spelled "question" and
     * "id".
     */
    String question;

    public WaitingIntakeFormData getData() {
        return data;
    }

    public void setData(WaitingIntakeFormData data) {
        this.data = data;
    }

    /**
     * The nested object is of the same class and is filled recursively by Gson. It is null when
     * the JSON has no "data" key.
     */
    @SerializedName("data")
    WaitingIntakeFormData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @SerializedName("message")
    String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String id;

    @SerializedName("form_items")
    ArrayList<IntakeQuestion> intakeQuestionArrayList;

    public String getQuestionHead() {
        return questionHead;
    }

    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<IntakeQuestion> getIntakeQuestionArrayList() {
        return intakeQuestionArrayList;
    }

    public void setIntakeQuestionArrayList(ArrayList<IntakeQuestion> intakeQuestionArrayList) {
        this.intakeQuestionArrayList = intakeQuestionArrayList;
    }

    public static final Creator<WaitingIntakeFormData> CREATOR = new Creator<WaitingIntakeFormData>() {
        @Override
        public WaitingIntakeFormData createFromParcel(Parcel in) {
            return new WaitingIntakeFormData(in);
        }

        @Override
        public WaitingIntakeFormData[] newArray(int size) {
            return new WaitingIntakeFormData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(questionHead);
        parcel.writeString(questionType);
        parcel.writeString(question);
        parcel.writeString(id);
        parcel.writeString(message);
        // writeParcelable stores the nested object's class name before its contents so it can be
        // rebuilt on read. A null data is written as null and read back as null.
        parcel.writeParcelable(data, i);
        parcel.writeTypedList(intakeQuestionArrayList);
    }

    public WaitingIntakeFormData(){

    }

    protected WaitingIntakeFormData(Parcel parcel) {
        questionHead = parcel.readString();
        questionType = parcel.readString();
        question = parcel.readString();
        id = parcel.readString();
        message = parcel.readString();
        data = parcel.readParcelable(Doctor.class.getClassLoader());
        // Rebuilds each list element through IntakeQuestion's CREATOR. A null list written by
        // writeTypedList comes back null.
        intakeQuestionArrayList = parcel.createTypedArrayList(IntakeQuestion.CREATOR);
    }
}
