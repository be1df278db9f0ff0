/*
 * Lets an activity draw under the system bars while keeping its content clear of them. apply pads
 * the content root by the current insets and sizes four colored scrim views over the status bar,
 * the bottom navigation bar and the side insets. The root's original padding is remembered per
 * view, so every inset pass adds insets to the same base. Scrims are found by tag and reused, so
 * calling apply again on the same activity recolors them instead of adding more. The method ends
 * by asking for a first inset dispatch.
 */
package com.zenvero.chinese.helper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;
import java.util.WeakHashMap;

public final class EdgeToEdgeHelper {

    private EdgeToEdgeHelper() {}

    private static final String TAG_STATUS = "e2e_status_scrim";
    private static final String TAG_NAVIGATION_LEFT = "e2e_nav_scrim_left";
    private static final String TAG_NAVIGATION_BOTTOM = "e2e_nav_scrim_bottom";
    private static final String TAG_NAVIGATION_RIGHT = "e2e_nav_scrim_right";

    /**
     * Weak keys let an entry drop once its root view is garbage collected, so this static map does
     * not keep old screens alive.
     */
    private static final Map<View, Rect> BASE_PADDING = new WeakHashMap<>();

    public static void apply(final Activity activity, final int statusScrimColor, final int navigationScrimColor) {
        final FrameLayout contentView = activity.findViewById(android.R.id.content);
        // There is nothing to pad until setContentView has added a layout, so this must run after
        // it.
        if (contentView == null || contentView.getChildCount() == 0) {
            return;
        }
        final View root = contentView.getChildAt(0);

        // Capturar padding base para sumar insets una sola vez.
        Rect base = BASE_PADDING.get(root);
        if (base == null) {
            base = new Rect(
                    root.getPaddingLeft(),
                    root.getPaddingTop(),
                    root.getPaddingRight(),
                    root.getPaddingBottom()
            );
            BASE_PADDING.put(root, base);
        }

        // A final copy so the anonymous listener can capture it.
        final Rect basePadding = base;

        final View statusScrim = scrim(contentView, TAG_STATUS, Gravity.TOP, statusScrimColor);
        final View bottomScrim = scrim(contentView, TAG_NAVIGATION_BOTTOM, Gravity.BOTTOM, navigationScrimColor);
        final View leftScrim = scrim(contentView, TAG_NAVIGATION_LEFT, Gravity.LEFT, navigationScrimColor);
        final View rightScrim = scrim(contentView, TAG_NAVIGATION_RIGHT, Gravity.RIGHT, navigationScrimColor);

        ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View v,
                                                          @NonNull final WindowInsetsCompat insets) {
                // Display cutouts are folded in, so content also stays clear of a notch.
                final Insets systemBars = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
                );
                final Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());

                // Bottom padding takes the larger of the nav bar and the keyboard: with a base of
                // 16, a nav bar of 48 and a keyboard of 300 it becomes 316, and 64 once the
                // keyboard hides.
                root.setPadding(
                        basePadding.left + systemBars.left,
                        basePadding.top + systemBars.top,
                        basePadding.right + systemBars.right,
                        basePadding.bottom + Math.max(systemBars.bottom, ime.bottom)
                );

                // No tappable bottom inset is read as gesture navigation, which gets no bottom
                // scrim.
                final boolean gestureNav =
                        insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom == 0;

                setSize(statusScrim, ViewGroup.LayoutParams.MATCH_PARENT, systemBars.top);
                setSize(bottomScrim, ViewGroup.LayoutParams.MATCH_PARENT, gestureNav ? 0 : systemBars.bottom);
                setSize(leftScrim, systemBars.left, ViewGroup.LayoutParams.MATCH_PARENT);
                setSize(rightScrim, systemBars.right, ViewGroup.LayoutParams.MATCH_PARENT);

                // Insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });

        // Triggers the first pass; until then the scrims stay at their initial zero size.
        ViewCompat.requestApplyInsets(contentView);
    }

    /** Color de la barra de navegación según el tema actual, sin dependencia de AppCompat. */
    public static int themeNavigationBarColor(final Activity activity) {
        final TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.navigationBarColor}
        );
        try {
            // Falls back to opaque black when the theme leaves the attribute unset; the finally
            // block recycles the array after the value has been read.
            return a.getColor(0, 0xFF000000);
        } finally {
            a.recycle();
        }
    }

    private static View scrim(final FrameLayout parent, final String tag, final int gravity, final int color) {
        // The tag lookup lets repeated calls reuse a scrim; new ones start at zero size and are
        // added after the root, so the FrameLayout draws them above it.
        View scrim = parent.findViewWithTag(tag);
        if (scrim == null) {
            scrim = new View(parent.getContext());
            scrim.setTag(tag);
            parent.addView(scrim, new FrameLayout.LayoutParams(
                    0,
                    0,
                    gravity
            ));
        }
        scrim.setBackgroundColor(color);
        return scrim;
    }

    private static void setSize(final View view, final int width, final int height) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Skipping unchanged sizes avoids a new layout request on every inset dispatch.
        if (lp.width == width && lp.height == height) {
            return;
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
