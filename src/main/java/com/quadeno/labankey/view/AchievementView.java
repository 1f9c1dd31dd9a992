package com.quadeno.labankey.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One achievement slot of the achievements grid: the achievement icon, drawn in grey while the
 * achievement is locked, and a small red dot at the top right while a reward can be claimed.
 */
public class AchievementView extends FrameLayout {
    private static final int DOT_COLOR = 0xFFE53935;

    private final ImageView iconView;
    private final View rewardDot;

    public AchievementView(Context context) {
        this(context, null);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = (int) (8 * density);
        iconView.setPadding(padding, padding, padding, padding);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(DOT_COLOR);
        rewardDot = new View(context);
        rewardDot.setBackground(dot);
        int dotSize = (int) (10 * density);
        addView(rewardDot, new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        rewardDot.setVisibility(GONE);
    }

    public final void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    /** Full colour: the achievement is reached. */
    public final void showUnlocked() {
        iconView.clearColorFilter();
        iconView.setAlpha(1f);
    }

    /** Grey and faded: the achievement is not reached yet. */
    public final void showLocked() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        iconView.setColorFilter(new ColorMatrixColorFilter(matrix));
        iconView.setAlpha(0.5f);
    }

    public final void setRewardDotVisible(boolean visible) {
        rewardDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
