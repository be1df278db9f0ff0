/* Stand-in for androidx.swiperefreshlayout.widget.CircularProgressDrawable (not served here): a
   three-quarter arc that turns once every 1.3 s while running, cycling through its colours. */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class CircularProgressDrawable extends Drawable implements Animatable {
    private static final long TURN_MS = 1332;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private float mCenterRadius;
    private int[] mColors = {Color.BLACK};
    private int mAlpha = 255;
    private boolean mRunning;
    private long mStartTime;
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public CircularProgressDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mCenterRadius = 7.5f * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2.5f * density);
    }

    /** Width of the arc's stroke in pixels. */
    public void setStrokeWidth(float strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    /** Radius of the arc's centre line in pixels. */
    public void setCenterRadius(float centerRadius) {
        mCenterRadius = centerRadius;
        invalidateSelf();
    }

    /** The arc takes the next colour on each turn. */
    public void setColorSchemeColors(int... colors) {
        mColors = colors.clone();
        invalidateSelf();
    }

    /** Starts turning, or goes on from where it is; frames are scheduled through the drawable's callback. */
    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
        }
        unscheduleSelf(mFrame);
        mFrame.run();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mFrame);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : 0;
        mArc.set(bounds.exactCenterX() - mCenterRadius, bounds.exactCenterY() - mCenterRadius,
                bounds.exactCenterX() + mCenterRadius, bounds.exactCenterY() + mCenterRadius);
        mPaint.setColor(mColors[(int) (elapsed / TURN_MS % mColors.length)]);
        mPaint.setAlpha(mAlpha);
        // The arc keeps a fixed 270 degrees and only rotates, switching colour abruptly each turn,
        // unlike the library, whose arc grows and shrinks as it spins and whose colour blends into
        // the next one.
        canvas.drawArc(mArc, elapsed % TURN_MS * 360f / TURN_MS - 90f, 270f, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
