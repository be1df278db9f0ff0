/* Stand-in for androidx.recyclerview.widget.LinearLayoutManager (not served here): a vertical list,
   one item per row, that can be scrolled to a given item. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** Lists here are vertical only, so there is nothing to change. */
    public void setOrientation(int orientation) {
    }

    /** At the next layout the item's top is put offset pixels below the list's top padding. */
    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }
}
