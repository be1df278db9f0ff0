/* Stand-in for androidx.core.view.ViewCompat (not served here): the framework's inset calls. */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    /** The listener gets the view's window insets whenever they are dispatched to it. */
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        // Only API 30's WindowInsets.getInsets is used here; the library also works on older API
        // levels.
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).toWindowInsets());
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
