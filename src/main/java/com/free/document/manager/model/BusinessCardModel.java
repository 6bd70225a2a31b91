/*
 * Serializable record for a business card. It holds a title, image paths for the front and rear
 * sides, a separate Gid value for each side, and a pinned flag. The accessors only get and set
 * fields, with no checks.
 */
package com.free.document.manager.model;

import java.io.Serializable;

public class BusinessCardModel implements Serializable {
    String id;
    String title;
    String frontPath;
    boolean is_pinned;
    String rearPath;

    /**
     * The Gid values have their own setters and are kept apart from frontPath and rearPath, so
     * setting a path leaves its Gid untouched.
     */
    String frontGid;
    String backGid;

    /**
     * Reads the same field as is_pinned(), so either getter gives the same answer.
     */
    public boolean isIs_pinned() {
        return is_pinned;
    }

    public String getFrontGid() {
        return frontGid;
    }

    public void setFrontGid(String frontGid) {
        this.frontGid = frontGid;
    }

    public String getBackGid() {
        return backGid;
    }

    public void setBackGid(String backGid) {
        this.backGid = backGid;
    }

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getRearPath() {
        return rearPath;
    }

    public void setRearPath(String rearPath) {
        this.rearPath = rearPath;
    }
}
