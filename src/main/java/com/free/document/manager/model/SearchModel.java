package com.free.document.manager.model;

import com.free.document.manager.util.CategoryType;

/**
 * One search result: the record's title and the category it belongs to, the record itself as JSON
 * and, for a custom template's record, the template's id and name, which open it.
 */
public class SearchModel {
    String title;
    CategoryType type;
    String data;
    String customId;
    String customTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }
}
