/*
 * Holds one account login as private fields behind accessors that store and return values
 * unchanged. Each text field is null until set, and the pin flag starts false. As a Serializable
 * object, the password goes with the rest of the record through Java serialization.
 */
package com.free.document.manager.model;

import java.io.Serializable;

/**
 * A saved web or app account: title, user id, password, website and a remark.
 */
public class PasswordModel implements Serializable {
    private String id;
    private String title;
    private String userId;
    /**
     * The password is kept exactly as given, as plain text in this object; no method here hashes
     * or hides it.
     */
    private String password;
    private String website;
    private String remark;
    private boolean is_pinned;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }
}
