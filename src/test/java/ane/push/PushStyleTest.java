package ane.push;

import static org.junit.Assert.assertEquals;

import air.obritia.AppEntry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushStyleTest {

	@Test
	public void setPushStyleIsReadBackByGetPushStyle() throws Exception {
		FREContext ctx = new PushExtension().createContext("push");
		ctx.setActivity(Robolectric.buildActivity(AppEntry.class).setup().get());

		assertEquals(1, ctx.getFunctions().get("GetPushStyle").call(ctx, new FREObject[0]).getAsInt());
		ctx.getFunctions().get("SetPushStyle").call(ctx, new FREObject[]{FREObject.newObject(2)});
		assertEquals(2, ctx.getFunctions().get("GetPushStyle").call(ctx, new FREObject[0]).getAsInt());
	}
}
