package com.free.document.manager.model;

import com.free.document.manager.util.CategoryType;

/**
 * One search result: the record's title and the category it belongs to.
 */
public class SearchModel {
    String title;
    CategoryType type;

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
}
