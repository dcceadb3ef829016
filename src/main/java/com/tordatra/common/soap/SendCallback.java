/*
 * Three boolean callbacks; requestAsync sends replies to onResponse and failures to onFailure.
 */
package com.tordatra.common.soap;

public interface SendCallback {
  boolean onResponse(String result);
  boolean onFailure(String message);
  boolean shouldRetry();
}
