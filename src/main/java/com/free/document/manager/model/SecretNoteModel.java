/*
 * Holds one note as private fields behind accessors that store and return values unchanged. Title
 * and note are null until set, and the pin flag starts false, as Java defaults booleans.
 */
package com.free.document.manager.model;

import java.io.Serializable;

/**
 * A secret note: a title and its text.
 */
public class SecretNoteModel implements Serializable {
    private String id;
    private String title;
    /**
     * No length limit is applied to the note here.
     */
    private String note;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean is_pinned() {
        return is_pinned;
    }

    public void setIs_pinned(boolean is_pinned) {
        this.is_pinned = is_pinned;
    }
}
