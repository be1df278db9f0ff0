package com.zenvero.chinese;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.zenvero.chinese.helper.ThemeStyle;

import java.util.Locale;

/**
 * Small helpers shared by the screens: network state, language, theme following the system,
 * toasts and logging.
 */
public class ChinaLearn {

    /** Default-preferences key of the course data version stored on this device. */
    public static final String LOCAL_DB = "local_db";
    public static final int DEFAULT_LOCAL_DB = 0;
    /** The lowest course data version this build works with. */
    public static final int REQUIRED_DB_VERSION = 1;

    private static final String TAG = "ChinaLearn";

    /**
     * True only when an active network reports it is connected. Returns false when the
     * connectivity service is unavailable.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Applies the "language" preference to the context's resources: "English" gives English, any
     * other value Russian.
     */
    public static void setLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = prefs.getString("language", "English");
        // Case is ignored, so "english" also gives English; "Russian", or any other value, gives
        // Russian.
        Locale locale = language.equalsIgnoreCase("English") ? new Locale("en") : new Locale("ru");
        // This also changes the process-wide default locale used for formatting elsewhere.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied so the current one is not changed before updateConfiguration
        // applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void addLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * When the "adaptive" preference is on, the stored theme follows the system: dark in night
     * mode, light otherwise. Does nothing when it is off.
     */
    public static void applyAdaptive(SharedPreferences prefs, Context context) {
        if (!prefs.getBoolean("adaptive", false)) {
            return;
        }
        // Only the night bits of uiMode are compared.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            // This overwrites theme_style, so while adaptive is on a ClassicMode choice is
            // replaced.
            SecurePreferences.setThemeStyle(context, "theme_style", ThemeStyle.DarkMode);
        } else {
            SecurePreferences.setThemeStyle(context, "theme_style", ThemeStyle.LightMode);
        }
    }
}
