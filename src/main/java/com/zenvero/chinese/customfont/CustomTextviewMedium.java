/*
 * A TextView that uses the medium-weight font asset; each constructor calls the same private
 * helper after super, so the asset font wins over XML or style typefaces.
 */
package com.zenvero.chinese.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextviewMedium extends TextView {
    public CustomTextviewMedium(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomTextviewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CustomTextviewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    public CustomTextviewMedium(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(context);
    }

    /**
     * The file name is the FontCache key and is also appended to "font/", so it must match a file
     * in that assets folder.
     */
    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("lato_medium.ttf",
                context));
    }
}
