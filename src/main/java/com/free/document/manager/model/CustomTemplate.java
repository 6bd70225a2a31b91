/*
 * Describes one field of a user-defined form: its name, entered value, input type, and flags for
 * title, compulsory and editable. The FIELD_ constants are the type strings, and the one-argument
 * constructor assigns FIELD_INPUT. The other constructors take the type as given. Two pairs of
 * name accessors read and write the same field_name.
 */
package com.free.document.manager.model;

public class CustomTemplate {
    public static final String FIELD_INPUT = "Input Field";
    public static final String FIELD_DATE = "Date Picker";
    public static final String FIELD_PHOTO = "Photo Picker";
    public static final String FIELD_FILE = "File Picker";
    String gid;
    String field_name;
    /**
     * Starts as the empty string rather than null, so getField_value returns "" until a value is
     * set.
     */
    String field_value = "";
    String field_type;
    boolean isTitleType;
    boolean isCompulsory;
    /**
     * Fields are editable unless the five-argument constructor or setEditable turns this off,
     * while isTitleType and isCompulsory start as false.
     */
    boolean isEditable = true;

    /**
     * Creates an editable, optional, non-title field of type FIELD_INPUT.
     */
    public CustomTemplate(String field_name) {
        this.field_name = field_name;
        this.field_type = FIELD_INPUT;
    }

    /**
     * The type string is stored unchecked, and the flags keep their defaults: editable, not
     * compulsory, not a title.
     */
    public CustomTemplate(String field_name, String field_type) {
        this.field_name = field_name;
        this.field_type = field_type;
    }

    public CustomTemplate(String field_name, String field_type, boolean isCompulsory, boolean isEditable, boolean isTitleType) {
        this.field_name = field_name;
        this.field_type = field_type;
        this.isCompulsory = isCompulsory;
        this.isEditable = isEditable;
        this.isTitleType = isTitleType;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public boolean isTitleType() {
        return isTitleType;
    }

    public void setTitleType(boolean titleType) {
        isTitleType = titleType;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isCompulsory() {
        return isCompulsory;
    }

    public void setCompulsory(boolean compulsory) {
        isCompulsory = compulsory;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getField_value() {
        return field_value;
    }

    public void setField_value(String field_value) {
        this.field_value = field_value;
    }

    /**
     * Alias of getField_name, and setFieldName likewise writes the same field as setField_name.
     */
    public String getFieldName() {
        return field_name;
    }

    public void setFieldName(String field_name) {
        this.field_name = field_name;
    }

    public String getFieldType() {
        return field_type;
    }

    public void setFieldType(String field_type) {
        this.field_type = field_type;
    }
}
