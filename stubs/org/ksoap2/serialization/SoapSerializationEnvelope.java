package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (no registry serves ksoap2): writes the
 * SOAP 1.1 request from bodyOut and reads the reply's Body. dotNet and implicitTypes are only ever
 * set to false, which this writer assumes.
 */
public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapObject bodyOut;
    public int version;
    public boolean dotNet;
    public boolean implicitTypes;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    /** Adornments (id/ref attributes) are never written here. */
    public void setAddAdornments(boolean addAdornments) {
    }

    /** The request element's children, one per property; a null namespace or name gets "" / "request". */
    public String write() {
        SoapObject body = bodyOut;
        String ns = body.namespace == null ? "" : body.namespace;
        String tag = body.name == null || body.name.isEmpty() ? "request" : body.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
        if (ns.isEmpty()) {
            xml.append('<').append(tag).append('>');
        } else {
            xml.append("<n0:").append(tag).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
            tag = "n0:" + tag;
        }
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            String name = body.names.get(i);
            xml.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /**
     * Reads the first child of the Body: one child element gives its text, several give a Vector of
     * their texts, none gives the element's own text. A Fault is thrown.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int t;
        while ((t = p.next()) != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
            if (t == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP Body in the reply");
            }
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            response = null;
            return;
        }
        if ("Fault".equals(p.getName())) {
            throw new IOException("SOAP Fault: " + text(p));
        }
        int depth = p.getDepth();
        Vector<Object> children = new Vector<>();
        StringBuilder own = new StringBuilder();
        while ((t = p.next()) != XmlPullParser.END_TAG || p.getDepth() > depth) {
            if (t == XmlPullParser.START_TAG) {
                children.add(text(p));
            } else if (t == XmlPullParser.TEXT) {
                own.append(p.getText());
            }
        }
        response = children.isEmpty() ? own.toString() : children.size() == 1 ? children.get(0) : children;
    }

    public Object getResponse() {
        return response;
    }

    private static String text(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        StringBuilder text = new StringBuilder();
        int t;
        while ((t = p.next()) != XmlPullParser.END_TAG || p.getDepth() > depth) {
            if (t == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return text.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
