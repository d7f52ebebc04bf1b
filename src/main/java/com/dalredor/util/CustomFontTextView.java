/*
 * A CheckedTextView that applies a font file from the app's assets, named by its typeface_name XML
 * attribute. The constructor reads the attribute, and init loads the font through getTypeface,
 * whose static cache shares one Typeface per name across all instances.
 */
package com.dalredor.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import java.util.HashMap;
import java.util.Map;

public class CustomFontTextView extends CheckedTextView {

    private static Map<String, Typeface> fontCache = new HashMap<>();

    private Context context;

    private String typefaceName;

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        // The layout editor preview skips font loading and keeps the default typeface.
        if (isInEditMode()) {
            return;
        }

        typefaceName = attrs.getAttributeValue("http://schemas.android.com/apk/com.dalredor",
                "typeface_name");

        init();
    }

    /**
     * Loads on a cache miss: "Bold.ttf" loads fonts/Bold.ttf, and later views reuse the cached
     * Typeface.
     */
    public static Typeface getTypeface(Context context, String typefaceName) {
        Typeface tf = fontCache.get(typefaceName);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
            fontCache.put(typefaceName, tf);
        }
        return tf;
    }

    private void init() {
        // A null typefaceName means the attribute was absent, so the default typeface stays.
        if (typefaceName != null) {
            Typeface tf = getTypeface(context, typefaceName);
            setTypeface(tf);
        }
    }
}
