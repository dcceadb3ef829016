package crypto;

import javax.crypto.SecretKey;

/**
 * The key CipherUtil decrypts with. Its key material is not in the tree, so this holds none:
 * it only lets CipherUtil compile, and CipherUtil fails before it is used.
 */
public class CipherKey implements SecretKey {

    @Override
    public String getAlgorithm() {
        return "AES";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return new byte[0];
    }

    /**
     * An IV of blockSize zero bytes.
     */
    public static byte[] createIv(int blockSize) {
        return new byte[blockSize];
    }
}
