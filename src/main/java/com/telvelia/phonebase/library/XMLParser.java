package com.telvelia.phonebase.library;

import android.util.Log;

import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an XML document: fetch its text, parse it into a DOM, read child element values.
 */
public class XMLParser {
    private static final String TAG = "XMLParser";

    /**
     * Fetches url and returns the body as text, or null when it cannot be had. Blocking: call it
     * off the main thread.
     */
    public String getXmlFromUrl(String url) {
        HttpRequest.Result result = HttpRequest.get(url);
        if (result.e != null || result.data == null) {
            Log.e(TAG, "getXmlFromUrl " + url, result.e);
            return null;
        }
        return new String(result.data, Charset.forName("UTF-8"));
    }

    /**
     * Parses xml into a DOM document, or returns null when it is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            return builder.parse(is);
        } catch (Exception e) {
            Log.e(TAG, "getDomElement", e);
            return null;
        }
    }

    /**
     * Text of the first element named str under item, for example "12" for
     * {@code <row><qty>12</qty></row>} and "qty". A missing element or one with no text gives "".
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        if (n.getLength() == 0) {
            return "";
        }
        return getElementValue(n.item(0));
    }

    private String getElementValue(Node elem) {
        if (elem == null || !elem.hasChildNodes()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}
