/*
 * Stand-in for the Drive helper library (com.ammarptn.gdriverest): GoogleDriveFileHolder, what
 * DriveServiceHelper reports about one Drive file or folder.
 */
package com.ammarptn.gdriverest;

public class GoogleDriveFileHolder {

    private final String id;
    private final String name;
    private final String mimeType;
    private final long size;
    private final long modifiedTime;

    GoogleDriveFileHolder(String id, String name, String mimeType, long size, long modifiedTime) {
        this.id = id;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "GoogleDriveFileHolder{id='" + id + "', name='" + name + "', mimeType='" + mimeType
                + "', size=" + size + ", modifiedTime=" + modifiedTime + "}";
    }
}
