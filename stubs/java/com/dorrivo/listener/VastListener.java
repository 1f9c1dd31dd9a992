/* Stand-in, written for the build, for VastListener of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.listener;

import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;

import java.util.List;

/**
 * Events of a VAST video ad, each with the tracking urls to call for it.
 */
public interface VastListener {
    void onVastLoadFinished(VastModel model);

    void onVastImpression(List<String> callbacks);

    void onVastClick(String link, List<String> clickTracks);

    void onVastEvent(VastEvent event, List<String> callbacks);

    void onVastError(String log, List<String> callbacks);
}
