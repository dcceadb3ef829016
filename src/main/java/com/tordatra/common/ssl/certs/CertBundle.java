/*
 * Declares five accessors, each returning one certificate's raw bytes.
 */
package com.tordatra.common.ssl.certs;

interface CertBundle {
    byte[] getCertBytes1();

    byte[] getCertBytes2();

    byte[] getCertBytes3();

    byte[] getCertBytes4();

    byte[] getCertBytes5();
}
