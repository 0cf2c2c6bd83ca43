package com.belnerel.newproductdytt.view.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that turns to the next page, and from the last back to the first, every few seconds while nobody touches it. */
public class AutoLoopViewPager extends ViewPager {
    private static final long INTERVAL = 4000;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps from the last page to the first. With fewer than two pages nothing turns,
                // but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Re-posts itself, so one run keeps the cycle going until it is removed.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cycle starts on attach and is removed on detach, so it never runs for a detached
        // view.
        postDelayed(nextPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch stops the cycle. Removing before posting keeps only one pending, and the cycle
        // restarts a full interval after the finger lifts or the gesture is cancelled.
        removeCallbacks(nextPage);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            postDelayed(nextPage, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
