package com.zenvero.chinese.Models;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One pronunciation lesson: its name and the Russian name.
 */
public class ProList {
    private final String name;
    private final String name_ru;

    /**
     * Both names are fixed once built.
     */
    public ProList(String name, String name_ru) {
        this.name = name;
        this.name_ru = name_ru;
    }

    public String getProName() {
        return name;
    }

    /**
     * The name in the app's language: English when "language" is English, Russian otherwise.
     */
    public String getProNameLocal(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "English");
        // This uses the same case-insensitive test as ChinaLearn.setLanguage, so the name matches
        // the interface language. The preference is read on every call.
        return language.equalsIgnoreCase("English") ? name : name_ru;
    }
}
