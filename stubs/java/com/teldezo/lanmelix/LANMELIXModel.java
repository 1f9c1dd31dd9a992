/* Stand-in, written for the build, for LANMELIXModel of the LANMELIX audio-ad library
 * (com.teldezo.lanmelix): the project holds only part of this library's sources and no registry here serves
 * it. */
package com.teldezo.lanmelix;

import com.teldezo.lanmelix.entity.LANMELIXMediaFile;
import com.teldezo.lanmelix.util.XmlTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A processed audio ad: the merged document (all wrappers inside one DAASTS element) and what
 * is read from it — media files, impressions, error urls, click-through, click tracking and the
 * tracking urls of each event, in document order.
 */
public class LANMELIXModel {
    private final Document document;
    private final String source;

    public LANMELIXModel(Document document, String source) {
        this.document = document;
        this.source = source;
    }

    public final Document getDocument() {
        return document;
    }

    /** The document the processor was given. */
    public final String getSource() {
        return source;
    }

    private List<String> texts(LANMELIXElements element) {
        List<String> out = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName(element.getValue());
        for (int i = 0; i < nodes.getLength(); i++) {
            String text = XmlTools.getElementText(nodes.item(i));
            if (text != null && text.length() != 0) {
                out.add(text);
            }
        }
        return out;
    }

    public final List<String> getImpressions() {
        return texts(LANMELIXElements.impression);
    }

    public final List<String> getErrorUrls() {
        return texts(LANMELIXElements.error);
    }

    public final List<String> getClickTrackingUrls() {
        return texts(LANMELIXElements.clickTracking);
    }

    public final String getClickThroughUrl() {
        List<String> urls = texts(LANMELIXElements.clickThrough);
        return urls.isEmpty() ? null : urls.get(0);
    }

    public final String getDuration() {
        List<String> values = texts(LANMELIXElements.duration);
        return values.isEmpty() ? null : values.get(0);
    }

    public final List<LANMELIXMediaFile> getMediaFiles() {
        List<LANMELIXMediaFile> out = new ArrayList<>();
        NodeList nodes = document.getElementsByTagName(LANMELIXElements.mediaFile.getValue());
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            LANMELIXMediaFile file = new LANMELIXMediaFile();
            file.setValue(XmlTools.getElementText(e));
            file.setId(e.getAttribute("id"));
            file.setType(e.getAttribute("type"));
            file.setDelivery(e.getAttribute("delivery"));
            file.setBitrate(toInt(e.getAttribute("bitrate")));
            out.add(file);
        }
        return out;
    }

    /** Tracking urls by event name (start, firstQuartile, complete, ...). */
    public final HashMap<String, List<String>> getTrackingUrls() {
        HashMap<String, List<String>> out = new HashMap<>();
        NodeList nodes = document.getElementsByTagName(LANMELIXElements.tracking.getValue());
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String url = XmlTools.getElementText(e);
            if (url == null || url.length() == 0) {
                continue;
            }
            String event = e.getAttribute("event");
            List<String> list = out.get(event);
            if (list == null) {
                list = new ArrayList<>();
                out.put(event, list);
            }
            list.add(url);
        }
        return out;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
