package com.free.document.manager.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class JsonUtility {

    /**
     * Moves the element at index from to index to, shifting the ones between, and returns the same
     * array. Indexes outside the array leave it unchanged.
     */
    public static JSONArray addAt(int from, int to, JSONArray array) {
        int length = array.length();
        if (from < 0 || from >= length || to < 0 || to >= length || from == to)
            return array;
        try {
            ArrayList<Object> items = new ArrayList<>(length);
            for (int i = 0; i < length; i++)
                items.add(array.get(i));
            items.add(to, items.remove(from));
            for (int i = 0; i < length; i++)
                array.put(i, items.get(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
}
