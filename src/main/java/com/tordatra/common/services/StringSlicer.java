/*
 * Returns the tail of target, indexed by where delimiter last occurs in text.
 */
package com.tordatra.common.services;

public final class StringSlicer {
	
	public static String substringAfterLast(String text, String delimiter, int offset,
            String target) {

		// The index comes from text but is applied to target; with no delimiter, the start is
		// offset minus one.
		return target.substring(text.toString().lastIndexOf(delimiter) + offset);
		
		}

}
