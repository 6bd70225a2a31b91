package com.free.document.manager.util;

import com.free.document.manager.model.CustomTemplate;

import java.util.ArrayList;

/**
 * Reports the template field list after the editor has changed it.
 */
public interface UpdateCallback {
    void onUpdate(ArrayList<CustomTemplate> customTemplates);
}
