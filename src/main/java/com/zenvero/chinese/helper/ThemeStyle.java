package com.zenvero.chinese.helper;

import com.zenvero.chinese.R;

/**
 * The three looks of the app; each names the style applied over the activity theme.
 */
public enum ThemeStyle {
    /**
     * Constants are saved by name() in SecurePreferences, so the names themselves are part of the
     * stored data.
     */
    LightMode(R.style.ThemeLight),
    DarkMode(R.style.ThemeDark),
    ClassicMode(R.style.ThemeClassic);

    private final int resId;

    ThemeStyle(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
