/*
 * A RecyclerView adapter that shows a row of gradient swatches and keeps at most one of them
 * highlighted. Binding draws each gradient as a rounded drawable. A translucent gradient gets the
 * tiled pattern underneath it, and the chosen gradient gets a selection layer on top. A tap on an
 * item that is not selected passes its gradient to onColorsSelected, which subclasses implement.
 * setSelectedGradient, selectGradient and resetColors each rescan the array for the highlight and
 * then redraw the whole list.
 */
package com.quadeno.labankey.themestore.customization;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.BoringDrawable;
import com.quadeno.labankey.themestore.customization.colorpicker.OnGradientColorSelectedListener;

import java.util.Arrays;

abstract class CustomizationActivity$BGGradientColorAdapter extends RecyclerView.Adapter
    implements View.OnClickListener, OnGradientColorSelectedListener
{

    final CustomizationActivity activity;
    /**
     * All items share this single pattern drawable as the bottom layer under translucent
     * gradients.
     */
    BoringDrawable background = new GradientPatternDrawable(this);
    ColorGradient gradients[];
    /**
     * A value of -1 means no item is highlighted.
     */
    int selectedPosition = -1;

    /**
     * An item matches only when colors is the same array object that the gradient holds (reference
     * comparison) and i is 0. In any other case nothing stays selected.
     */
    final void setSelectedGradient(int i, int colors[])
    {
        selectedPosition = -1;
        for(int j = 0; j < gradients.length; j++)
        {
            ColorGradient gradient = gradients[j];
            if(colors == gradient.colors && i == 0)
            {
                selectedPosition = j;
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount()
    {
        return gradients.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        holder = (CustomizationActivity$BackgroundItemViewHolder)holder;
        boolean selected;
        if(position == selectedPosition)
        {
            selected = true;
        } else
        {
            selected = false;
        }
        ColorGradient gradient = gradients[position];
        Drawable drawable = new CustomThemeUtils$SimpleGradientDrawable(activity.cornerRadius, gradient.colors);
        int gradientColors[] = gradients[position].colors;
        boolean darkColor;
        // A colour counts as dark only when it is dark and also fairly opaque, with alpha above
        // 160. For example, a dark first colour with alpha 128 is not treated as dark. The flag is
        // passed to the selection layer builder.
        if(Colors.isDark(gradientColors[0]) && Color.alpha(gradientColors[0]) > 160)
        {
            darkColor = true;
        } else
        {
            darkColor = false;
        }
        // Only the first colour's alpha decides whether the pattern goes underneath. For example,
        // alpha 200 gets the pattern and alpha 255 does not.
        if(Color.alpha(gradientColors[0]) < 255)
        {
            if(selected)
            {
                drawable = CustomThemeUtils.buildLayerDrawable(activity, darkColor, background, drawable);
            } else
            {
                drawable = new LayerDrawable(new Drawable[] {
                    background, drawable
                });
            }
        } else
        if(selected)
        {
            drawable = CustomThemeUtils.buildLayerDrawable(activity, darkColor, drawable);
        }
        ((CustomizationActivity$BackgroundItemViewHolder) (holder)).image.setImageDrawable(drawable);
        ((CustomizationActivity$BackgroundItemViewHolder) (holder)).itemView.setTag(holder);
        ((CustomizationActivity$BackgroundItemViewHolder) (holder)).itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view)
    {
        // The holder comes from the tag set during binding.
        int position = ((RecyclerView.ViewHolder)view.getTag()).getAdapterPosition();
        // Taps on the item that is already selected, and on an item with no adapter position, are
        // ignored.
        if(position != RecyclerView.NO_POSITION && position != selectedPosition)
        {
            ColorGradient gradient = gradients[position];
            onColorsSelected(gradient);
            return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CustomizationActivity$BackgroundItemViewHolder(activity.getLayoutInflater().inflate(R.layout.color_item, parent, false));
    }

    public CustomizationActivity$BGGradientColorAdapter(CustomizationActivity activity, ColorGradient gradients[])
    {
        this.activity = activity;
        this.gradients = gradients;
    }

    /** Highlights the gradient with these colours and angle, or none. */
    final void selectGradient(int[] colors, int angle) {
        // Unlike setSelectedGradient, this compares colour contents with Arrays.equals and also
        // requires the same angle.
        selectedPosition = -1;
        for (int j = 0; j < gradients.length; j++) {
            if (Arrays.equals(gradients[j].colors, colors) && gradients[j].angle == angle) {
                selectedPosition = j;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /** Highlights the gradient of the edited theme. */
    public final void resetColors() {
        CustomizationInfo info = activity.customization;
        // When there is no background gradient, the highlight is cleared.
        if (info.hasBgGradient) {
            selectGradient(info.gradColors, info.gradAngle);
        } else {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }
}
