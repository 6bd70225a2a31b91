/*
 * Shows one saved business card: its title, last-updated time, and front and rear images in an
 * auto-scrolling pager with a dot indicator. onCreate reads the BusinessCardModel from the
 * Constant.model extra and builds list from its image paths. list must be filled before setSlider,
 * which hands it to HomePagerAdapter. A banner ad loads unless HIDE_ADS is stored as true.
 */
package com.free.document.manager.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.free.document.manager.R;
import com.free.document.manager.adapter.HomePagerAdapter;
import com.free.document.manager.database.AppData;
import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ViewBusinessCardActivity extends BaseActivity {

    private BusinessCardModel selectedModel;
    private CirclePageIndicator mIndicator;
    AutoScrollViewPager pager;
    /**
     * Holds the image paths for the pager, front first and rear second. A null or empty path is
     * left out, so the list holds zero, one or two entries.
     */
    ArrayList<String> list;
    TextView txt_title;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_business_card);
        selectedModel = (BusinessCardModel) getIntent().getSerializableExtra(Constant.model);
        txt_title = (TextView) findViewById(R.id.txt_title);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setToolbar(CategoryType.BusinessCard, toolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ((TextView) findViewById(R.id.view_holder)).setBackgroundColor(_getColor(getColorType(CategoryType.BusinessCard)));

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(selectedModel.getTitle());
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.exp_toolbar_title);

        TextView txt_update_time = (TextView) findViewById(R.id.txt_last_updated);
        // The model's id goes to getDateFromTimeStamp, so it serves as the timestamp for the
        // last-updated line.
        txt_update_time.setText("Last updated on : " + getDateFromTimeStamp(selectedModel.getId()));

        list = new ArrayList<>();
        if (selectedModel.getFrontPath() != null && !selectedModel.getFrontPath().isEmpty()) {
            list.add(selectedModel.getFrontPath());
        }
        if (selectedModel.getRearPath() != null && !selectedModel.getRearPath().isEmpty()) {
            list.add(selectedModel.getRearPath());
        }
        txt_title.setText(selectedModel.getTitle());
        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is copied exactly as stored, with no trim or empty check.
                copyToClipboard(context, selectedModel.getTitle());
            }
        });
        setSlider();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // mContext here is the inherited field, since this class keeps its own reference in
        // context.
        if (AppData.getBoolean(mContext, "HIDE_ADS")) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void setSlider() {
        pager = (AutoScrollViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        pager.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);

        // Infinite looping is off, so with both paths present the pager holds exactly two pages.
        // Auto-scroll moves on every 5000 ms. The indicator is bound last so it follows the
        // adapter already set on the pager.
        HomePagerAdapter mAdapter = new HomePagerAdapter(this, list, selectedModel.getTitle()).setInfiniteLoop(false);
        pager.setAdapter(mAdapter);
        pager.setInterval(5000);
        pager.startAutoScroll();
        pager.setCurrentItem(0);

        mIndicator.setFillColor(_getColor(R.color.colorAccent));
        mIndicator.setPageColor(_getColor(R.color.white));
        mIndicator.setStrokeColor(_getColor(R.color.colorAccent));
        mIndicator.setRadius(10f);

        mIndicator.setViewPager(pager);
    }

    /**
     * Chooses the colour lookup by API level: ContextCompat.getColor from Marshmallow on, and the
     * older Resources.getColor below it.
     */
    @Override
    public int _getColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(this, color);
        } else {
            return getResources().getColor(color);
        }
    }
}
