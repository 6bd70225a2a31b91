/*
 * The first-run intro: a pager through the pages of AppIntro.getIntroList with skip, next and
 * done. Skip or done marks the intro shown, so the splash never opens it again, and opens the home
 * screen of the stored theme; no password can exist yet, so the lock screen is not involved.
 */
package com.free.document.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.free.document.manager.R;
import com.free.document.manager.adapter.ViewPagerAdapter;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.AppIntro;
import com.free.document.manager.util.MixPanelLogger;

public class IntroActivity extends BaseActivity {

    ViewPager view_pager;
    TextView txt_skip, txt_next, txt_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        view_pager = findViewById(R.id.view_pager);
        txt_skip = findViewById(R.id.txt_skip);
        txt_next = findViewById(R.id.txt_next);
        txt_done = findViewById(R.id.txt_done);

        final ViewPagerAdapter adapter = new ViewPagerAdapter(mContext, AppIntro.getIntroList(mContext));
        view_pager.setAdapter(adapter);
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last page trades next for done.
                boolean last = position == adapter.getCount() - 1;
                txt_next.setVisibility(last ? View.GONE : View.VISIBLE);
                txt_done.setVisibility(last ? View.VISIBLE : View.GONE);
            }
        });

        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
            }
        });
        View.OnClickListener finishIntro = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.save(mContext, AppData.is_intro_shown, true);
                MixPanelLogger.trackMixpanel(mContext, MixPanelLogger.INTRO_SCREEN, null);
                startActivity(new Intent(mContext, AppData.getBoolean(mContext, AppData.is_classic_theme)
                        ? ClassicHomeActivity.class : MainActivity.class));
                finish();
            }
        };
        txt_skip.setOnClickListener(finishIntro);
        txt_done.setOnClickListener(finishIntro);
    }
}
