/*
 * A form question parsed by Gson, with its options parsed into IntakeOption objects, and passed
 * between components as a Parcelable. writeToParcel writes five strings and then the option list.
 * The Parcel constructor reads them in the same order, rebuilding each option through
 * IntakeOption.CREATOR. As a result, the answers held in the options' value fields travel with the
 * question.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A question of an intake or waiting-room form, with its options under "options". question_type
 * decides how QuestionView draws it.
 */
public class IntakeQuestion implements Parcelable {
    String id;
    @SerializedName("question_head")
    String questionHead;
    String question;
    @SerializedName("question_type")
    String questionType;
    String value;
    @SerializedName("options")
    ArrayList<IntakeOption> optionArrayList;

    public IntakeQuestion() {
    }

    public String getId() {
        return id;
    }

    public String getQuestionHead() {
        return questionHead;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    /**
     * Replacing the type after parsing changes how the question is drawn, since the type selects
     * its layout.
     */
    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<IntakeOption> getOptionArrayList() {
        return optionArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.questionHead);
        dest.writeString(this.question);
        dest.writeString(this.questionType);
        dest.writeString(this.value);
        // writeTypedList writes a count and then each option. A null list is written as -1, and
        // createTypedArrayList reads that back as null. So a question whose answer had no
        // "options" key stays null after parceling rather than becoming an empty list.
        dest.writeTypedList(this.optionArrayList);
    }

    protected IntakeQuestion(Parcel in) {
        this.id = in.readString();
        this.questionHead = in.readString();
        this.question = in.readString();
        this.questionType = in.readString();
        this.value = in.readString();
        this.optionArrayList = in.createTypedArrayList(IntakeOption.CREATOR);
    }

    public static final Creator<IntakeQuestion> CREATOR = new Creator<IntakeQuestion>() {
        @Override
        public IntakeQuestion createFromParcel(Parcel source) {
            return new IntakeQuestion(source);
        }

        @Override
        public IntakeQuestion[] newArray(int size) {
            return new IntakeQuestion[size];
        }
    };
}
