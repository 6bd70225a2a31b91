/*
 * Stand-in for the image picker library (com.esafirm.imagepicker): Image, one picked image, known
 * by its file path.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Image{id=" + id + ", name='" + name + "', path='" + path + "'}";
    }
}
