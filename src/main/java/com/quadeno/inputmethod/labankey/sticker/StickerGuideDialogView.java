/*
 * Custom frame layout that inflates the sticker guide layout into itself and keeps a reference to
 * its image view. Each of the three constructors calls init. init first switches the view's
 * resources to the keyboard's UI locale, read from the default shared preferences, so that strings
 * in the inflated layout resolve in that language.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

public class StickerGuideDialogView extends FrameLayout {
    /**
     * Set only in init after inflation. It is package-private, so code in this package can reach
     * it directly.
     */
    ImageView imageView;

    public StickerGuideDialogView(Context context) {
        super(context);
        init(context);
    }

    public StickerGuideDialogView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public StickerGuideDialogView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Must run before inflation; only text resolved after the update uses the new locale.
        updateLocale(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sticker_guide_dialog_view, this, true);
        this.imageView = (ImageView) findViewById(R.id.sticker_guide_dialog_img);
    }


    private void updateLocale(Context context) {
        Resources resources = getResources();
        Configuration conf = resources.getConfiguration();
        // The configuration object from getResources is changed in place and then applied.
        conf.locale = SettingsValues.getUiLocale(context, PreferenceManager.getDefaultSharedPreferences(getContext()));
        // This changes the Resources object returned by getResources, so other users of the same
        // resources also see the new locale.
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }
}
