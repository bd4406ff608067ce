/*
 * Starts GCM registration with the sender id from the first argument. A device that is already
 * registered gets its stored id back at once as REGISTER_COMPLETE. Otherwise the result arrives
 * later through ANEPushIntentService. Any exception, such as a failed device or manifest check, is
 * reported as REGISTER_ERROR with its message.
 */
package ane.push.functions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gcm.GCMRegistrar;

public class RegisterFunction implements FREFunction {
	
	/** The Constant TAG. */
	private static final String TAG = RegisterFunction.class.getSimpleName();
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		Context context = ctx.getActivity().getApplicationContext();
		try {
			String senderId = args[0].getAsString();
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			if (GCMRegistrar.isRegistered(context)) {
                ctx.dispatchStatusEventAsync(GCMRegistrar.getRegistrationId(context),"REGISTER_COMPLETE");
			} else {
				GCMRegistrar.register(context, senderId);
			}
		} catch (Exception e) {
			try {
				ctx.dispatchStatusEventAsync(e.getMessage(), "REGISTER_ERROR");
			} catch (Exception ex) {
			}
		}
		return null;
	}
}
