/*
 * Calls toString on a non-null object and discards the result.
 */
package com.tordatra.etisalat.menu;

public final class ObjectUtils {

	public static void stringifyIfPresent(Object object) {
		if (object != null) {
			object.toString();
		}
	}
}
