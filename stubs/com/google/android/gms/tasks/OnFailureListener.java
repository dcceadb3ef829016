package com.google.android.gms.tasks;

/** Stand-in for Play services' OnFailureListener (an AAR no Maven registry serves as a jar). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
