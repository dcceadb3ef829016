/*
 * Checks whether a string is a 23-character IBAN starting with AE, using the mod-97 check. The
 * first four characters are moved to the end and every character is replaced by its decimal value
 * from a fixed table. The resulting digit string must leave remainder 1 when divided by 97.
 */
package com.tordatra.common;

import java.math.BigInteger;
import java.util.HashMap;

public class IbanValidator {

	/**
	 * Maps each digit to itself and each uppercase letter A to Z to 10 to 35; any character
	 * missing from the map makes validation fail.
	 */
	private static final HashMap<Character, String> ibanCharValues;
	static {
		ibanCharValues = new HashMap<Character, String>();
		ibanCharValues.put('0', "0");
		ibanCharValues.put('1', "1");
		ibanCharValues.put('2', "2");
		ibanCharValues.put('3', "3");
		ibanCharValues.put('4', "4");
		ibanCharValues.put('5', "5");
		ibanCharValues.put('6', "6");
		ibanCharValues.put('7', "7");
		ibanCharValues.put('8', "8");
		ibanCharValues.put('9', "9");

		ibanCharValues.put('A', "10");
		ibanCharValues.put('B', "11");
		ibanCharValues.put('C', "12");
		ibanCharValues.put('D', "13");
		ibanCharValues.put('E', "14");
		ibanCharValues.put('F', "15");
		ibanCharValues.put('G', "16");
		ibanCharValues.put('H', "17");
		ibanCharValues.put('I', "18");
		ibanCharValues.put('J', "19");
		ibanCharValues.put('K', "20");
		ibanCharValues.put('L', "21");
		ibanCharValues.put('M', "22");
		ibanCharValues.put('N', "23");
		ibanCharValues.put('O', "24");
		ibanCharValues.put('P', "25");
		ibanCharValues.put('Q', "26");
		ibanCharValues.put('R', "27");
		ibanCharValues.put('S', "28");
		ibanCharValues.put('T', "29");
		ibanCharValues.put('U', "30");
		ibanCharValues.put('V', "31");
		ibanCharValues.put('W', "32");
		ibanCharValues.put('X', "33");
		ibanCharValues.put('Y', "34");
		ibanCharValues.put('Z', "35");
	}

	/**
	 * Kept as a BigInteger because a 23-character IBAN becomes a number of 20 or more digits, too
	 * large for a long.
	 */
	private static BigInteger modulus97 = new BigInteger("97");

	public static boolean isValidIban(String iban) {
		if (iban == null) {
			return false;
		}
		// Only the 23-character length is accepted; shorter or longer strings fail before any
		// conversion.
		if (23 != iban.length()) {
			return false;
		}

		// Move first 4 chars to back

		// if not starts with AE return false

		StringBuilder ibanTmp = new StringBuilder(iban);
		// Compared without case, so a lowercase "ae" prefix also passes; letters are uppercased
		// again during conversion.
		if (!ibanTmp.substring(0, 2).equalsIgnoreCase("AE"))
			return false;

		// Rotation step: "AE07XXXX..." becomes "XXXX...AE07", so the country code and check digits
		// end up last.
		ibanTmp.append(ibanTmp.substring(0, 4));
		ibanTmp.delete(0, 4);

		// Apply alpha to numeric conversion
		int length = ibanTmp.length();
		// length is fixed before the loop, so the digits appended during conversion are never read
		// again; the delete below then drops the original length characters, leaving only digits.
		for (int i = 0; i < length; i++) {
			// For example, the trailing "AE07" is appended as "10", "14", "0", "7", giving
			// "...101407".
			String digits = ibanIncludeDigits(Character.toUpperCase(ibanTmp.charAt(i)));
			// Spaces, punctuation or any other unmapped character return false rather than
			// throwing.
			if (digits == null)
				return false;
			ibanTmp.append(digits);
			// IBAN cannot contain other non-alphanumeric characters.
		}

		// Remove leading characters used for conversion
		ibanTmp.delete(0, length);

		// The string now holds only digits, so this parse cannot fail on its format.
		BigInteger ibanNumerical = new BigInteger(ibanTmp.toString());

		// perform MOD 97-10 and return result
		return (ibanNumerical.mod(modulus97).equals(BigInteger.ONE));
	}

	/**
	 * Returns null for any character not in the table, which isValidIban treats as invalid.
	 */
	private static String ibanIncludeDigits(Character alpha) {
		return ibanCharValues.get(alpha);
	}
}
