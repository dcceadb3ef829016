package org.ksoap2.transport;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for ksoap2-android's HttpsServiceConnectionSE (no registry serves ksoap2): holds the
 * socket factory HttpsTransportSE gives its connections.
 */
public class HttpsServiceConnectionSE {

    SSLSocketFactory socketFactory;

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }
}
