/*
 * Shows the app's name and version, reached from the About tile of the home grid.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.BuildConfig;
import com.free.document.manager.R;
import com.free.document.manager.util.CategoryType;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The toolbar has to become the support action bar before its title and back arrow can be
        // set. setToolbar then colours it. About has no case in getColorType, so it falls to the
        // default setting colour.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setToolbar(CategoryType.About, toolbar, null);

        ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.app_version) + BuildConfig.VERSION_NAME);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow reports android.R.id.home, and it only closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
