/* Stand-in for androidx.core.view.OnApplyWindowInsetsListener (not served here). */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    /** Applies the insets to v and returns what is left for its children. */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
