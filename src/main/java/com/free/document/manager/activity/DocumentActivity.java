package com.free.document.manager.activity;

public class DocumentActivity extends BaseActivity {
    public void pickImage() {
    }
}
