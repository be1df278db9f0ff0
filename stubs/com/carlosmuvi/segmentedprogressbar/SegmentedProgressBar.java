/* Stand-in for com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar (a progress bar library, not
 * served here): a View drawing segmentCount equal segments with small gaps, the first
 * completedSegments of them in the fill colour and the rest in the container colour. */
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int segmentCount = 1;
    private int completedSegments;
    private int containerColor = Color.LTGRAY;
    private int fillColor = Color.BLUE;

    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        // Segment count, colours and gap size set in layout XML are ignored here; the library
        // reads them from its attributes.
        super(context, attrs);
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        invalidate();
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setCompletedSegments(int completedSegments) {
        this.completedSegments = completedSegments;
        invalidate();
    }

    public int getCompletedSegments() {
        return completedSegments;
    }

    public void setContainerColor(int containerColor) {
        this.containerColor = containerColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segmentCount <= 0) {
            return;
        }
        // The gap is fixed at 2dp here, while the library lets it be set.
        float gap = 2 * getResources().getDisplayMetrics().density;
        float width = (getWidth() - gap * (segmentCount - 1)) / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            paint.setColor(i < completedSegments ? fillColor : containerColor);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }
}
