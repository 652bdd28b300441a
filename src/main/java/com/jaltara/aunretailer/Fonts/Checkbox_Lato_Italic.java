/*
 * A CheckBox whose label is drawn in italic Lato. Each of the three constructors runs the
 * superclass constructor first and then init, which asks FontCache for the typeface named by its
 * asset file and applies it.
 */
package com.jaltara.aunretailer.Fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

@SuppressLint("AppCompatCustomView")
public class Checkbox_Lato_Italic extends CheckBox {
    public Checkbox_Lato_Italic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Checkbox_Lato_Italic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Checkbox_Lato_Italic(Context context) {
        super(context);
        init(context);
    }

    /**
     * The view already exists when this runs, so setTypeface can be called. The TextView and
     * RadioButton variants use the same file name, so changing it here alone makes them differ.
     */
    private void init(Context context) {
        // custom code for setting internal font
        Typeface customFont = FontCache.getTypeface("Lato_Italic.ttf", context);
        setTypeface(customFont);
    }

}
