/*
 * Turns an XML string into a LANMELIXModel by following a chain of wrapper documents. process
 * clears the model and the merged buffer, then hands the input to processUri. processUri parses
 * each document and appends its first LANMELIX element to m_mergedLanmelixDoc. If the document
 * holds an ad tag URI element, it fetches that URL and recurses on the response. When the chain
 * ends with code 0, wrapMergedLanmelixDocWithDaasts wraps the collected elements in a DAASTS root
 * and parses them again, and that document plus the original string build the model.
 */
package com.teldezo.lanmelix;

import com.teldezo.lanmelix.util.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

// Class: LANMELIXProcessor
//
final class LANMELIXProcessor 
{
    
    private static final String logTag = LANMELIXProcessor.class.getSimpleName();
    
    
    /**
     * Stays null until a process call completes every step, so after any failed call getModel
     * returns null.
     */
    private LANMELIXModel m_model = null;
    
    /**
     * Collects the serialized LANMELIX element of each document in the chain, outermost first; it
     * is instance state, cleared at the start of every process call.
     */
    private StringBuilder m_mergedLanmelixDoc = new StringBuilder(500);
    
    
    public LANMELIXProcessor() {}
    
        
    // Method: createDoc
    //
    private static Document createDoc(InputStream stream)
    {
        // Returns null when parsing fails; the exception is only logged, so callers must check for
        // null.
        Document doc = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turning off external general and parameter entities stops the parser from
                // resolving entity references to outside resources.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e) {
                // The parser does not support these features; it is used as it is.
            }
            doc = factory.newDocumentBuilder().parse(stream);
            if (doc != null) {
                // Normalizing merges adjacent text nodes, so an element's text is read as a single
                // node.
                doc.getDocumentElement().normalize();
            }
            LANMELIXLog.debug(logTag, "Doc successfully created.");
        }
        catch (Exception e) {
            LANMELIXLog.error(logTag, "createDoc", e);
        }
        return doc;

    }

    
    // Method: wrapMergedLanmelixDocWithDaasts
    //
    private Document wrapMergedLanmelixDocWithDaasts() 
    {
        // Must run once per process call after processUri has filled the buffer, since each call
        // adds another DAASTS wrapper; returns null if the merged string does not parse.
        Document doc = null;
        try {
            LANMELIXLog.debug(logTag, "wrapMergedLanmelixDocWithDaasts");
            // Each parsed document adds one LANMELIX element. The shared DAASTS root makes the
            // concatenation a single-rooted document that can be parsed as a whole.
            m_mergedLanmelixDoc.insert(0, "<DAASTS>");
            m_mergedLanmelixDoc.append("</DAASTS>");
            String xmlStr = m_mergedLanmelixDoc.toString();
            LANMELIXLog.verbose(logTag, "Merged DAASTS doc:\n" + xmlStr);
            doc = XmlTools.stringToDocument(xmlStr);
        }
        catch (Exception e) {
            LANMELIXLog.error(logTag, "wrapMergedLanmelixDocWithDaasts", e);
        }
        return doc;

    }
    

    // Method: processUri
    //
    private int processUri(InputStream is, int wrapperDepth)
    {
        // Codes: 0 when the chain ends normally, 2 when a wrapper URL cannot be opened, 3 when a
        // document does not parse, 6 at the depth limit; a nested call's code is passed up
        // unchanged.
        int errorCode = 0;
        
        try {
            LANMELIXLog.debug(logTag, "processUri");
            // process starts at depth 0 and each wrapper adds one, so documents at depths 0 to 4
            // are merged; if the one at depth 4 is still a wrapper, the next call returns 6.
            if (wrapperDepth >= 5) {
                LANMELIXLog.warning(logTag, "LANMELIX wrapping exceeded max limit of 5.");
                return 6;
            }
            
            Document doc = createDoc(is);
            if (doc == null) {
                return 3; 
            }
            
            // Append this document's LANMELIX element to the merged document
            try {
                // Only the first LANMELIX element is merged. A failure here is logged and the wrapper
                // chain still continues.
                String xmlStr = XmlTools.nodeToString(doc.getElementsByTagName("LANMELIX").item(0));
                m_mergedLanmelixDoc.append(xmlStr);
                LANMELIXLog.debug(logTag, "Doc successful merged.");
            }
            catch (Exception e) {
                LANMELIXLog.error(logTag, "mergeDoc", e);
            }
            
            NodeList nodeList = doc.getElementsByTagName(LANMELIXElements.lanmelixAdTagURI.getValue());
            // A document with no ad tag URI element is the last in the chain.
            boolean isDoner = (nodeList == null || nodeList.getLength() == 0);
            if (isDoner) {
                return 0; // Not a wrapper; stop.
            }
            LANMELIXLog.debug(logTag, "Doc is a wrapper.");

            // Only the first ad tag URI element is followed.
            String wrapperUrl = XmlTools.getElementText(nodeList.item(0));
            LANMELIXLog.debug(logTag, "Wrapper URL: " + wrapperUrl);
            InputStream wis = null;
            try {
                URL url = new URL(wrapperUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setInstanceFollowRedirects(true);
                int responseCode = conn.getResponseCode();
                // A 302, 301 or 303 that is still reported is followed by hand through its
                // Location header, for one extra hop only.
                boolean redirect = (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                                    responseCode == HttpURLConnection.HTTP_SEE_OTHER);
                if (redirect) {
                    String newUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    URL url2 = new URL(newUrl);
                    URLConnection c = url2.openConnection();
                    wis = c.getInputStream();
                }
                else {
                    wis = conn.getInputStream(); 
                }
            }
            catch (Exception e) {
                LANMELIXLog.error(logTag, "processUri", e);
                return 2;
            }
            
            // The fetched stream stays open until the whole rest of the chain has been processed.
            errorCode = processUri(wis, ++wrapperDepth);
            
            try {
                wis.close();
            }
            catch (IOException e) {
                LANMELIXLog.error(logTag, "processUri", e);
            }

        }
        catch (Exception e) {
            // An unexpected exception is logged, and the current errorCode is returned: 0 unless
            // the nested call had already set it.
            LANMELIXLog.error(logTag, "processUri", e);
        }
        
        return errorCode;

    }
    
    
    // Method: process
    //
    public final int process(String xml)
    {
        int errorCode = 0;
        
        try {
            LANMELIXLog.debug(logTag, "process");
            // Both resets are needed so that a new call does not reuse the model or the elements
            // from an earlier one.
            this.m_model = null;
            m_mergedLanmelixDoc.setLength(0);
            InputStream is = null;
            try {
                is = new ByteArrayInputStream(xml.getBytes(Charset.defaultCharset().name()));
            }
            catch (UnsupportedEncodingException e) {
                LANMELIXLog.error(logTag, "process", e);
                return 3;
            }
            errorCode = processUri(is, 0);
            try {
                is.close();
            }
            catch (IOException e) {
                LANMELIXLog.error(logTag, "process", e);
            }
            // A nonzero code skips wrapping and leaves m_model null.
            if (errorCode != 0) {
                return errorCode;
            }
            
            Document doc = wrapMergedLanmelixDocWithDaasts();
            if (doc == null) {
                return 3;
            }
            
            // The model gets both the merged DAASTS document and the original input string.
            this.m_model = new LANMELIXModel(doc, xml);

        }
        catch (Exception e) {
            LANMELIXLog.error(logTag, "process", e);
        }
        return errorCode;
    }
    
    
    /*
     * Public API
     */
    public final LANMELIXModel getModel() { return this.m_model; }
       

}
