/*
 * Drives the Bead extension the way AIR does: a context gets an AppEntry activity, functions are
 * called by name through AirHost.call, and each outcome is checked by the returned Boolean and by
 * the lines Bead logs.
 */
package obritia;

import static host.AirHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.obritia.AppEntry;

import com.adobe.fre.FREContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Bead ad instances addressed by id from AIR. */
@RunWith(RobolectricTestRunner.class)
public class BeadExtensionTest {

	/**
	 * Compares whole log lines under the Bead tag, such as "exit ad s1 ended".
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Bead")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void instancesByIdAreRequestedShownRecreatedAndDestroyed() throws Exception {
		FREContext ctx = new BeadExtension().createContext("bead");
		ctx.setActivity(Robolectric.buildActivity(AppEntry.class).setup().get());
		call(ctx, "CreateExitInstance", "exit", "s1");
		call(ctx, "CreateOptionalInstance", "opt", "s2");
		// This is false before RequestAd, because Bead shows only an ad that was requested and has
		// not ended.
		assertEquals(false, call(ctx, "ShowAd", "opt").getAsBool());
		assertEquals(true, call(ctx, "RequestAd", "opt").getAsBool());
		assertEquals(true, call(ctx, "ShowAd", "opt").getAsBool());
		// Bead logs its kind as "optional every " plus the interval, so this line shows the
		// instance was made with interval 1.
		assertTrue(logged("optional every 1 ad s2 shown"));

		assertEquals(false, call(ctx, "RequestAd", "unknown").getAsBool());
		assertEquals(false, call(ctx, "ShowAd", "unknown").getAsBool());
		// An Integer id gives false rather than an exception.
		assertEquals(false, call(ctx, "ShowAd", 7).getAsBool());

		call(ctx, "RequestAd", "exit");
		// Reusing the id "exit" ends the s1 instance, and the new s3 instance is not yet
		// requested, so ShowAd gives false.
		call(ctx, "CreateExitInstance", "exit", "s3");
		assertTrue(logged("exit ad s1 ended"));
		assertEquals(false, call(ctx, "ShowAd", "exit").getAsBool());

		// Destroying ends the ad, and after that the id answers RequestAd like an unknown one.
		assertNull(call(ctx, "DestroyInstance", "opt"));
		assertTrue(logged("optional every 1 ad s2 ended"));
		assertEquals(false, call(ctx, "RequestAd", "opt").getAsBool());
	}
}
