/* Stand-in, written for the build, for VastParser of the Dorrivo ads SDK (com.dorrivo): the project holds
 * only part of this library's sources and no registry here serves it. */
package com.dorrivo.media.video.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.media.video.vast.model.VastEvent;
import com.dorrivo.media.video.vast.model.VastModel;

import com.dorrivo.util.DurationParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST document (given as text, or loaded from a url on a background thread) into a
 * VastModel. load() reports to the listener on the main thread: vastReady() when the document
 * has a media file, vastError(code) otherwise (VAST error codes: 100 xml, 301 load, 403 no media).
 */
public class VastParser {
    private static final String TAG = VastParser.class.getSimpleName();

    public static final int ERROR_XML_PARSE = 100;
    public static final int ERROR_LOAD = 301;
    public static final int ERROR_NO_MEDIA = 403;

    private final Context mContext;
    private final VastParserListener mListener;
    private VastModel mModel;
    private String mRawData;

    public VastParser(Context context, VastParserListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Parses a VAST document on the calling thread; true when it was read. */
    public boolean parse(String xml) {
        mModel = null;
        mRawData = xml;
        if (xml == null || xml.trim().length() == 0) {
            return false;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignore) {
                // the parser keeps its defaults
            }
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            mModel = read(doc);
            return true;
        } catch (Exception e) {
            Dorrivo.e(TAG, "parse", e);
            return false;
        }
    }

    /** Loads the document from a url on a background thread, then parses it. */
    public void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String xml = download(url);
                final int error;
                if (xml == null) {
                    error = ERROR_LOAD;
                } else if (!parse(xml)) {
                    error = ERROR_XML_PARSE;
                } else if (mModel.getMediaUrl() == null || mModel.getMediaUrl().length() == 0) {
                    error = ERROR_NO_MEDIA;
                } else {
                    error = 0;
                }
                if (mListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (error == 0) {
                                mListener.vastReady();
                            } else {
                                mListener.vastError(error);
                            }
                        }
                    });
                }
            }
        }, "vast-load").start();
    }

    public VastModel getVastModel() {
        return mModel;
    }

    public VastModel getModel() {
        return mModel;
    }

    /** The document last given to parse or loaded. */
    public String getRawData() {
        return mRawData;
    }

    private static String download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Dorrivo.e(TAG, "download", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static VastModel read(Document doc) {
        VastModel model = new VastModel();
        Element ad = first(doc.getDocumentElement(), "Ad");
        if (ad != null && ad.getAttribute("id").length() != 0) {
            model.setPlacementId(ad.getAttribute("id"));
        }
        model.setAdTagUrl(text(first(doc.getDocumentElement(), "VASTAdTagURI")));
        for (Element e : all(doc, "Impression")) {
            add(model.getImpressions(), text(e));
        }
        for (Element e : all(doc, "Error")) {
            add(model.getErrorUrls(), text(e));
        }
        model.setDuration(text(first(doc.getDocumentElement(), "Duration")));
        for (Element e : all(doc, "MediaFile")) {
            String url = text(e);
            if (url != null && url.length() != 0) {
                model.setMediaUrl(url);
                break;
            }
        }
        model.getVideoClicks().setClickThrough(text(first(doc.getDocumentElement(), "ClickThrough")));
        for (Element e : all(doc, "ClickTracking")) {
            add(model.getVideoClicks().getClickTracking(), text(e));
        }
        for (Element e : all(doc, "Tracking")) {
            String name = e.getAttribute("event");
            String url = text(e);
            if ("progress".equals(name)) {
                int seconds = DurationParser.toSeconds(e.getAttribute("offset"));
                if (seconds >= 0) {
                    List<String> list = model.getTrackingProgressMap().get(seconds);
                    if (list == null) {
                        list = new ArrayList<>();
                        model.getTrackingProgressMap().put(seconds, list);
                    }
                    add(list, url);
                }
                continue;
            }
            VastEvent event;
            try {
                event = VastEvent.valueOf(name);
            } catch (IllegalArgumentException ex) {
                continue;
            }
            List<String> list = model.getTrackingEvents().get(event);
            if (list == null) {
                list = new ArrayList<>();
                model.getTrackingEvents().put(event, list);
            }
            add(list, url);
        }
        return model;
    }

    private static void add(List<String> list, String url) {
        if (url != null && url.length() != 0) {
            list.add(url);
        }
    }

    private static List<Element> all(Document doc, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            out.add((Element) nodes.item(i));
        }
        return out;
    }

    private static Element first(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String text(Node node) {
        if (node == null) {
            return null;
        }
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }

    /** Result of load(). */
    public interface VastParserListener {
        void vastReady();

        void vastError(int error);
    }
}
