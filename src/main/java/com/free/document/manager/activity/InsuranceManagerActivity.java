package com.free.document.manager.activity;

public class InsuranceManagerActivity extends BaseActivity {
}
