package com.free.document.manager.activity;

public class ForgotPinActivity extends BaseActivity {
}
