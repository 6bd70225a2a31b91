package com.free.document.manager.activity;

public class PasswordManagerActivity extends BaseActivity {
}
