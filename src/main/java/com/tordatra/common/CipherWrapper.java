/*
 * Declares a Cipher subclass whose only member is a protected constructor that passes its
 * arguments straight to Cipher's constructor.
 */
package com.tordatra.common;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

public class CipherWrapper extends Cipher {

	/**
	 * Protected, like Cipher's own constructor, so only subclasses or code in this package can
	 * create one from a CipherSpi and Provider.
	 */
	protected CipherWrapper(CipherSpi cipherSpi, Provider provider, String transformation) {
		super(cipherSpi, provider, transformation);
	}

}
