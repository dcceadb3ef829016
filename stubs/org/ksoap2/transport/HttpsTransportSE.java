package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for ksoap2-android's HttpsTransportSE (no registry serves ksoap2): the HTTPS form of
 * HttpTransportSE. It keeps one service connection, whose socket factory each call uses. A port of
 * -1 means the default port.
 */
public class HttpsTransportSE extends HttpTransportSE {

    private final HttpsServiceConnectionSE connection = new HttpsServiceConnectionSE();

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super("https://" + host + (port == -1 ? "" : ":" + port) + file, timeout);
    }

    public HttpsServiceConnectionSE getServiceConnection() {
        return connection;
    }

    @Override
    HttpURLConnection open(URL target) throws IOException {
        HttpsURLConnection https = (HttpsURLConnection) target.openConnection();
        if (connection.socketFactory != null) {
            https.setSSLSocketFactory(connection.socketFactory);
        }
        return https;
    }
}
