/*
 * Appends segment, the first separator, value and the second separator to the builder, in that
 * order.
 */
package com.tordatra.etisalat.activity.remittance;

public final class SegmentWriter {

	public static void appendSegment(StringBuilder buffer, String segment, char beforeSep, String value, char afterSep)
	{
		buffer.append(segment).append(beforeSep).append(value).append(afterSep);
	}
	
}
