/*
 * Stand-in for a Google Play services type that Plus names (the Google+ API implementation). Play services is a sign-in
 * service that can't be had here: only the shape that Plus uses is kept.
 */
package com.google.android.gms.internal;

import com.google.android.gms.plus.a;

public final class jp_2 implements a {
}
