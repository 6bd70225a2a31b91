/*
 * Holds one recording entry whose accessors store and return values unchanged. Path and gid are
 * null until set, so there is no Drive id to read until setGid is called.
 */
package com.free.document.manager.model;

import java.io.Serializable;

/**
 * A voice recording: path is the local audio file, gid the Drive id of its uploaded copy.
 */
public class RecordingModel implements Serializable {
    String id;
    String title;
    String path;
    /**
     * Set separately from path, so a record can have a local file and no gid, or keep a gid after
     * its path changes.
     */
    String gid;
    boolean is_pinned;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
