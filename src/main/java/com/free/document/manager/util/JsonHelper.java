package com.free.document.manager.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonHelper {

    /**
     * Returns a new array holding every element of the given one except the one at index; the
     * given array is not changed.
     */
    public static JSONArray remove(int index, JSONArray from) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < from.length(); i++) {
            if (i == index)
                continue;
            try {
                result.put(from.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
