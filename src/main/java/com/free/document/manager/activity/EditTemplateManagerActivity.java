package com.free.document.manager.activity;

public class EditTemplateManagerActivity extends BaseActivity {
}
