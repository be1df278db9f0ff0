package com.zenvero.chinese;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a drag past its ends: to the left on the last page, or to the right on
 * the first page. A mostly horizontal drag counts from 25dp, the distance that turns a page
 * elsewhere.
 */
public class CustomViewPager extends ViewPager {

    /** Told once per drag that goes past the first or the last page. */
    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener mListener;
    private final float mSwipeDistance;
    private float mStartX, mStartY;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 25dp in pixels; at density 2.0 this is 50px.
        mSwipeDistance = 25 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener;
    }

    /**
     * Sees every event of the gesture before the pager handles it, so on release the current item
     * is still the page the drag started on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start point is the position where the gesture went down; later pointers are not
        // tracked.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartX = ev.getX();
            mStartY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null
                && getAdapter() != null && getAdapter().getCount() > 0) {
            float dx = ev.getX() - mStartX;
            int last = getAdapter().getCount() - 1;
            // The drag has to be more horizontal than vertical: dx=-60 with dy=30 counts, with
            // dy=70 it does not.
            if (Math.abs(dx) > Math.abs(ev.getY() - mStartY)) {
                // A drag of exactly the distance counts. With one page, last is 0, so a drag
                // either way is reported.
                if (dx <= -mSwipeDistance && getCurrentItem() == last) {
                    mListener.onSwipeOutAtEnd();
                } else if (dx >= mSwipeDistance && getCurrentItem() == 0) {
                    mListener.onSwipeOutAtStart();
                }
            }
        }
        // Every event still reaches the pager; the listener never consumes the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
