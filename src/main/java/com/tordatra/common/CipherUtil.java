/*
 * Decrypts byte arrays with one lazily initialised, shared Cipher and turns the results into
 * strings; the cipher settings are kept as XOR-encoded byte arrays that xorDecode restores when
 * the class loads.
 */
package com.tordatra.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import crypto.CipherKey;

public class CipherUtil {

	private static final String charsetName = xorDecode(new byte[] {});

	private static final String algorithmName = xorDecode(new byte[] {});

	private static final String transformation = xorDecode(new byte[] {});

	/**
	 * Cached between calls and guarded by the synchronized methods; set back to null after any
	 * failure so the next call builds and initialises it again.
	 */
	private static Cipher cipher;

	public static synchronized String decryptToString(byte[] source) {
		try {
			byte[] res = decrypt(source);
			return new String(res, charsetName);
		} catch (Exception x) {
		}
		return null;
	}

	public static synchronized byte[] decrypt(byte[] source) {
		try {
			if (cipher == null) {
				cipher = Cipher.getInstance(transformation);
				Key secretKey = new CipherKey();
				IvParameterSpec ivParameterSpec = new IvParameterSpec(
				        CipherKey.createIv(cipher.getBlockSize()));
				cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
			}
			cipher.doFinal(source);
			byte[] dest = cipher.doFinal(source);
			return dest;
		} catch (Exception x) {
			cipher = null;
		}
		return null;
	}

	public static String xorDecode(byte[] data) {
		try {
			for (int i = 0; i < data.length; i++) {
				// Each byte is XORed with 128 plus its index modulo 128: index 0 uses 128, index
				// 127 uses 255, index 128 wraps to 128; the array is changed in place.
				data[i] ^= (i % 128 + 128);
			}
			return new String(data, "UTF-8");
		} catch (Exception x) {
		}
		return null;
	}

	/* turn a string into the XOR form read by xorDecode */
	public static byte[] xorEncode(String source) {
		try {
			byte[] data = source.getBytes("UTF-8");
			for (int i = 0; i < data.length; i++) {
				data[i] ^= (i % 128 + 128);
			}
			return data;
		} catch (Exception x) {
		}
		return null;
	}
}
