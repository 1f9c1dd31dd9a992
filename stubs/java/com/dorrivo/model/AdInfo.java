/* Stand-in, written for the build, for AdInfo of the Dorrivo ads SDK (com.dorrivo): the project holds only
 * part of this library's sources and no registry here serves it. */
package com.dorrivo.model;

import java.util.List;

/**
 * Settings and texts of one ad as the ad server sends them or as a partner's native ad fills
 * them in. Plain public fields: the views read and write them directly. The partner video
 * settings (placement, bid, vast url, skip rule) come from AdsData.
 */
public class AdInfo extends AdsData {
    // kind of the ad ("video", "rich", "audio", "dorrivo", "facebook", "ima", ...) and its partner
    public String type;
    public String adsPartner;
    public String partnerName;
    public String partnerParam;
    public String partnerExtra;
    public String source;
    public String sourceId;
    public String sourceKey;
    public String zoneId;
    public String adsId;
    public String adsZoneId;
    public String campaignId;
    public String campaignName;
    // seconds until the next ad of the slot
    public long delayTime;
    public boolean muted;

    // texts
    public String title;
    public String headline;
    public String body;
    public String bodyText;
    public String bodyContent;
    public String bodyDescription;
    public String bodySummary;
    public String summary;
    public String description;
    public String shortDescription;
    public String longDescription;
    public String detail;
    public String message;
    public String content;
    public String callToAction;
    public String actionLabel;
    public String ctaText;
    public String adLabel;
    public String adSubtitle;
    public float rating;

    // media
    public String bannerUrl;
    public String imageUrl;
    public String coverImageUrl;
    public String thumbnailUrl;
    public String iconUrl;
    public String extraData;
    public String extraInfo;
    public String extraLink;
    public String extraMedia;
    public String screenshotUrl;
    public String videoUrl;
    public String videoSource;
    public long startTime;

    // clicks and tracking
    public String clickUrl;
    public List<String> clickUrls;
    public List<String> clickTrackers;
    public List<String> impressionTrackers;
    public List<String> impressionUrls;
    public List<String> trackingUrls;
    public List<String> trackerUrls;

    // video
    public String vastContent;
    public String adsVastData;
    public String adsContentData;
    public boolean allowSkip;
    public boolean adsAllowSkip;
    // seconds
    public int skipOffset;
    public long skipAfter;
    public long adsSkipAfter;
}
