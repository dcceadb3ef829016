/*
 * Appends two strings, a separator char and a third string to the buffer in that order, adding no
 * spaces of its own.
 */
package com.tordatra.etisalat.ecash.ga;

public final class StringAppender {
  public static void append(
    StringBuilder buffer, String firstParam, String secondParam, char separator, String thirdParam
    ) {
    buffer.append(firstParam);
    buffer.append(secondParam);
    buffer.append(separator);
    buffer.append(thirdParam);
  }
}
