/*
 * Stand-in for ksoap2-android's HttpTransportSE (see org/ksoap2/SoapEnvelope.java): it posts the
 * envelope to the URL over HTTP with the action and header properties as HTTP headers, and reads
 * the answer back into the envelope. An HTTP error or a SOAP fault throws.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HttpTransportSE {

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        call(soapAction, envelope, null);
    }

    public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws Exception {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
        if (headers != null) {
            for (HeaderProperty h : headers) conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(request);
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) throw new IOException("HTTP request failed: " + status);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            soap.parseBody(parser);
        } catch (IOException fault) {
            throw fault;
        } catch (Exception notSoap) {
            throw new IOException("HTTP request failed: " + status, notSoap);
        } finally {
            in.close();
            conn.disconnect();
        }
        if (status >= 400) throw new IOException("HTTP request failed: " + status);
        // Always null in this stub, whereas ksoap2 returns the answer's HTTP headers.
        return null;
    }
}
