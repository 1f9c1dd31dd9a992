/*
 * Frame layout that inflates the sticker help layout into itself and exposes its image view, after
 * switching resources to the locale chosen in the keyboard settings.
 */
package com.quadeno.labankey.sticker;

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
    ImageView imageView;

    public StickerGuideDialogView(Context context) {
        super(context);
        initView(context);
    }

    public StickerGuideDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerGuideDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Must run before inflating so the layout's strings resolve in the chosen locale.
        applyLocale(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_help_view, this, true);

        // Null if the layout has no view with this id.
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    private void applyLocale(Context context) {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Changes the configuration object of this view's Resources in place, so every user of the
        // same Resources sees the new locale too.
        conf.locale = SettingsValues.getLocale(context, PreferenceManager.getDefaultSharedPreferences(getContext()));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public final ImageView getImageView() {
        return imageView;
    }
}
