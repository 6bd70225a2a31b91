package com.free.document.manager.activity;

public class BusinessCardActivity extends BaseActivity {
}
