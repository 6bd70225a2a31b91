package com.free.document.manager.model;

/**
 * A language the app can switch to: its locale code and the name shown in the list.
 */
public class Language {
    String key;
    String displayName;

    public Language(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
