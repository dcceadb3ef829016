package com.tordatra.common;

import java.io.ByteArrayOutputStream;

/**
 * Both character tables are decoded once, when the class loads. The lookup tables are then built
 * from them, so they stay in step with the encoders.
 */
public class EncodingUtils {

	    // ------------------ encoded ------------------

	    private static final byte[] base64CharsEncoded = { -63, -61, -63, -57, -63, -61, -63, -49, -63, -61, -63, -57, -63, -61, -63, -33, -63, -61, -63, -57, -63,
	    -61, -63, -49, -63, -61, -5, -7, -1, -7, -5, -7, -57, -55, -53, -55, -49, -55, -53, -55, -57, -39, -37, -39, -33, -39, -37, -39, -57, -55, -53, -55, -124,
	    -124, -124, -124, -116, -116, -116, -116, -124, -124, -107, -112 };
	    private static final byte[] hexCharsEncoded = { -80, -80, -80, -80, -80, -80, -80, -80, -80, -80, -53, -55, -49, -55, -53, -55 };

	    // --------------------------------------------

	    private static final char[] base64Chars = CipherUtil.xorDecode(base64CharsEncoded).toCharArray();

	    private static final char[] hexChars = CipherUtil.xorDecode(hexCharsEncoded).toCharArray();    

	    /**
	     * Each reverse table is indexed by the character code and has 128 slots, so input
	     * characters must be below 128. Characters not in the alphabet decode as 0.
	     */
	    private static int[] hexDecodeTable = new int[128];

	    private static int[] base64DecodeTable = new int[128];

	    static {
		int i;
		for (i = 0; i < base64Chars.length; i++)
		    base64DecodeTable[base64Chars[i] & 0xFF] = i;

		for (i = 0; i < hexChars.length; i++)
		    hexDecodeTable[hexChars[i]] = i;
	    }

	    /**
	     * Decodes a string into byte array (Base64 algorithm)
	     */
	    public static byte[] decodeBase64(String _encoded) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Only a trailing "=" or "==" counts as padding. Input is expected to come in whole groups
		// of four characters.
		int i = 0, paddingCount = (_encoded.endsWith("==") ? 2 : (_encoded.endsWith("=") ? 1 : 0));
		// A padded input holds back its last four-character group for the switch below. The loop
		// then only sees complete groups: 8 characters ending "==" run the loop once and leave 4
		// for case 2.
		int len = _encoded.length() - (paddingCount > 0 ? 4 : 0);

		while (i < len) {
		    int n1 = base64DecodeTable[_encoded.charAt(i++)];
		    int n2 = base64DecodeTable[_encoded.charAt(i++)];
		    int n3 = base64DecodeTable[_encoded.charAt(i++)];
		    int n4 = base64DecodeTable[_encoded.charAt(i++)];

		    baos.write((byte) (((n1 << 2 | n2 >> 4) & 0xFF)));
		    baos.write((byte) (((n2 << 4 | n3 >> 2) & 0xFF)));
		    baos.write((byte) (((n3 << 6 | n4) & 0xFF)));
		}

		// One "=" leaves three real characters, which give two bytes. "==" leaves two, which give
		// one byte.
		switch (paddingCount) {
		    case 1:
			int n1 = base64DecodeTable[_encoded.charAt(i++)];
			int n2 = base64DecodeTable[_encoded.charAt(i++)];
			int n3 = base64DecodeTable[_encoded.charAt(i++)];
			baos.write((byte) (((n1 << 2 | n2 >> 4) & 0xFF)));
			baos.write((byte) (((n2 << 4 | n3 >> 2) & 0xFF)));
			break;

		    case 2:
			n1 = base64DecodeTable[_encoded.charAt(i++)];
			n2 = base64DecodeTable[_encoded.charAt(i++)];
			baos.write((byte) (((n1 << 2 | n2 >> 4) & 0xFF)));
			break;
		}

		return baos.toByteArray();
	    }

	    /**
	     * Encodes a byte array into string (Base64 algorithm)
	     */
	    public static String encodeBase64(byte[] _input) {
		StringBuilder sb = new StringBuilder();
		// For example, 5 input bytes give byteLength 3, so 2 bytes are left over.
		int byteLength = _input.length - _input.length % 3;
		// This is the count of "=" characters to append: 5 bytes give (3 - 2) % 3 = 1, 4 bytes
		// give 2, and 3 bytes give 0.
		int numCharacter = (3 - _input.length % 3) % 3;
		int i = 0;

		while (i < byteLength) {
		    sb.append(base64Chars[(_input[i] & 0xFF) >> 2]);
		    // The & 63 drops the bits shifted in from the previous byte, and the & 0xFF stops sign
		    // extension of negative bytes.
		    sb.append(base64Chars[(_input[i++] << 4) & 63 | (_input[i] & 0xFF) >> 4]);
		    sb.append(base64Chars[(_input[i++] << 2) & 63 | (_input[i] & 0xFF) >> 6]);
		    sb.append(base64Chars[_input[i++] & 63]);
		}

		if (numCharacter == 1) {
		    sb.append(base64Chars[(_input[i] & 0xFF) >> 2]);
		    sb.append(base64Chars[(_input[i++] << 4) & 63 | (_input[i] & 0xFF) >> 4]);
		    sb.append(base64Chars[(_input[i] << 2) & 63]);
		    sb.append("=");
		} else if (numCharacter == 2) {
		    sb.append(base64Chars[(_input[i] & 0xFF) >> 2]);
		    sb.append(base64Chars[(_input[i] << 4) & 63]);
		    sb.append("==");
		}

		return sb.toString();
	    }


	    /**
	     * <p>
	     * Compares two Strings, and returns the number of positions they differ at. For example,
	     * <code>countDifferences(null, null) = 0</code> <code>countDifferences("cat", "dog") = 3</code>
	     * </p>
	     * 
	     * @param str1
	     *            the first String
	     * @param str2
	     *            the second String
	     * @return The number of positions the Strings differ at
	     */
	    public static int countDifferences(String str1, String str2) {

		int differences = 0;

		// Two null or empty strings count as equal. The length checks below then run on non-null
		// strings.
		if (isEmpty(str1) && isEmpty(str2))
		    return 0;
		if (isEmpty(str1) || isEmpty(str2))
		    return isEmpty(str1) ? str2.length() : str1.length();

		// Positions past the end of the shorter string all count as differences, so "cat" and
		// "cats" differ at 1.
		if (str1.length() > str2.length()) {
		    for (int index = 0; index <= str1.length()-1; index++) {
			char charAt1 = str1.charAt(index);
			if(index < str2.length() && str2.charAt(index) == charAt1)
			    continue;
			differences++;
		    }
		} else if (str2.length() > str1.length()) {
		    for (int index = 0; index <= str2.length()-1; index++) {
			char charAt2 = str2.charAt(index);
			if(index < str1.length() && str1.charAt(index) == charAt2)
			    continue;
			differences++;
		    }
		} else {
		    for (int index = 0; index <= str1.length()-1; index++) {
			char charAt1 = str1.charAt(index);
			if (str2.charAt(index) == charAt1)
			    continue;
			differences++;
		    }
		}

		return differences;
	    }

	    /**
	     * Decodes a string into byte array (Hex algorithm)
	     */
	    public static byte[] decodeHex(String _encoded) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = 0;

		// Two characters make one byte, so the input needs an even length. An odd length makes the
		// second charAt throw.
		while (i < _encoded.length())
		    baos.write((byte) (((hexDecodeTable[_encoded.charAt(i++)] << 4 | hexDecodeTable[_encoded.charAt(i++)]) & 0xFF)));

		return baos.toByteArray();
	    }

	    /**
	     * Encodes a byte array into string (Hex algorithm)
	     */
	    public static String encodeHex(byte[] _input) {
		StringBuilder sb = new StringBuilder();

		for (byte b : _input) {
		    // The high nibble comes first, so byte 0x5A gives its '5' character, then its 'A'
		    // character.
		    sb.append(hexChars[(b & 0xFF) >> 4]);
		    sb.append(hexChars[b & 0x0F]);
		}
		return sb.toString();
	    }

	    /**
	     * Returns the passed in String, or the default value if the String is <code>null</code>, empty or blank.
	     * 
	     * <pre>
	     * firstNonBlank(null, "default")  = "default"
	     * firstNonBlank("", "default")    = "default"
	     * firstNonBlank("  ", "default")  = "default"
	     * firstNonBlank("bat", "default") = "bat"
	     * </pre>
	     * 
	     * @param value
	     *            the String to check, may be null
	     * @param expected
	     *            the default value, may be null
	     * @return the passed in String, or the default value if it was null, empty or blank
	     */
	    public static String firstNonBlank(String value, String expected) {
		return isEmpty(value) || value.trim().equals("") ? expected : value;
	    }

	    /**
	     * Checks if a String is empty ("") or null.
	     * 
	     * <pre>
	     * isEmpty(null)      = true
	     * isEmpty(&quot;&quot;)        = true
	     * isEmpty(&quot; &quot;)       = false
	     * isEmpty(&quot;bob&quot;)     = false
	     * isEmpty(&quot;  bob  &quot;) = false
	     * </pre>
	     * 
	     * @param str
	     *            the String to check, may be null
	     * @return <code>true</code> if the String is empty or null
	     */
	    public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	    }




	    /**
	     * Masks the text from startIndex to endIndex with maskCharacter
	     * 
	     * @param value
	     *            The text to be masked
	     * @param startIndex
	     *            Starting index of substring to be masked
	     * @param endIndex
	     *            Ending index of the substring to be masked
	     * @param maskCharacter
	     *            Character to be used for masking
	     * @return The masked string
	     */
	    public static String maskRange(String value, int startIndex, int endIndex, char maskCharacter) {
		try {
		    if (isEmpty(value))
			return "";

		    // determine valid maskIndex
		    if (startIndex < 0)
			startIndex = 0;

		    // Both indexes are clamped to the string. A start past the clamped end, including any
		    // negative end, returns the value unchanged.
		    if (endIndex > value.length())
			endIndex = value.length();

		    if (startIndex > endIndex)

			return value;
		    int maskLength = endIndex - startIndex;
		    if (maskLength == 0)

			return value;

		    StringBuilder maskStringBuilder = new StringBuilder(maskLength);

		    for (int i = 0; i < maskLength; i++) {
			maskStringBuilder.append(maskCharacter);
		    }

		    String maskString = maskStringBuilder.toString();

		    // maskRange("12345678", 2, 6, '*') gives "12****78". The end index is exclusive.
		    return value.substring(0, startIndex) + maskString + value.substring(startIndex + maskLength);
		} catch (Exception ex) {
		    // Any failure returns the original value instead of a partly masked one.
		    ex.printStackTrace();
		}
		return value;
	    }

	// Returns value1 when metaBalInKwd is neither null, empty nor blank, otherwise value2
	public static String chooseIfNotBlank(String metaBalInKwd, String value1, String value2) {
	    // A whitespace-only first argument counts as blank, the same as in firstNonBlank.
	    return isEmpty(metaBalInKwd) || metaBalInKwd.trim().equals("") ? value2 : value1;
	}
    }
