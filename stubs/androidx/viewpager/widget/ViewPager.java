/* Stand-in for androidx.viewpager.widget.ViewPager (not served here): shows the adapter's current page
   full size (only that page is instantiated); a horizontal drag of at least 25dp turns the page. */
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    /**
     * Only idle and dragging are used here; ViewPager also has a settling state (2), which it
     * reports while a page animates into place, and this stub never sends it.
     */
    private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;

    /** Callbacks for page turns. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Called when the pager gets another adapter. */
    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private final List<OnPageChangeListener> mPageListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int mTouchSlop;
    private final int mTurnDistance;
    private PagerAdapter mAdapter;
    private int mCurItem;
    /** The object the adapter returned for the shown page, and the position it was made for. */
    private Object mCurObject;
    private int mCurObjectPosition;
    private float mDownX, mDownY;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTurnDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    /** Drops the old adapter's page and shows page 0 of the new one. */
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.setViewPagerObserver(null);
            destroyCurrent();
            mCurItem = 0;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setViewPagerObserver(mObserver);
            populate();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterListeners)) l.onAdapterChanged(this, old, adapter);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Shows that page (clamped to the adapter's range); listeners hear of it when it changes. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored here and the page switches at once, whereas ViewPager animates
        // to the new page when smoothScroll is true.
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && mCurObject != null) return;
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed) dispatchSelected();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.remove(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.remove(listener);
    }

    private void destroyCurrent() {
        if (mCurObject != null) mAdapter.destroyItem(this, mCurObjectPosition, mCurObject);
        mCurObject = null;
    }

    /** Makes the shown page the one for mCurItem. */
    private void populate() {
        if (mCurObject != null && mCurObjectPosition != mCurItem) destroyCurrent();
        // Only the current page is built, and there are no startUpdate, setPrimaryItem or
        // finishUpdate calls, which ViewPager makes around each update along with building its
        // offscreen neighbours.
        if (mCurObject == null && mAdapter != null && mAdapter.getCount() > 0) {
            mCurObjectPosition = mCurItem;
            mCurObject = mAdapter.instantiateItem(this, mCurItem);
        }
        requestLayout();
        invalidate();
    }

    /** The adapter changed: a page at POSITION_NONE is rebuilt, a moved page keeps being shown. */
    private void dataSetChanged() {
        int oldItem = mCurItem;
        if (mCurObject != null) {
            int position = mAdapter.getItemPosition(mCurObject);
            if (position == PagerAdapter.POSITION_NONE) {
                destroyCurrent();
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                mCurObjectPosition = position;
                mCurItem = position;
            }
        }
        int count = mAdapter.getCount();
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        if (count == 0) destroyCurrent();
        populate();
        if (mCurItem != oldItem) dispatchSelected();
    }

    private void dispatchSelected() {
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) {
            l.onPageSelected(mCurItem);
            // This is sent once, with zero offset, after the change, whereas ViewPager reports
            // onPageScrolled continually while pages move.
            l.onPageScrolled(mCurItem, 0f, 0);
        }
    }

    private void dispatchScrollState(int state) {
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) l.onPageScrollStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return mAdapter != null && mAdapter.getCount() > 0;
    }

    /**
     * Follows a gesture; returns true while it is a horizontal drag. On release a drag of at least
     * 25dp to the left shows the next page, to the right the previous one.
     */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    dispatchScrollState(SCROLL_STATE_DRAGGING);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragging) {
                    mDragging = false;
                    // ViewPager moves the page with the finger and decides by fling velocity and
                    // by how far past half a page it was dragged, while this stub only looks at
                    // the drag length at release.
                    if (dx <= -mTurnDistance) setCurrentItem(mCurItem + 1, true);
                    else if (dx >= mTurnDistance) setCurrentItem(mCurItem - 1, true);
                    dispatchScrollState(SCROLL_STATE_IDLE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }
}
