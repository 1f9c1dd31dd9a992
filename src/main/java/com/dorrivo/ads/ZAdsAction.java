package com.dorrivo.ads;

/**
 * Action types to callback from banner and fullscreen
 */
public final class ZAdsAction {

    /**
     * Event happens when banner is clicked
     */
    public static final String URL_ACTION_TARGET = "zads://action_target";

    /**
     * Event happens when banner is interacted with
     */
    public static final String URL_ACTION_INTERACT = "zads://action_interact";

    /**
     * Event happens when a CTA is clicked
     */
    public static final String URL_ACTION_CTA = "zads://action_cta";

    /**
     * Event happens when a CLOSE is clicked
     */
    public static final String URL_ACTION_CLOSE = "zads://action_close";

    /**
     * Event happens when a Audio toggle On is clicked
     */
    public static final String URL_ACTION_SOUND_ON = "zads://action_sound_on";

    /**
     * Event happens when a Audio toggle Off is clicked
     */
    public static final String URL_ACTION_SOUND_OFF = "zads://action_sound_off";

    /**
     * Event: Request screen size
     */
    public static final String JS_REQUEST_SCREEN_SIZE = "zadsRequestScreen";
    
    /**
     * Event: Request sound off
     */
    public static final String JS_REQUEST_SOUND_OFF = "zadsRequestSoundOff";
    
}
