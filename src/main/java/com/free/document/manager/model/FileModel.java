package com.free.document.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A file record: a title and its attached files. filePath holds the local paths; googleId pairs
 * each path with the Drive id of its uploaded copy. Both lists start empty, so a record saved
 * before any sync reads back with an empty googleId rather than null.
 */
public class FileModel implements Serializable {
    String id;
    String title;
    ArrayList<String> filePath = new ArrayList<>();
    ArrayList<DriveModel> googleId = new ArrayList<>();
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

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public ArrayList<DriveModel> getGoogleId() {
        return googleId;
    }

    public void setGoogleId(ArrayList<DriveModel> googleId) {
        this.googleId = googleId;
    }
}
