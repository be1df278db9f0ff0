package com.zenvero.chinese;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenvero.chinese.helper.ThemeStyle;

/**
 * App settings kept in their own preferences file: the theme and the last seen app version.
 */
public class SecurePreferences {

    /**
     * This file is separate from the default preferences. The theme is stored here; the language
     * and adaptive flags are in the default preferences.
     */
    private static final String PREFS_NAME = "secure_preferences";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored theme, LightMode when none (or an unknown name) is stored.
     */
    public static ThemeStyle getThemeStyle(Context context, String key) {
        // The enum name is stored, so renaming a constant makes saved choices fall back to
        // LightMode.
        String name = getPrefs(context).getString(key, ThemeStyle.LightMode.name());
        try {
            return ThemeStyle.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ThemeStyle.LightMode;
        }
    }

    public static void setThemeStyle(Context context, String key, ThemeStyle themeStyle) {
        // apply writes in the background. The new value is seen at once by getThemeStyle in this
        // process.
        getPrefs(context).edit().putString(key, themeStyle.name()).apply();
    }

    public static int getIntegerPreference(Context context, String key) {
        // Returns 0 when the key is absent.
        return getPrefs(context).getInt(key, 0);
    }

    public static void savePreferences(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void toastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
