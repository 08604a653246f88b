/*
 * Wraps a ViewPager2 that fills the frame, passes the adapter straight through, and relays the
 * pager's page events to an outer listener that can be replaced at any time. Auto play is one
 * runnable that posts itself again after each run. setAutoPlay and attaching to a window start
 * that runnable, and detaching removes it.
 */
package com.solrobex.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Horizontal picture pager. With auto play on it turns to the next page every
 * {@link #AUTO_PLAY_DELAY} ms, from the last page back to the first. The outer page listener
 * hears every page change.
 */
public class Banner extends FrameLayout {

    public static final long AUTO_PLAY_DELAY = 3000L;

    private final ViewPager2 mViewPager;
    private boolean mAutoPlay = false;
    private ViewPager2.OnPageChangeCallback mOuterPageChangeListener;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The item count is read on every run, so adapter changes take effect. With 3 pages it
            // goes 0, 1, 2, 0. With 0 or 1 page it stays put but keeps rescheduling, so pages
            // added later start turning.
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getItemCount();
            // Once auto play is off, the task ends without reposting itself, so a run already
            // queued cannot restart the loop.
            if (mAutoPlay) {
                if (count > 1) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                }
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // The relay is registered once, here. Each call checks the outer listener at call time, so
        // a null listener just skips that event.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Removing first keeps repeated setAutoPlay(true) calls from running two loops at the same
        // time, which would turn pages twice as fast.
        removeCallbacks(mAutoPlayTask);
        if (autoPlay) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_DELAY);
        }
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        mOuterPageChangeListener = listener;
        return this;
    }

    public Banner setAdapter(BannerAdapter<?, ?> adapter) {
        mViewPager.setAdapter(adapter);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the task, so a banner attached again with auto play still on starts a
        // fresh loop. Removing the task first avoids a duplicate if one is already queued.
        if (mAutoPlay) {
            removeCallbacks(mAutoPlayTask);
            postDelayed(mAutoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops the loop while the banner is off screen; mAutoPlay keeps its value, so the
        // next attach resumes it.
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }
}
