/*
 * Asks GCM to drop this device's registration; ANEPushIntentService later reports the result as
 * UNREGISTER_COMPLETE. No exception is caught here.
 */
package ane.push.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gcm.GCMRegistrar;

public class UnregisterFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = UnregisterFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		Context context = ctx.getActivity().getApplicationContext();
		GCMRegistrar.unregister(context);
		return null;
	}
}
