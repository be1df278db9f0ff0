/* Stand-in for androidx.recyclerview.widget.RecyclerView (not served here): makes and binds a holder
   for every item at once (the lists here are small), lays the items out in rows of the layout
   manager's span count, and scrolls vertically by drag. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** Makes and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> mViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Every RecyclerView showing this adapter makes and binds all its items again. */
        public final void notifyDataSetChanged() {
            // Every item gets a newly made holder straight away, unlike the library, which keeps
            // and reuses holders and rebinds them at the next layout pass.
            for (RecyclerView view : new ArrayList<>(mViews)) view.rebuild();
        }
    }

    /** One item view and the position it is bound to. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The bound position, -1 once the holder is dropped. */
        public final int getAdapterPosition() {
            return mPosition;
        }

        /** Holders are never recycled here, so there is nothing to change. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    /** Decides how items are placed; here only how many share a row. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mPendingPosition = -1, mPendingOffset;

        int getSpanCount() {
            return 1;
        }

        LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final int mTouchSlop;
    private Adapter<ViewHolder> mAdapter;
    private LayoutManager mLayout;
    private int mContentHeight;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) mAdapter.mViews.remove(this);
        mAdapter = (Adapter<ViewHolder>) adapter;
        if (mAdapter != null) mAdapter.mViews.add(this);
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return mAdapter;
    }

    private void rebuild() {
        for (ViewHolder holder : mHolders) holder.mPosition = -1;
        mHolders.clear();
        removeAllViews();
        // Holders are made for every item at once, always with view type 0, unlike the library,
        // which makes them only for items on screen and passes the adapter's view type for each
        // position.
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
            mHolders.add(holder);
            addView(holder.itemView);
        }
    }

    /**
     * With no layout manager the items are still laid out one per row, unlike the library, which
     * skips layout and shows no items until a layout manager is set.
     */
    private int spans() {
        return mLayout == null ? 1 : Math.max(1, mLayout.getSpanCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int cell = MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / spans(),
                MeasureSpec.EXACTLY);
        int unlimited = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int content = getPaddingTop() + getPaddingBottom(), row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(cell, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(unlimited, lp.topMargin + lp.bottomMargin, lp.height));
            row = Math.max(row, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % spans() == spans() - 1 || i == getChildCount() - 1) {
                content += row;
                row = 0;
            }
        }
        mContentHeight = content;
        setMeasuredDimension(width, resolveSize(content, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / spans();
        int top = getPaddingTop(), row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + (i % spans()) * cellWidth + lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            row = Math.max(row, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % spans() == spans() - 1) {
                top += row;
                row = 0;
            }
        }
        int y = getScrollY();
        if (mLayout != null && mLayout.mPendingPosition >= 0 && getChildCount() > 0) {
            View child = getChildAt(Math.min(mLayout.mPendingPosition, getChildCount() - 1));
            y = child.getTop() - ((MarginLayoutParams) child.getLayoutParams()).topMargin - getPaddingTop()
                    - mLayout.mPendingOffset;
            mLayout.mPendingPosition = -1;
        }
        scrollToY(y);
    }

    private void scrollToY(int y) {
        scrollTo(0, Math.max(0, Math.min(y, mContentHeight - getHeight())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; once it is a vertical drag the list scrolls with the finger. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) scrollToY(getScrollY() + (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // With no layout manager this falls back to wrap_content margin params, unlike the
        // library, which throws IllegalStateException when no layout manager is set.
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
