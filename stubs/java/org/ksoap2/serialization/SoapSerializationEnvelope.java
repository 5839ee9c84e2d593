/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (see org/ksoap2/SoapEnvelope.java): it
 * writes the outgoing SoapObject as a SOAP 1.1 request and reads the answer's body back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Never read in this stub, whereas ksoap2 uses it to change how the request's properties are
     * written.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document: the method element in its namespace, one child per property. */
    public String toXml() {
        SoapObject out = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>")
                .append("<n0:").append(out.getName()).append(" xmlns:n0=\"").append(escape(out.getNamespace())).append("\">");
        for (int i = 0; i < out.getPropertyCount(); i++) {
            String tag = out.names.get(i);
            Object value = out.getProperty(i);
            xml.append('<').append(tag).append('>').append(value == null ? "" : escape(value.toString()))
                    .append("</").append(tag).append('>');
        }
        return xml.append("</n0:").append(out.getName()).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the answer: the first element of Body becomes bodyIn; a Fault is thrown. */
    public void parseBody(XmlPullParser parser) throws Exception {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                break;
            }
        }
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("SOAP answer without a body");
        }
        SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                // Only the text of direct children is kept, as strings; ksoap2 builds nested
                // objects instead.
                body.addProperty(name, parser.nextText());
            }
        }
        // Throws here, whereas ksoap2 stores the fault as a SoapFault in bodyIn.
        if ("Fault".equals(body.getName())) {
            StringBuilder fault = new StringBuilder("SoapFault");
            for (int i = 0; i < body.getPropertyCount(); i++) fault.append(" - ").append(body.getProperty(i));
            throw new IOException(fault.toString());
        }
        bodyIn = body;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
