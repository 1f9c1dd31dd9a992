/*
 * A card-style button that switches between a full-width form showing a label and the collapsed
 * icon, and a square form showing the expanded icon. expand moves to the square form and collapse
 * goes back. Each changes the card's layout width inside TransitionManager.beginDelayedTransition
 * so the bounds animate, and runs a ValueAnimator that cross-fades the two icons.
 * FloatingActionButtonExpandable$1 flips isAnimating and hides the outgoing views when the
 * transition ends. FloatingActionButtonExpandable$2 fixes child widths after the first layout.
 */
package com.quadeno.labankey.themestore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import com.quadeno.inputmethod.labankey.R;

public class FloatingActionButtonExpandable extends FrameLayout {

    CardView cardView;
    ImageView expandedImage;
    TextView label;
    ImageView collapsedImage;
    private View backgroundView;

    /**
     * true means the full-width form with the label, which the constructor builds; expand sets it
     * false and collapse sets it true.
     */
    boolean expanded = true;
    /**
     * Set by the transition listener; while true, expand and collapse do nothing.
     */
    boolean isAnimating = false;

    private ValueAnimator animator;
    private Transition transition;
    private int expandDelay;

    public FloatingActionButtonExpandable(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.fab_expandable_component, this, true);
        cardView = rootView.findViewById(R.id.card);
        expandedImage = cardView.findViewById(R.id.image_expanded);
        label = cardView.findViewById(R.id.label);
        collapsedImage = cardView.findViewById(R.id.image_collapsed);
        backgroundView = cardView.findViewById(R.id.background);

        final TypedArray array =context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButtonExpandable, 0, 0);
        // Attributes are read by index within the FloatingActionButtonExpandable styleable.
        final String labelText = array.getString(2);
        final int labelColor = array.getColor(8, ContextCompat.getColor(context, R.color.theme_text_color));
        final int labelSize = array.getDimensionPixelSize(10, context.getResources().getDimensionPixelSize(R.dimen.fab_expandable_label_size));
        final Drawable labelDrawable = array.getDrawable(9);
        @Nullable Drawable background = array.getDrawable(0);
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.drawable.light_rounded_bg);
        }
        // mutate gives this view its own drawable state, so later changes don't reach other users
        // of the same background resource.
        final Drawable backgroundCopy = background.mutate();
        final Drawable collapsedIcon = array.getDrawable(1);
        final Drawable expandedIcon = array.getDrawable(5);
        final int animationDuration = array.getInt(3, 200);
        // With the default 200 ms, the bounds transition runs 200 ms and the fade 80 ms. On expand
        // the fade waits 120 ms, so it ends as the transition ends.
        expandDelay = animationDuration * 6 / 10;

        array.recycle();

        label.setText(labelText);
        label.setTextColor(labelColor);
        label.setCompoundDrawablesWithIntrinsicBounds(labelDrawable, null, null, null);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        if (expandedIcon != null) {
            expandedImage.setImageDrawable(expandedIcon);
        }
        collapsedImage.setImageDrawable(collapsedIcon);

        backgroundView.setBackground(backgroundCopy);

        transition = TransitionInflater.from(context).inflateTransition(R.transition.change_bounds_quick);
        transition.setDuration(animationDuration);
        transition.addListener(new FloatingActionButtonExpandable$1(this));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration * 4 / 10);
        animator.setInterpolator(new AccelerateInterpolator());
        // The fade direction follows expanded as already updated by expand or collapse: after
        // expand the collapsed icon fades out and the expanded icon in, and after collapse the
        // reverse.
        animator.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();

            if (expanded) {
                collapsedImage.setAlpha(alpha);
                expandedImage.setAlpha(1 - alpha);
            } else {
                collapsedImage.setAlpha(1 - alpha);
                expandedImage.setAlpha(alpha);
            }
        });

        // Starts in the full-width form: label shown, expanded icon gone.
        expandedImage.setVisibility(GONE);
        label.setVisibility(VISIBLE);

        ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
        cardLayoutParams.width = LayoutParams.MATCH_PARENT;
        cardView.setLayoutParams(cardLayoutParams);

        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingActionButtonExpandable$2(this));
    }

    public final void expand() {

        // Ignored when already square or while a transition runs.
        if (expanded && !isAnimating) {
            expanded = false;
            TransitionManager.beginDelayedTransition(cardView, transition);
            animator.setStartDelay(expandDelay);
            animator.start();

            ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
            // Width equal to height makes the card square; beginDelayedTransition must come before
            // this change for it to animate.
            cardLayoutParams.width = cardLayoutParams.height;
            cardView.setLayoutParams(cardLayoutParams);

            // Make expanded image visible (so we can animate its alpha)
            expandedImage.setVisibility(VISIBLE);
            // Alpha 0 keeps the newly visible icon unseen until the delayed fade starts.
            expandedImage.setAlpha(0f);
        }
    }

    public final void collapse() {
        if (!expanded && !isAnimating) {
            expanded = true;

            // The collapsed icon was made GONE when the last expand ended, so it is shown again
            // before the undelayed fade brings it in.
            collapsedImage.setVisibility(VISIBLE);
            TransitionManager.beginDelayedTransition(cardView, transition);
            animator.setStartDelay(0);
            animator.start();

            label.setVisibility(VISIBLE);
            ViewGroup.LayoutParams cardLayoutParams = cardView.getLayoutParams();
            cardLayoutParams.width = LayoutParams.MATCH_PARENT;
            cardView.setLayoutParams(cardLayoutParams);
        }
    }

    @Override
    public final void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks go to the card, the visible button surface, instead of this FrameLayout.
        cardView.setOnClickListener(l);
    }
}
