package com.zenvero.chinese.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Login state kept in its own preferences file, under the keys in {@link Constants}.
 */
public class LoginPreferences {

    /**
     * This file is separate from the default preferences and from SecurePreferences, so clearing
     * it leaves the theme and language untouched.
     */
    private static final String PREFS_NAME = "login_preferences";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The caller supplies the default, for example false for IS_LOGIN before the first login.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * The stored text, or "" when the key is absent.
     */
    public static String getStringPreference(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * apply writes in the background; later reads in this process see the value at once.
     */
    public static void savePreferences(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Logs the user out: removes the saved user, its id, the login flag and the subscription end
     * date. The last used email (EMAIL_FILL) stays to pre-fill the login screen.
     */
    public static void clearSecurepreference(Context context) {
        // All four removals go in one edit, so they are applied together.
        getPrefs(context).edit()
                .remove(Constants.USERMODEL)
                .remove(Constants.USER_ID)
                .remove(Constants.IS_LOGIN)
                .remove(Constants.SUBSCRIPTION_END_DATE)
                .apply();
    }

    public static void toastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
