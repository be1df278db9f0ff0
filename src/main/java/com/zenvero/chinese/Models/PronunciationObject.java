package com.zenvero.chinese.Models;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One entry of a pronunciation lesson. "none" in notes or slow means no note or no audio.
 */
public class PronunciationObject {
    private final int id;
    private final String name;
    private final String name_ru;
    private final String pinyin;
    private final String notes;
    private final String notes_ru;
    private final String slow;
    private final int reveal;
    private final int is_new;

    /**
     * The argument order follows the COLUMNS order in DbHelper.
     */
    public PronunciationObject(int id, String name, String name_ru, String pinyin, String notes, String notes_ru,
                               String slow, int reveal, int is_new) {
        this.id = id;
        this.name = name;
        this.name_ru = name_ru;
        this.pinyin = pinyin;
        this.notes = notes;
        this.notes_ru = notes_ru;
        this.slow = slow;
        this.reveal = reveal;
        this.is_new = is_new;
    }

    /**
     * This is the same test as ChinaLearn.setLanguage. It is read on every call, so a language
     * change takes effect without rebuilding the objects.
     */
    private static boolean isEnglish(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "English").equalsIgnoreCase("English");
    }

    /**
     * This is the server id that DbHelper.updatePronunciation matches.
     */
    public int get_id() {
        return id;
    }

    /** The name of the lesson this entry belongs to. */
    public String getName() {
        return name;
    }

    public String getNameLocal(Context context) {
        return isEnglish(context) ? name : name_ru;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * This may return "none", meaning there is no note.
     */
    public String getNotesLocal(Context context) {
        return isEnglish(context) ? notes : notes_ru;
    }

    /** URL of the audio, or "none". */
    public String getSlow() {
        return slow;
    }

    /** 1 when the pinyin is shown at once. */
    public int getReveal() {
        return reveal;
    }

    /** 1 while the entry's audio has not been downloaded since it changed. */
    public int getIs_new() {
        return is_new;
    }
}
