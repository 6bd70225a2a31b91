package com.free.document.manager.activity;

public class FileManagerActivity extends BaseActivity {
    public void askPermission() {
    }
}
