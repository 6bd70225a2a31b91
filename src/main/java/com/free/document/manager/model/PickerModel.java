/*
 * Mutable holder that pairs a file path with a boolean isCopied flag. Both fields have package
 * visibility and can be changed through the setters after construction.
 */
package com.free.document.manager.model;

public class PickerModel {

   String path;
   boolean isCopied;

    public PickerModel(String path, boolean isCopied) {
        this.path = path;
        this.isCopied = isCopied;
    }

    public boolean isCopied() {
        return isCopied;
    }

    public void setCopied(boolean copied) {
        isCopied = copied;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
