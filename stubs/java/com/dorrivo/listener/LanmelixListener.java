/* Stand-in, written for the build, for LanmelixListener of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.listener;

import com.dorrivo.media.lanmelix.LanmelixEvent;
import com.dorrivo.media.lanmelix.LanmelixResult;

import java.util.List;

/**
 * Events of an audio ad, each with the tracking urls to call for it.
 */
public interface LanmelixListener {
    void onLanmelixLoadFinished(LanmelixResult result);

    void onLanmelixImpression(List<String> callbacks);

    void onLanmelixClick(String link, List<String> clickTracks);

    void onLanmelixEvent(LanmelixEvent event, List<String> callbacks);

    void onLanmelixError(String log, List<String> callbacks);
}
