/*
 * Compile-time debug and store-type flags. printLog writes "tag: text" to standard output without
 * checking DEBUG_ENABLED.
 */
package com.tordatra.common;

public class AppFlags {

    public enum StoreType {
        PLAYSTORE,
        SPECIAL,
    }

    public static final boolean DEBUG_ENABLED = true;
    public static final StoreType STORE_TYPE = StoreType.SPECIAL;

    public static void printLog(String tag, String text) {
        System.out.println(tag + ": " + text);
    }
}
