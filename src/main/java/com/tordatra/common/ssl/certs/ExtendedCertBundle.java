/*
 * Subclasses DefaultCertBundle and overrides all five accessors, each again returning a new
 * zero-length array. Its results therefore match the parent's, while it remains a separate class
 * that can be extended or swapped in.
 */
package com.tordatra.common.ssl.certs;

/**
 * Certificate bundle overriding every entry of {@link DefaultCertBundle}.
 */
public class ExtendedCertBundle extends DefaultCertBundle {

    @Override
    public byte[] getCertBytes1() {
        return new byte[0];
    }

    @Override
    public byte[] getCertBytes2() {
        return new byte[0];
    }

    @Override
    public byte[] getCertBytes3() {
        return new byte[0];
    }

    @Override
    public byte[] getCertBytes4() {
        return new byte[0];
    }

    @Override
    public byte[] getCertBytes5() {
        return new byte[0];
    }
}
