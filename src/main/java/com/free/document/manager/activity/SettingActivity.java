package com.free.document.manager.activity;

public class SettingActivity extends BaseActivity {
}
