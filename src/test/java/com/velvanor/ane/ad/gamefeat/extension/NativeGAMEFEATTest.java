/*
 * Creates NativeGAMEFEAT contexts directly and calls showAd with and without an attached activity,
 * reading the outcome from ShadowLog. With an activity, the offer wall is logged as opening over
 * AppEntry. Without one, showAd still returns null but logs under the exception tag instead.
 */
package com.velvanor.ane.ad.gamefeat.extension;

import static host.AirHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import air.obritia.AppEntry;

import com.adobe.fre.FREContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The showAd function opens the GameFeat offer wall over the AIR activity. */
@RunWith(RobolectricTestRunner.class)
public class NativeGAMEFEATTest {

	@Test
	public void showAdOpensTheOfferWallOverTheAirActivity() throws Exception {
		FREContext ctx = new NativeGAMEFEAT().createContext("gamefeat");
		ctx.setActivity(Robolectric.buildActivity(AppEntry.class).setup().get());
		assertNull(call(ctx, "showAd"));
		assertEquals("offer wall opens over air.obritia.AppEntry", ShadowLog.getLogsForTag("GameFeatAppController").get(0).msg);

		FREContext noActivity = new NativeGAMEFEAT().createContext("gamefeat");
		assertNull(call(noActivity, "showAd"));
		// The call without an activity adds no offer-wall line, so that count stays at one.
		assertEquals(1, ShadowLog.getLogsForTag("GameFeatAppController").size());
		assertEquals(1, ShadowLog.getLogsForTag("GetNativeGAMEFEATFunction:exception:").size());
	}
}
