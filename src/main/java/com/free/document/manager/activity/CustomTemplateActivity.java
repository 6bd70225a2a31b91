package com.free.document.manager.activity;

public class CustomTemplateActivity extends BaseActivity {
    public void onDelete(String id) {
    }

    public void initAdapter() {
    }
}
