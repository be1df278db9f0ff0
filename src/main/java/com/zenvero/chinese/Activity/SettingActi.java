/*
 * Shows the settings screens after applying the adaptive theme, the stored theme style and the
 * language, all before the layout is inflated so they take effect on it.
 */
package com.zenvero.chinese.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.settings_fragment.SettingsHomeFrag;

/**
 * Hosts the settings screens in frame_main, starting with SettingsHomeFrag. Back closes the
 * screens added on top first.
 */
public class SettingActi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_setting);

        // After a recreation such as rotation, the fragment manager restores SettingsHomeFrag
        // under its tag. Checking the tag keeps a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentByTag("SettingsHomeFrag") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_main, new SettingsHomeFrag(), "SettingsHomeFrag")
                    .commit();
        }
    }
}
