/*
 * Implements CertBundle so that each of the five accessors returns a newly allocated zero-length
 * array. Callers get a fresh array on every call, so changing one result never affects another.
 */
package com.tordatra.common.ssl.certs;

/**
 * Default certificate bundle; every entry is empty.
 */
public class DefaultCertBundle implements CertBundle {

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
