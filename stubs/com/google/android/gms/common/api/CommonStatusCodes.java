package com.google.android.gms.common.api;

/** Stand-in for Play services' CommonStatusCodes (an AAR no Maven registry serves as a jar). */
public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;
}
