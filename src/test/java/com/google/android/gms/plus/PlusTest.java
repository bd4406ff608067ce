/*
 * Checks that the Plus class initialises: both scope constants render as their expected strings,
 * and API, CLIENT_KEY and the four API fields are all set.
 */
package com.google.android.gms.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The Google+ constants initialise. */
public class PlusTest {

	@Test
	public void constantsInitialise() {
		assertEquals("https://www.googleapis.com/auth/plus.login", Plus.SCOPE_PLUS_LOGIN.toString());
		assertEquals("https://www.googleapis.com/auth/plus.me", Plus.SCOPE_PLUS_ME.toString());
		assertNotNull(Plus.API);
		assertNotNull(Plus.CLIENT_KEY);
		assertNotNull(Plus.PEOPLE_API);
		assertNotNull(Plus.MOMENTS_API);
		assertNotNull(Plus.ACTIVITIES_API);
		assertNotNull(Plus.EVENTS_API);
	}
}
