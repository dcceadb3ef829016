package com.tordatra.common;

import android.content.Context;

import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Builds a list of host names when the class loads, by passing each byte array in the static block
 * to CipherUtil.decryptToString. It can then install a process-wide default HostnameVerifier that
 * accepts an HTTPS connection's host name only when it exactly matches one of those entries.
 * Matching uses List.contains, so it is case-sensitive and needs the full name, with no wildcard
 * or subdomain handling.
 */
public class TrustedHosts {

    private static ArrayList<String> trustedHosts = new ArrayList<String>();

    static {
        byte[][] data = {
                {0x15, 0x6a, 0x6f, (byte) 0xac, 0x12, 0x06, 0x09, 0x0b, 0x01, (byte) 0x90, 0x64, 0x24, (byte) 0xad, 0x72, (byte) 0xb4,
                        (byte) 0xcf},
                {(byte) 0xe5, (byte) 0xdd, (byte) 0x9d, (byte) 0xbc, (byte) 0x9b, 0x52, (byte) 0xfb, (byte) 0xcb, (byte) 0xad, (byte) 0xa6,
                        0x56, 0x30, 0x50, (byte) 0xb4, 0x0e, 0x58},
                {0x13, (byte) 0xeb, 0x19, 0x2a, 0x1c, (byte) 0xb1, (byte) 0x8b, (byte) 0xbb, (byte) 0xad, (byte) 0xdc, (byte) 0xab, 0x72,
                        0x3a, 0x07, 0x0b, (byte) 0xbb, (byte) 0x5f, (byte) 0xab, (byte) 0xd7, (byte) 0xe6, (byte) 0xed, (byte) 0x8a,
                        (byte) 0x84, (byte) 0xb0, 0x1d, (byte) 0x8f, (byte) 0x93, 0x0d, 0x23, (byte) 0xd7, (byte) 0xce, 0x73},
                {(byte) 0xe8, (byte) 0xd2, (byte) 0x96, 0x6a, (byte) 0x9e, 0x1e, 0x03, 0x7b, 0x3c, 0x08, 0x5c, (byte) 0x8c, (byte) 0xf4,
                        (byte) 0x98, (byte) 0xb6, (byte) 0x94, 0x6f, (byte) 0xc2, (byte) 0xc3, (byte) 0xcf, 0x73, 0x66, (byte) 0xee,
                        (byte) 0x88, 0x42, 0x44, 0x01, 0x3b, (byte) 0x91, (byte) 0xeb, 0x5a, (byte) 0xca },
                };
        // One entry is added for each of the four arrays, in order; the order does not affect
        // matching.
        for (int i = 0; i < data.length; i++)
            trustedHosts.add(CipherUtil.decryptToString(data[i]));
    }

    public static void installHostnameVerifier(final Context context) throws Exception {

        try {
            // The default verifier applies to HttpsURLConnection instances created after this call
            // anywhere in the app, not just here.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostName, SSLSession sslSession) {
                    return trustedHosts.contains(hostName);
                }
            });
        } catch (Exception e) {
            // A failure during installation is written to history through the context and
            // swallowed, which leaves the previous default verifier in place.
            LocalDatabase.addHistory(context, e.toString());
        }
    }
}
