package com.free.document.manager.activity;

public class SecretNoteActivity extends BaseActivity {
}
