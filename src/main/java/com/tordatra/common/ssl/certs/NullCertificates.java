/*
 * Overrides the five certificate getters of DefaultCertBundle so each one starts from an empty
 * byte array; slots 1 and 5 pass it through CipherUtil.decrypt, and the others return it as is.
 */
package com.tordatra.common.ssl.certs;

import com.tordatra.common.CipherUtil;

/**
 * Certificate bundle whose certificate data is empty.
 */
public class NullCertificates extends DefaultCertBundle {
    @Override
    public byte[] getCertBytes1() {
        byte [] bytes = new byte[] {};
        // The caller gets whatever decrypt returns for zero input bytes.
        return CipherUtil.decrypt(bytes);
    }
    
    @Override
    public byte[] getCertBytes2() {
        byte [] bytes = new byte[] {};
        // Each call builds a new empty array, so callers never share one instance.
        return bytes;
    }
    
    @Override
    public byte[] getCertBytes3() {
        byte [] bytes = new byte[] {};
        return bytes;
    }
    
    @Override
    public byte[] getCertBytes4() {
        byte [] bytes = new byte[] {};
        return bytes;
    }
    
    @Override
    public byte[] getCertBytes5() {
        byte [] bytes = new byte[] {};
        return CipherUtil.decrypt(bytes);
    }
}
