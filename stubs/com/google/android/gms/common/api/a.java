/*
 * Stand-in for a Google Play services type that Plus names (an API built from a client builder and a client key). Play services is a sign-in
 * service that can't be had here: only the shape that Plus uses is kept.
 */
package com.google.android.gms.common.api;

public final class a<O> {

	public <C> a(g<C, O> builder, h<C> key) {
	}
}
