/*
 * Stand-in for a Google Play services type that Plus names (a scope built from its URI). Play services is a sign-in
 * service that can't be had here: only the shape that Plus uses is kept.
 */
package com.google.android.gms.common.api;

public final class q {

	private final String uri;

	public q(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
