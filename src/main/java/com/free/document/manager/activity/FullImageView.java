package com.free.document.manager.activity;

public class FullImageView extends BaseActivity {
}
