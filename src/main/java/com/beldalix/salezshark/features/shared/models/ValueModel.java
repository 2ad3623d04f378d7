/*
 * Describes one form field: naming and type metadata, a mandatory flag, its value in defaultValue,
 * and an optional list of PickListModel choices. Gson maps the keys crmFieldID, ownerID and
 * pickListFieldValues onto differently spelled fields. Every field has a setter, so callers can
 * both fill the field and later record editing state such as selection, dirtiness, errors and
 * positions. AccountUtils reads defaultValue as the value of each account attribute, trimming it
 * and treating empty text as absent.
 */
package com.beldalix.salezshark.features.shared.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ValueModel {
    private String defaultValue;
    private String errorText;
    private String fieldDataType;
    // Length limits here and in fieldDecimalLength are held as text, not numbers; nothing in this
    // class parses or enforces them.
    private String fieldLength;
    private String fieldName;
    private String formFieldName;
    // Held as a String rather than a boolean, so callers compare its text; its accessors are
    // getIsMandatory and setIsMandatory.
    private String isMandatory;
    private String symbol;
    private String value2;
    private String fieldDecimalLength;
    // Maps the JSON key crmFieldID onto crmFieldId; ownerID is mapped the same way below.
    @SerializedName("crmFieldID")
    private int crmFieldId;
    // lastPosition and selectedPosition start at 0 and change only through their setters in this
    // class.
    private int lastPosition;
    @SerializedName("ownerID") private int ownerId;
    private int sortOrder;
    // The field keeps the is prefix, yet its accessors are isSelected and setSelected; likewise
    // isDirty pairs with setDirty.
    private boolean isSelected;
    private boolean showError;
    private boolean custom;
    private boolean isDirty;
    private int selectedPosition;
    // Stays null when pickListFieldValues is absent; getValues hands back this same list, so edits
    // made through it change this model.
    @SerializedName("pickListFieldValues")
    private ArrayList<PickListModel> values;

    public int getCrmFieldId() {
        return crmFieldId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getFieldDataType() {
        return fieldDataType;
    }

    public String getFieldDecimalLength() {
        return fieldDecimalLength;
    }

    public String getFieldLength() {
        return fieldLength;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFormFieldName() {
        return formFieldName;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getValue2() {
        return value2;
    }

    public ArrayList<PickListModel> getValues() {
        return values;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowError() {
        return showError;
    }

    public void setCrmFieldId(int crmFieldId) {
        this.crmFieldId = crmFieldId;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setFieldDataType(String fieldDataType) {
        this.fieldDataType = fieldDataType;
    }

    public void setFieldDecimalLength(String fieldDecimalLength) {
        this.fieldDecimalLength = fieldDecimalLength;
    }

    public void setFieldLength(String fieldLength) {
        this.fieldLength = fieldLength;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFormFieldName(String formFieldName) {
        this.formFieldName = formFieldName;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    // Keeps the caller's list object itself, with no copy.
    public void setValues(ArrayList<PickListModel> values) {
        this.values = values;
    }
}
