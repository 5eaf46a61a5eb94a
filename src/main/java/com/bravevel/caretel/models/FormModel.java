/*
 * Describes one field of a dynamic form as Gson maps it from JSON: its ids, type, label, name,
 * default and previous values, flags kept as strings, options for choice types, and a nested list
 * of further FormModel items. The nested list makes the type recursive, so one FormModel can hold
 * others to any depth. writeToParcel and the Parcel constructor transfer all fourteen fields in
 * the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormModel implements Parcelable {
    @SerializedName("form_item_id")
    private String formItemId;

    /**
     * The JSON "type" value goes into typeId, while the readable type name comes from "type_name".
     */
    @SerializedName("type")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("field_name")
    private String fieldName;
    @SerializedName("field_label")
    private String fieldLabel;
    @SerializedName("default_value")
    private String defaultValue;

    /**
     * No annotation, so Gson fills this only from a key named "hintText".
     */
    private String hintText;
    /**
     * Kept as the raw JSON string rather than converted to a boolean.
     */
    @SerializedName("is_mandatory")
    private String isMandatory;
    @SerializedName("class_name")
    private String className;
    @SerializedName("is_favorite_item")
    private String isFavouriteItem;
    @SerializedName("type_value")
    private String typeValue;
    @SerializedName("old_value")
    private String oldValue;
    @SerializedName("type_options")
    private ArrayList<TypeOption> typeOptions;

    /**
     * Filled from the JSON key "list"; its elements are FormModel, so parsing can nest to any
     * depth.
     */
    @SerializedName("list")
    private ArrayList<FormModel> formModelList;

    public ArrayList<FormModel> getFormModelList() {
        return formModelList;
    }

    public void setFormModelList(ArrayList<FormModel> formModelList) {
        this.formModelList = formModelList;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getFormItemId() {
        return formItemId;
    }

    public void setFormItemId(String formItemId) {
        this.formItemId = formItemId;
    }

    /**
     * getType and setType read and write typeName, the same field as getTypeName and setTypeName,
     * not typeId.
     */
    public String getType() {
        return typeName;
    }

    public void setType(String type) {
        this.typeName = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getIsFavouriteItem() {
        return isFavouriteItem;
    }

    public void setIsFavouriteItem(String isFavouriteItem) {
        this.isFavouriteItem = isFavouriteItem;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public ArrayList<TypeOption> getTypeOptions() {
        return typeOptions;
    }

    public void setTypeOptions(ArrayList<TypeOption> typeOptions) {
        this.typeOptions = typeOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formItemId);
        dest.writeString(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.fieldName);
        dest.writeString(this.fieldLabel);
        dest.writeString(this.defaultValue);
        dest.writeString(this.hintText);
        dest.writeString(this.isMandatory);
        dest.writeString(this.className);
        dest.writeString(this.isFavouriteItem);
        dest.writeString(this.typeValue);
        dest.writeString(this.oldValue);
        // writeList writes each option with a type tag; the constructor reads it back using
        // TypeOption's class loader.
        dest.writeList(this.typeOptions);
        // Nested FormModel items are written the same generic way, which calls this writeToParcel
        // again for each item.
        dest.writeList(this.formModelList);
    }

    public FormModel() {
    }

    /**
     * Reads the strings in the exact order they were written; adding a field means inserting it at
     * the same position in both methods.
     */
    protected FormModel(Parcel in) {
        this.formItemId = in.readString();
        this.typeId = in.readString();
        this.typeName = in.readString();
        this.fieldName = in.readString();
        this.fieldLabel = in.readString();
        this.defaultValue = in.readString();
        this.hintText = in.readString();
        this.isMandatory = in.readString();
        this.className = in.readString();
        this.isFavouriteItem = in.readString();
        this.typeValue = in.readString();
        this.oldValue = in.readString();
        // Both lists are created before readList fills them, so neither is null after unparceling.
        this.typeOptions = new ArrayList<TypeOption>();
        in.readList(this.typeOptions, TypeOption.class.getClassLoader());
        this.formModelList = new ArrayList<FormModel>();
        // FormModel's class loader lets readList rebuild the nested items.
        in.readList(this.formModelList, FormModel.class.getClassLoader());
    }

    /**
     * Must stay public static final and be named CREATOR for Android to find it.
     */
    public static final Parcelable.Creator<FormModel> CREATOR = new Parcelable.Creator<FormModel>() {
        @Override
        public FormModel createFromParcel(Parcel source) {
            return new FormModel(source);
        }

        @Override
        public FormModel[] newArray(int size) {
            return new FormModel[size];
        }
    };
}
