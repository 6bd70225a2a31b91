package com.free.document.manager.model;

/**
 * One intro page: a drawable resource and the text shown under it.
 */
public class AppIntroModel {
    int imageRes;
    String desc;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
