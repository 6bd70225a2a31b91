package com.free.document.manager.activity;

import com.free.document.manager.util.CategoryType;

/**
 * One tile of the classic home grid: its label, background colour ("#RRGGBB"), icon resource,
 * category and record count (-1 for tiles that hold no records). id is set only for custom
 * templates and stays null otherwise.
 */
public class ClassicModel {
    String id;
    String title;
    String color;
    int icon;
    CategoryType type;
    int size;

    public ClassicModel(String title, String color, int icon, CategoryType type, int size) {
        this.title = title;
        this.color = color;
        this.icon = icon;
        this.type = type;
        this.size = size;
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

    public String getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public CategoryType getType() {
        return type;
    }

    public int getSize() {
        return size;
    }
}
