package com.dorrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.format.AdTextFormatter;
import com.dorrivo.model.AdInfo;
import com.dorrivo.model.config.AdConfig2;
import com.dorrivo.model.data.AdData;
import com.dorrivo.template.AdTemplate;
import com.dorrivo.util.DurationParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rules of the ad SDK's scheduling and drawing: zones hand out their ads in turn, native partner
 * ads are put into the template of their banner size (text escaped), texts are cut to fit, and
 * VAST durations are read as seconds.
 */
public class AdScheduleRulesTest {

    @Test
    public void zoneHandsOutItsAdsInTurn() {
        AdManager manager = AdManager.getInstance();
        manager.setAds("turns", new ArrayList<Object>(Arrays.asList("first", "second")));
        assertTrue(manager.nextAdAvailable("turns"));
        assertEquals("first", manager.nextAd("turns"));
        assertEquals("second", manager.nextAd("turns"));
        assertEquals("first", manager.nextAd("turns"));
        assertNull(manager.nextAd("empty-zone"));
        assertFalse(manager.nextAdAvailable("empty-zone"));
    }

    @Test
    public void nativeAdIsPutIntoTheTemplateOfItsSize() {
        AdConfig2 config = new AdConfig2();
        config.template = new AdTemplate();
        config.template.html = new ArrayList<>(Arrays.asList("<b>{{title}}</b><i>{{cta}}</i><img src=\"{{image1}}\">", "<p>{{body}}</p>"));
        AdManager.getInstance().setConfig("medium", "facebook", config);

        AdInfo info = new AdInfo();
        info.title = "Bàn phím <mới>";
        info.callToAction = "Cài đặt";
        info.body = "A & B";
        AdData data = AdDataFactory.create(info, AdManager.getInstance().getConfig("medium", "facebook"), ZAdsBannerSize.MEDIUM_RECTANGLE);
        data = AdDataFactory.addImages(data, "file:///a.png", "", "");

        assertEquals("<b>Bàn phím &lt;mới&gt;</b><i>Cài đặt</i><img src=\"file:///a.png\">", data.template.mainHtml);
        assertEquals("<p>A &amp; B</p>", data.template.extraHtml);
        assertEquals(data.template.mainHtml, data.content.html);

        // a size without a config of its own gets the plain built-in page
        AdData plain = AdDataFactory.create(info, AdManager.getInstance().getConfig("fullpage", "inmobi"), ZAdsBannerSize.FULL_PAGE);
        assertTrue(plain.content.html.contains("Bàn phím &lt;mới&gt;"));
    }

    @Test
    public void textsAreCutToTheirSize() {
        String longTitle = "0123456789012345678901234567890123456789";
        assertEquals("012345678901234567890123456...", AdTextFormatter.formatTitle(ZAdsBannerSize.R31_RECTANGLE, longTitle));
        assertEquals(longTitle, AdTextFormatter.formatTitle(ZAdsBannerSize.MEDIUM_RECTANGLE, longTitle));
        assertNull(AdTextFormatter.formatBody(ZAdsBannerSize.FULL_PAGE, null));
    }

    @Test
    public void vastDurationsAreSeconds() {
        assertEquals(15, DurationParser.toSeconds("00:00:15"));
        assertEquals(3725, DurationParser.toSeconds("01:02:05.500"));
        assertEquals(-1, DurationParser.toSeconds("soon"));
        assertEquals(-1, DurationParser.toSeconds(null));
    }
}
