/*
 * Stand-in for AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager): a ViewPager
 * (usable from XML layouts) that, once startAutoScroll is called, moves to the next page every
 * interval (wrapping to the first after the last) while it is attached to a window.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library, this stub never pauses while touched and has no stopAutoScroll, direction,
 * cycle or border-mode settings; the library's view stops scrolling on touch by default.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;

    private final Runnable mScrollOnce = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
        if (mAutoScroll) {
            schedule();
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mScrollOnce);
        if (mAutoScroll && isAttachedToWindow()) {
            mHandler.postDelayed(mScrollOnce, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollOnce);
        super.onDetachedFromWindow();
    }
}
