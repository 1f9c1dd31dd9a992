/*
 * Applies a typeface chosen by a style name taken from XML, sharing Typeface objects across every
 * instance through a static cache keyed by that name. The two-argument constructor reads an
 * unnamespaced "font" attribute and falls back to the first NewRobotoTextView styleable attribute.
 * The three-argument constructor reads only the plain attribute. Both pass "normal" to
 * resolveTypeface when the name is empty, and the one-argument constructor sets no typeface at
 * all.
 */
package com.quadeno.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadeno.inputmethod.labankey.R;

import java.util.HashMap;

public class NewRobotoTextView extends AppCompatTextView {

    /**
     * Keys are style names after fallback, so an unknown name is never stored. Entries are only
     * added, never removed.
     */
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * Unknown names, null included, are rewritten to "normal" and the loop tries again. For
     * example, "thin" misses the cache, hits the else branch and becomes "normal", which is then
     * either found or created and stored; at most two passes run.
     */
    private static Typeface resolveTypeface(Context context, String fontStyle) {
        while (!fontCache.containsKey(fontStyle)) {
            final Typeface tr;
            if ("normal".equals(fontStyle)) {
                tr = Typeface.create("sans-serif", Typeface.NORMAL);
            } else if ("bold".equals(fontStyle)) {
                tr = Typeface.create("sans-serif", Typeface.BOLD);
            } else if ("light".equals(fontStyle)) {
                tr = Typeface.create("sans-serif-light", Typeface.NORMAL);
            } else if ("medium".equals(fontStyle)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tr = Typeface.create("sans-serif-medium", Typeface.NORMAL); // API >= 21
                } else {
                    // API < 21, using an asset
                    tr = Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf");
                }
            } else if ("normal-italic".equals(fontStyle)) {
                tr = Typeface.create("sans-serif", Typeface.ITALIC);
            } else {
                fontStyle = "normal"; // unknown styles fall back to "normal"
                continue;
            }
            fontCache.put(fontStyle, tr);
            return tr;
        }
        return fontCache.get(fontStyle);
    }

    public NewRobotoTextView(Context context) {
        super(context);
    }

    public NewRobotoTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (attributeSet != null) {
            String fontStyle = attributeSet.getAttributeValue(null, "font");

            if (TextUtils.isEmpty(fontStyle)) {
                final TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.NewRobotoTextView);
                // Consulted only when the plain "font" attribute is absent or empty; index 0 is
                // the first attribute of the NewRobotoTextView styleable.
                fontStyle = array.getString(0);
                array.recycle();
            }
            setTypeface(resolveTypeface(context, TextUtils.isEmpty(fontStyle) ? "normal" : fontStyle));
        }
    }

    public NewRobotoTextView(Context context, AttributeSet attributeSet, int defStrAttr) {
        super(context, attributeSet, defStrAttr);

        if (attributeSet != null) {
            // Unlike the two-argument constructor, this one has no styleable fallback, so only the
            // unnamespaced attribute decides the style here.
            String fontStyle = attributeSet.getAttributeValue(null, "font");

            setTypeface(resolveTypeface(context, TextUtils.isEmpty(fontStyle) ? "normal" : fontStyle));
        }

    }

}
