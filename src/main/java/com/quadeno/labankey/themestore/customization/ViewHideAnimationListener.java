/*
 * Sets a view to GONE when its animation ends, so the hidden view no longer takes layout space.
 * Start and repeat events do nothing.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.view.animation.Animation;

final class ViewHideAnimationListener implements Animation.AnimationListener
{
    final View view;

    ViewHideAnimationListener(View animatingView)
    {
        view = animatingView;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
