/* Stand-in, written for the build, for LanmelixResult of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.media.lanmelix;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed audio ad: its media url and the urls to call when it is heard.
 */
public class LanmelixResult {
    private final String mediaUrl;
    private final List<String> impressionUrls;

    public LanmelixResult(String mediaUrl, List<String> impressionUrls) {
        this.mediaUrl = mediaUrl;
        this.impressionUrls = impressionUrls == null ? new ArrayList<String>() : impressionUrls;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }
}
