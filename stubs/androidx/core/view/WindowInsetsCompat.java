/* Stand-in for androidx.core.view.WindowInsetsCompat (not served here): wraps the framework's
   WindowInsets; type masks are the framework's WindowInsets.Type values. */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    /** The insets of the given types, combined. */
    public Insets getInsets(int typeMask) {
        android.graphics.Insets insets = mInsets.getInsets(typeMask);
        return Insets.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public WindowInsets toWindowInsets() {
        return mInsets;
    }

    /** Inset type masks. */
    public static final class Type {
        private Type() {
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }

        public static int tappableElement() {
            return WindowInsets.Type.tappableElement();
        }
    }
}
