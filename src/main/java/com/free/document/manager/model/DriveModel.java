package com.free.document.manager.model;

import java.io.Serializable;

/**
 * Pairs a local file path with the Drive id of its uploaded copy; gid is empty until the file is
 * uploaded.
 */
public class DriveModel implements Serializable {
    String path;
    String gid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
