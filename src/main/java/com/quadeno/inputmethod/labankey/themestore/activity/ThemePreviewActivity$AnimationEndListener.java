/*
 * Animator listener whose animation-end callback deliberately performs no work.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.animation.Animator;

import com.quadeno.inputmethod.labankey.ViewAnimHelper;

class ThemePreviewActivity$AnimationEndListener
  extends ViewAnimHelper.AnimatorListenerImpl
{
  /**
   * The empty body replaces any end-of-animation handling inherited from the base listener.
   */
  @Override
  public void onAnimationEnd(Animator animator) {}
}
