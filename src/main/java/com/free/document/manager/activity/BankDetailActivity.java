package com.free.document.manager.activity;

public class BankDetailActivity extends BaseActivity {
}
