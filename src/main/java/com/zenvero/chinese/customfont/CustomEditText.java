/*
 * An EditText whose every constructor ends by loading the regular-weight font asset through
 * FontCache and setting it as the typeface, so text fields inflated from layouts or built in code
 * look alike.
 */
package com.zenvero.chinese.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(context);
    }

    /**
     * Called last in each constructor, so the asset font replaces any typeface that the XML
     * attributes or the style chose.
     */
    private void applyCustomFont(Context context) {
        setTypeface(FontCache.getTypeface("lato_regular.ttf",
                context));
    }
}
