/*
 * Gives the AIR runtime the table of native functions this extension exposes, keyed by the names
 * the ActionScript side calls. The map is built on the first getFunctions call and reused after
 * that, so each function object is created once per context. PushExtension keeps a single instance
 * of this context, and ANEPushIntentService uses that same instance to dispatch status events back
 * to AIR.
 */
package ane.push;

import ane.push.functions.GetApiPrefixFunction;
import ane.push.functions.GetIntentExtrasFunction;
import ane.push.functions.GetPushMessageFunction;
import ane.push.functions.GetPushStyleFunction;
import ane.push.functions.GetReferrerFunction;
import ane.push.functions.RegisterFunction;
import ane.push.functions.SetActiveFunction;
import ane.push.functions.SetApiPrefixFunction;
import ane.push.functions.SetPushStyleFunction;
import ane.push.functions.ShowDialogFunction;
import ane.push.functions.ShowNotificationFunction;
import ane.push.functions.UnregisterFunction;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class PushExtensionContext extends FREContext {
	
	/** Class tag value. */
	private static final String TAG = PushExtensionContext.class.getSimpleName();

	/** The functions. */
	private Map<String, FREFunction> functions;

	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Built on first request only; later calls return the same map and function objects.
		if (functions == null) {
			functions = new HashMap<String, FREFunction>();
			
			// Keys must match the names used by the ActionScript side exactly, or that call finds
			// no function.
			functions.put("Register", new RegisterFunction());
			functions.put("Unregister", new UnregisterFunction());
			functions.put("GetIntentExtras", new GetIntentExtrasFunction());
			functions.put("ShowDialog", new ShowDialogFunction());
			functions.put("ShowNotification", new ShowNotificationFunction());
			functions.put("GetPushStyle", new GetPushStyleFunction());
			functions.put("SetPushStyle", new SetPushStyleFunction());
			functions.put("GetPushMessage", new GetPushMessageFunction());
			functions.put("SetActive", new SetActiveFunction());
			functions.put("GetReferrer", new GetReferrerFunction());
			functions.put("GetApiPrefix", new GetApiPrefixFunction());
			functions.put("SetApiPrefix", new SetApiPrefixFunction());
		}
		return functions;
	}
}
