package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ksoap2-android's HttpTransportSE (no registry serves ksoap2): one SOAP 1.1 POST over
 * HttpURLConnection. requestDump and responseDump are filled while debug is set.
 */
public class HttpTransportSE {

    public boolean debug;
    public String requestDump;
    public String responseDump;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        if (debug) {
            requestDump = new String(request, StandardCharsets.UTF_8);
        }
        HttpURLConnection connection = open(new URL(url));
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            byte[] response;
            try (InputStream body = in) {
                response = body.readAllBytes();
            }
            if (debug) {
                responseDump = new String(response, StandardCharsets.UTF_8);
            }
            envelope.parse(new ByteArrayInputStream(response));
        } finally {
            connection.disconnect();
        }
    }

    HttpURLConnection open(URL target) throws IOException {
        return (HttpURLConnection) target.openConnection();
    }
}
