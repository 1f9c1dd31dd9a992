package com.dorrivo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.core.AdManager;
import com.dorrivo.media.video.vast.VastParser;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;
import com.dorrivo.model.data.AdData;
import com.dorrivo.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK as the theme store's rewarded ads use it (AdsUtils: Dorrivo.initSdk, then a
 * ZAdsIncentivized of the store's zone), with no ad server, and the VAST reader its video ads use.
 */
@RunWith(RobolectricTestRunner.class)
public class DorrivoRewardedAdTest {

    @Test
    public void rewardedAdWithoutAdsReportsNoAd() {
        Context context = RuntimeEnvironment.getApplication();
        Dorrivo.initSdk(context);
        assertTrue(Dorrivo.isInitialized());

        final int[] failed = {0};
        final boolean[] loaded = {false};
        ZAdsIncentivized ad = new ZAdsIncentivized(context, "store-zone");
        ad.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                loaded[0] = true;
            }

            @Override
            public void onAdsLoadFailed(int errorCode) {
                failed[0] = errorCode;
            }
        });
        ad.loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loaded[0]);
        assertEquals(-3, failed[0]);
        assertFalse(ad.isAdsLoaded());
    }

    @Test
    public void serverAdOfTheZoneIsLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        Dorrivo.initSdk(context);
        AdData data = new AdData(new AdInfo());
        data.adInfo.type = "html";
        AdManager.getInstance().setAds("zone-with-ad", new ArrayList<Object>(Collections.singletonList(data)));

        final boolean[] loaded = {false};
        ZAdsIncentivized ad = new ZAdsIncentivized(context, "zone-with-ad");
        ad.setAdsListener(new ZAdsListener() {
            @Override
            public void onAdsLoadFinished() {
                loaded[0] = true;
            }
        });
        ad.loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
        assertTrue(ad.isAdsLoaded());
    }

    @Test
    public void vastDocumentIsRead() {
        String vast = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><Impression>https://t.example/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">https://t.example/start</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:05\">https://t.example/5s</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://shop.example/</ClickThrough><ClickTracking>https://t.example/click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">https://cdn.example/v.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        VastParser parser = new VastParser(RuntimeEnvironment.getApplication(), null);
        assertTrue(parser.parse(vast));
        VastModel model = parser.getVastModel();
        assertNotNull(model);
        assertEquals("a1", model.getPlacementId());
        assertEquals("https://cdn.example/v.mp4", model.getMediaUrl());
        assertEquals("00:00:15", model.getDuration());
        assertEquals(Collections.singletonList("https://t.example/imp"), model.getImpressions());
        assertEquals(Collections.singletonList("https://t.example/start"), model.getTrackingEvents().get(VastEvent.start));
        assertEquals(Collections.singletonList("https://t.example/5s"), model.getTrackingProgressMap().get(5));
        assertEquals("https://shop.example/", model.getVideoClicks().getClickThrough());
        assertEquals(Collections.singletonList("https://t.example/click"), model.getVideoClicks().getClickTracking());
        assertFalse(parser.parse("not xml"));
    }
}
