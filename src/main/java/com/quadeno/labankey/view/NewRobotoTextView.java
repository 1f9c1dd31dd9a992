/*
 * Text view that sets its typeface from a font name given in XML. The name is read first from an
 * unnamespaced font attribute, then from the styleable, and defaults to normal. Each typeface is
 * built once per name and kept in a static cache shared by all instances.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadeno.inputmethod.labankey.R;

import java.util.HashMap;

public class NewRobotoTextView extends AppCompatTextView {
    private static HashMap typefaceCache = new HashMap();

    public NewRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views created without attributes keep the default typeface.
        if (attrs == null) {
            return;
        }
        // A null namespace matches the attribute written without a prefix.
        String fontName = attrs.getAttributeValue(null, "font");
        if (TextUtils.isEmpty(fontName)) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewRobotoTextView);
            fontName = a.getString(0);
            a.recycle();
        }

        if(TextUtils.isEmpty(fontName)){
            fontName = "normal";
        }
        setTypeface(getTypeface(fontName));
    }

    static Typeface getTypeface(String key) {
        if (!typefaceCache.containsKey(key)) {
            Typeface typeface = null;
            if ("normal".equals(key)) {
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            }
            else if ("bold".equals(key)) {
                typeface = Typeface.create("sans-serif", Typeface.BOLD);
            }
            else if ("light".equals(key)) {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            }
            else if ("medium".equals(key)) {
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            }
            else if ("normal-italic".equals(key)) {
                typeface = Typeface.create("sans-serif", Typeface.ITALIC);
            }else{
                // Unknown names fall back to the normal typeface, but the unknown key itself is
                // never cached, so a name such as condensed repeats this lookup each time.
                return getTypeface("normal");
            }
            typefaceCache.put(key, typeface);
            return typeface;
        }
        return (Typeface) typefaceCache.get(key);
    }

}
