package com.free.document.manager.activity;

import com.free.document.manager.model.SearchModel;

public class SearchActivity extends BaseActivity {
    public void onItemClicked(SearchModel model) {
    }
}
