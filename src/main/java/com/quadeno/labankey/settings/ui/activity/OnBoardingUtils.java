/*
 * Holds one onboarding page's title, description and image resource as plain fields.
 */
package com.quadeno.labankey.settings.ui.activity;

class OnBoardingUtils {
    static class OnboardingPage {
        String title;
        String description;
        int imageRes;
    }
}
