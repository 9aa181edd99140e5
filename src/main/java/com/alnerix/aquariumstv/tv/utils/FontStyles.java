package com.alnerix.aquariumstv.tv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class FontStyles {
    private static Typeface arimoBold;

    /**
     * Sets the Arimo Bold font; a positive size (sp) also sets the text size, and allCaps turns
     * the text to capitals.
     */
    public static void setFontArimoBold(int textSize, Context context, TextView textView, boolean allCaps) {
        if (arimoBold == null) arimoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Arimo Bold.ttf");
        textView.setTypeface(arimoBold);
        if (textSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setAllCaps(allCaps);
    }
}
