package com.quadeno.inputmethod.labankey.customization;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

class CustomizationActivity$BackgroundImgAdapter extends CustomizationActivity$BackgroundColorAdapter {
    final CustomizationActivity activity2;
    int[] imageIds;
    String scheme;
    boolean[] roundFlags;

    private CustomizationActivity$BackgroundImgAdapter(CustomizationActivity customizationActivity) {
        super(customizationActivity);
        this.scheme = "pattern";
        this.imageIds = Colors.patternImages;
        this.roundFlags = Colors.patternDarkFlags;
        this.activity2 = customizationActivity;
    }

    CustomizationActivity$BackgroundImgAdapter(CustomizationActivity customizationActivity, byte ignored) {
        this(customizationActivity);
    }

    @Override
    final void applyInfo(CustomizationInfo info) {
        // Starts at -1 so an empty, differently-schemed or non-numeric image value leaves nothing
        // selected.
        this.selectedIndex = -1;
        if (!TextUtils.isEmpty(info.backgroundImage)) {
            Uri uri = Uri.parse(info.backgroundImage);
            if (uri.getScheme().equals(this.scheme) && TextUtils.isDigitsOnly(uri.getHost())) {
                this.selectedIndex = Integer.parseInt(uri.getHost());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onColorSelected(int selectedColor) {
    }

    @Override
    public void onClick(View v) {
        int position = ((RecyclerView.ViewHolder) v.getTag())
                .getAdapterPosition();
        // A position of -1 means the holder is no longer bound, and clicking the already selected
        // item does nothing.
        if (position != -1 && position != this.selectedIndex) {
            BitmapDrawable drawable =
                    (BitmapDrawable) this.activity2.getResources().getDrawable(this.imageIds[position]);
            this.activity2.customizationInfo.backgroundColor = 0;
            this.activity2.customizationInfo.backgroundImage = this.scheme + "://" + position;
            int extractedPrimaryColor = CustomizationFactory.extractPaletteColor(drawable.getBitmap());
            this.activity2.customizationInfo.secondaryColor = extractedPrimaryColor;
            this.activity2.customizationInfo.primaryColor = extractedPrimaryColor;
            // Picks -1 when Colors.isDark reports the extracted color as dark, otherwise the other
            // constant.
            this.activity2.applyDefaultColor(Colors.isDark(this.activity2.customizationInfo.primaryColor) ? -1 : -13421773);
            this.activity2.showDarkKeyboard();
            this.activity2.refreshViews();
        }
    }

    @Override
    protected final Drawable createDrawable(int position, boolean isSelected) {
        BitmapDrawable drawable =
                (BitmapDrawable) this.activity2.getResources().getDrawable(this.imageIds[position]);
        ImgCircleDrawable circleDrawable = new ImgCircleDrawable(drawable.getBitmap());
        return isSelected ? CustomThemeUtils.createSelectedDrawable(this.activity2, this.roundFlags[position], circleDrawable)
                : circleDrawable;
    }

    @Override
    public int getItemCount() {
        return this.imageIds.length;
    }
}
