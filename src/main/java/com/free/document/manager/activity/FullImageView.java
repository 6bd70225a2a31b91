/*
 * Shows the image files whose paths come in the "images" extra (an ArrayList of String), one page
 * each, under the "title" extra.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the image paths in images, one inflated cell per page, under the title taken from
 * the extras.
 */
public class FullImageView extends BaseActivity {

    /**
     * Set once in onCreate and never null afterwards; the pager adapter reads its size and entries
     * directly, so the list should not change while the pager shows it.
     */
    ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        // A missing title extra gives an empty title instead of passing null to the bar.
        getSupportActionBar().setTitle(title == null ? "" : title);
        setToolbar(null, toolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // The extra must hold an ArrayList of String paths; when it is absent the list is empty
        // and the pager simply has zero pages.
        images = (ArrayList<String>) getIntent().getSerializableExtra("images");
        if (images == null)
            images = new ArrayList<>();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own root view, as returned by instantiateItem, so
                // identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without attaching so the returned view is the cell itself; it is added
                // to the container explicitly just below, once.
                View view = getLayoutInflater().inflate(R.layout.cell_home_slider, container, false);
                ImageView imageView = view.findViewById(R.id.img_cover);
                ImageLoader.getInstance().displayImage("file:///" + images.get(position), imageView, MyApplication.options);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the view added in instantiateItem, so removing it undoes exactly
                // that page.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the item still goes on to the base handling.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
