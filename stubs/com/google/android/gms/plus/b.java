/*
 * Stand-in for a Google Play services type that Plus names (the Google+ people API). Play services is a sign-in
 * service that can't be had here: only the shape that Plus uses is kept.
 */
package com.google.android.gms.plus;

public interface b {
}
