package com.jaltara.aunretailer.Fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that always shows the Lato regular face; the lint suppression allows
 * extending the framework widget instead of its AppCompat version.
 */
@SuppressLint("AppCompatCustomView")
public class Autocomplete_Regular extends AutoCompleteTextView {

    public Autocomplete_Regular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Autocomplete_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Autocomplete_Regular(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Typeface customFont = FontCache.getTypeface("Lato_Regular.ttf", context);
        setTypeface(customFont);
    }

}
