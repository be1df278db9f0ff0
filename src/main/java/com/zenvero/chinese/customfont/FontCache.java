/*
 * Loads font files from the app's assets on first request and keeps each Typeface in a static map
 * for the life of the process, so later lookups skip reading the asset.
 */
package com.zenvero.chinese.customfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String, Typeface> fontCache;

    static {
        fontCache = new HashMap<String, Typeface>();
    }

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "font/" + fontName);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
