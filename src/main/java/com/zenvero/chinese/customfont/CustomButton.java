/*
 * A Button that sets its typeface to the bold font asset through FontCache, whichever constructor
 * layout inflation or code uses, so every instance shares one loaded Typeface.
 */
package com.zenvero.chinese.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(context);
    }

    /**
     * Runs after the superclass constructor, so the asset font replaces any typeface chosen by XML
     * attributes or the style.
     */
    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("lato_bold.ttf",
                context));
    }
}
