/*
 * Mutable holder of two strings and two ints, with no behavior or validation.
 */
package com.quadeno.labankey.settings.ui.activity;

class OnBoardingUtils$OnboardingPage {
    String title;
    String description;
    int imageResId;
    int iconResId;
}
