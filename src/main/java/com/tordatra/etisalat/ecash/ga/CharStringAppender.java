/*
 * Appends a char, a string, a separator char and another string to the buffer in that order,
 * adding nothing between them.
 */
package com.tordatra.etisalat.ecash.ga;

public final class CharStringAppender {
  public static void append(
    StringBuilder buffer, char firstChar, String secondParam, char separator, String thirdParam
    ) {
    buffer.append(firstChar);
    buffer.append(secondParam);
    buffer.append(separator);
    buffer.append(thirdParam);
  }
}
