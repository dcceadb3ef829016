/*
 * Supplies a certificate bundle whose five byte sources hold no literal data: three return new
 * empty arrays directly, while two pass empty arrays through CipherUtil.decrypt.
 */
package com.tordatra.common.ssl.certs;

import com.tordatra.common.CipherUtil;

public class EmptyCertificateSource extends DefaultCertBundle {

    @Override
    public byte[] getCertBytes1() {
        return CipherUtil.decrypt(new byte[] {
        });
    }

    @Override
    public byte[] getCertBytes2() {
        // A new array is built on every call, so callers never share one buffer.
        return new byte[] {
        };
    }

    @Override
    public byte[] getCertBytes3() {
        return new byte[] {
        };
    }

    @Override
    public byte[] getCertBytes4() {
        return new byte[] {
        };
    }

    @Override
    public byte[] getCertBytes5() {
        return CipherUtil.decrypt(new byte[] {
        });
    }

}
