package com.tordatra.common.ssl;

import com.tordatra.common.ssl.certs.DefaultCertBundle;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factory that trusts the bundle's X.509 certificates. Empty or null entries are
 * skipped; a bundle without any certificate leaves the platform's trust store in use.
 */
public class SecureSocketFactory {

    public static SSLSocketFactory fromCertificates(DefaultCertBundle bundle) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        byte[][] certs = {bundle.getCertBytes1(), bundle.getCertBytes2(), bundle.getCertBytes3(),
                bundle.getCertBytes4(), bundle.getCertBytes5()};
        for (int i = 0; i < certs.length; i++) {
            if (certs[i] != null && certs[i].length > 0)
                keyStore.setCertificateEntry("cert" + i,
                        factory.generateCertificate(new ByteArrayInputStream(certs[i])));
        }
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init(keyStore.size() > 0 ? keyStore : null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustFactory.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
