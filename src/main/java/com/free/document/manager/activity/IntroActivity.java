package com.free.document.manager.activity;

public class IntroActivity extends BaseActivity {
}
