/* Stand-in for androidx.core.graphics.Insets (not served here): four inset sizes in pixels. */
package androidx.core.graphics;

/**
 * Unlike androidx Insets, there is no equals.
 */
public final class Insets {
    public final int left, top, right, bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets of(int left, int top, int right, int bottom) {
        return new Insets(left, top, right, bottom);
    }
}
