package com.dorrivo.ads.partner;

import com.dorrivo.media.lanmelix.LanmelixEvent;
import com.teldezo.lanmelix.LANMELIXModel;

import java.util.List;

/**
 * Callbacks a partner audio source uses to hand back its parsed model, playback events and tracker
 * lists.
 */
public interface ZAdsAudioPartnerListener {

    // Partner's audio is ready to play
    void onAudioReady(LANMELIXModel model);

    // Partner's audio event
    void onAudioEvent(LanmelixEvent type, List<String> trackers);

    // Partner's audio impression
    void onAudioImpression(List<String> trackers);

    // Partner's audio click
    void onAudioClick(String s, List<String> trackers);

    // Partner's audio error
    void onAudioError(String s, List<String> trackers);

}
