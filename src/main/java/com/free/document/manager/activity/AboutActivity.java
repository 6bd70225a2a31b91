package com.free.document.manager.activity;

public class AboutActivity extends BaseActivity {
}
