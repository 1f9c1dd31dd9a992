package com.dorrivo.ads.partner;

import lanmelix.parser.LanmelixModel;
import lanmelix.parser.TrackingEvent;

import java.util.List;

/**
 * Callbacks a partner audio source uses to hand back its parsed model, playback events and tracker
 * lists.
 */
public interface ZAdsAudioPartnerListener {

    // Partner's audio is ready to play
    void onAudioReady(LanmelixModel model);

    // Partner's audio event
    void onAudioEvent(TrackingEvent type, List<String> trackers);

    // Partner's audio impression
    void onAudioImpression(List<String> trackers);

    // Partner's audio click
    void onAudioClick(String s, List<String> trackers);

    // Partner's audio error
    void onAudioError(String s, List<String> trackers);

}
