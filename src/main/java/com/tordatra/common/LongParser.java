/*
 * Parses a long after removing every plus sign, returning the default for null, empty or invalid
 * text.
 */
package com.tordatra.common;

public class LongParser {
	
	public static long parseLongOrDefault(String x, long defaultValue) {
		try {
			if (x == null || x.length() == 0) {
				return defaultValue;
			}
			x = x.replace("+", "");
			return Long.parseLong(x);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

}
