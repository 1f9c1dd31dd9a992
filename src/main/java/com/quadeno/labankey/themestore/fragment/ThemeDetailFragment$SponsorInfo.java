package com.quadeno.labankey.themestore.fragment;

/**
 * The sponsor of a theme: its name, the button text and the page the button opens.
 */
class ThemeDetailFragment$SponsorInfo {
    final String sponsor;
    final String buttonText;
    final String url;

    ThemeDetailFragment$SponsorInfo(String sponsor, String buttonText, String url) {
        this.sponsor = sponsor;
        this.buttonText = buttonText;
        this.url = url;
    }
}
