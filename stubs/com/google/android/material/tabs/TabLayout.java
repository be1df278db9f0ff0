/* Stand-in for com.google.android.material.tabs.TabLayout (not served here): a row of equal tabs, one
   TextView per page title of a ViewPager's adapter, with a line under the selected one. */
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private final ViewPager.OnAdapterChangeListener mAdapterListener =
            (viewPager, oldAdapter, newAdapter) -> setPagerAdapter(newAdapter);
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes such as tabMode, tabGravity or tabIndicatorColor are not read here; the
        // library applies them.
        setOrientation(HORIZONTAL);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shows a tab per page of the pager's adapter. Tapping a tab shows its page; the selected tab
     * follows the pager, a new adapter and changes of the adapter's data.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            viewPager.addOnAdapterChangeListener(mAdapterListener);
        }
        setPagerAdapter(viewPager == null ? null : viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mAdapterObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mAdapterObserver);
        populateTabs();
    }

    private void populateTabs() {
        removeAllViews();
        if (mAdapter == null) return;
        int padding = (int) (12 * mDensity);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMinHeight((int) (48 * mDensity));
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs are dimmed by alpha here, while the library sets tab text colours
            // from its selected and unselected text colour attributes.
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
        invalidate();
    }

    /** Draws the selected tab's underline in its text colour. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                // The library paints this line with its tabIndicatorColor.
                mIndicatorPaint.setColor(((TextView) tab).getCurrentTextColor());
                canvas.drawRect(tab.getLeft(), getHeight() - 2 * mDensity, tab.getRight(), getHeight(),
                        mIndicatorPaint);
            }
        }
    }
}
