package com.google.android.gms.tasks;

/** Stand-in for Play services' OnSuccessListener (an AAR no Maven registry serves as a jar). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
